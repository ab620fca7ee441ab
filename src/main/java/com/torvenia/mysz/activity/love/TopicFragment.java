/*
 * Builds a topic screen in two stages: it first requests the plate list and, only when that list
 * has items, shows each plate as a cover-flow card and then requests the navigation tabs. Each tab
 * becomes a TopicListFragment keyed by the nav id, paged through viewPager and linked to the
 * indicator. The progress bar is hidden on the plate reply; an empty reply hides the centre title
 * and shows an empty layout whose image retries on click. The static handler lets any code that
 * posts a message with what == 1 rerun the whole load.
 */
package com.torvenia.mysz.activity.love;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.torvenia.mydevtool.application.BaseApplication;
import com.torvenia.mydevtool.base.BaseFragment;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mydevtool.view.CircularImage;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.love.adapter.TopImageAdapter;
import com.torvenia.mysz.activity.love.biz.LoveBiz;
import com.torvenia.mysz.activity.love.model.NavBean;
import com.torvenia.mysz.activity.love.model.PlateBean;
import com.torvenia.mysz.utils.TextFontUtils;
import com.torvenia.mysz.view.ColorFilterImageView;
import com.torvenia.mysz.view.CustomLinearProgressBar;
import com.torvenia.mysz.view.MyIndicator3;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import me.crosswall.lib.coverflow.CoverFlow;
import me.crosswall.lib.coverflow.core.PagerContainer;

/**
 * 话题 先获取最新话题和导航栏数据
 */
public class TopicFragment extends BaseFragment {

    private ViewPager imageviewpager;
    private MyIndicator3 indicador;
    private ViewPager viewPager;
    private LinearLayout dot_layout;
    private TextView news_title;
    private CustomLinearProgressBar progressBar;
    private ImageView no_data;
    private LinearLayout nocommentlayout;
    private View imgs_layout;
    private PagerContainer pager_container;
    private LinearLayout center_title;
    /**
     * Static, so it is replaced each time a view is created and keeps pointing at the latest
     * instance's refreshData.
     */
    public static Handler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are looked up here before initListener and initData run, because both use them.
        View view = View.inflate(getActivity(), R.layout.fragment_topic, null);
        initView(view);
        initListener();
        initData();
        return view;
    }

    private void initView(View view) {
        indicador = getView(view, R.id.indicador);
        indicador.setLineheight(0);
        viewPager = getView(view, R.id.viewpager);
        pager_container = getView(view, R.id.pager_container);
        imageviewpager = pager_container.getViewPager();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(pager_container.getLayoutParams());
        // Card height keeps a 69:44 width-to-height ratio over the screen width minus 90dp; e.g. a
        // 1080px screen at density 3 gives (1080 - 270) * 44 / 69 = 516px, with integer division.
        params.height = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(90)) * 44 / 69;
        pager_container.setLayoutParams(params);
        center_title = getView(view, R.id.center_title);
        imgs_layout = getView(view, R.id.imgs_layout);
        news_title = (TextView) getView(view, R.id.news_title);
        TextFontUtils.setFonts(getActivity(), news_title);
        progressBar = (CustomLinearProgressBar) getView(view, R.id.progressBar);
        no_data = (ImageView) getView(view, R.id.no_data);
        nocommentlayout = (LinearLayout) getView(view, R.id.nocommentlayout);
    }

    private void initListener() {
        no_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty-state image retries the plate request.
                refreshData();
            }
        });
    }

    private void initData() {
        refreshData();
        // The handler is created after the first refreshData call, so a message can only trigger
        // later reloads.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    refreshData();
                }
            }
        };
    }

    /**
     * @Description：图片展示
     */
    private void initTopImages(List<PlateBean> list) {
        // A null or empty list hides the whole image area instead of leaving an empty pager.
        if (list != null && !list.isEmpty()) {
            imgs_layout.setVisibility(View.VISIBLE);
            int length = list.size();
            // 把view添加进集合
            List<View> pageViews = new ArrayList<>();
            // 对图片进行处理
            for (int i = 0; i < length; i++) {
                final PlateBean item = list.get(i);
                // 动态添加viewpage的view,从布局文件中生成一个view
                View view1 = getActivity().getLayoutInflater().inflate(R.layout.news_viewpager_item, null);
                pageViews.add(view1);
                // 动态添加点
                dot_layout = (LinearLayout) view1.findViewById(R.id.dot_layout);
                // Each card holds its own row of length dots; in card i only dot i gets the
                // highlight, in black or red depending on ColorFilterImageView.isFilter, so the
                // highlighted dot moves as the cards are swiped.
                dot_layout.removeAllViews();
                for (int j = 0; j < length; j++) {
                    ImageView imageView = new ImageView(getActivity());
                    if (imageView != null) {
                        // 当前页的点高亮，其余为灰色
                        imageView.setBackgroundResource(i == j ? (ColorFilterImageView.isFilter ? R.mipmap.black_point1 : R.mipmap.red_point1) : R.mipmap.grey_point1);
                        if (dot_layout != null) {
                            dot_layout.addView(imageView);
                        }
                    }
                }
                // 对话题信息赋值
                TextView big_title = (TextView) view1.findViewById(R.id.big_title);
                TextView second_title = (TextView) view1.findViewById(R.id.second_title);
                TextView number = (TextView) view1.findViewById(R.id.number);
                LinearLayout ll_header = (LinearLayout) view1.findViewById(R.id.ll_header);
                TextView tv_all_topics = (TextView) view1.findViewById(R.id.tv_all_topics);
                tv_all_topics.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), AllTopicActivity.class));
                    }
                });
                big_title.setText(item.title);
                second_title.setText(item.summary);
                number.setText(item.numOfPart + "人参与");
                // 前四个为参与者头像，最后一个为"更多"图标
                CircularImage[] circularImages = new CircularImage[5];
                // Avatar size is a fifth of the width left after 210dp and 60px; e.g. 1080px at
                // density 3 gives (1080 - 630 - 60) / 5 = 78px, and each avatar also gets a 10px
                // right margin.
                int imgWidth = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(210) - 60) / 5;
                for (int j = 0; j < 5; j++) {
                    CircularImage imageView = new CircularImage(getActivity());
                    imageView.setImageResource(j == 4 ? R.mipmap.ic_more : R.mipmap.ic_headr);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imgWidth, imgWidth);
                    lp.setMargins(0, 0, 10, 0);
                    imageView.setLayoutParams(lp);
                    // Inserting at index j puts the five avatars, in order, ahead of any children
                    // already in ll_header.
                    ll_header.addView(imageView, j);
                    circularImages[j] = imageView;
                }
                if (item.headImges != null && !item.headImges.isEmpty()) {
                    // At most four URLs are loaded into slots 0 to 3, so slot 4 always keeps the
                    // more icon; missing URLs leave the default head image.
                    for (int j = 0; j < item.headImges.size() && j < 4; j++) {
                        ImageLoader.getInstance().displayImage(item.headImges.get(j), circularImages[j], BaseApplication.options);
                    }
                }
                // 给每张图片添加点击事件
                view1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The plate id is parsed as an int here; a non-numeric id throws
                        // NumberFormatException on click.
                        startActivity(new Intent(getActivity(), TopicActivity.class).putExtra("id", Integer.parseInt(item.id)));
                    }
                });
            }
            // 创建适配器，添加数据
            TopImageAdapter adapter = new TopImageAdapter(pageViews);
            imageviewpager.setAdapter(adapter);
            // Keeping three pages alive on each side and not clipping children lets the
            // neighbouring cards stay drawn beside the current one for the cover-flow effect.
            imageviewpager.setOffscreenPageLimit(3);
            imageviewpager.setClipChildren(false);
            new CoverFlow.Builder().with(imageviewpager).pagerMargin(2f).spaceSize(15f).rotationY(0f).build();
        } else {
            imgs_layout.setVisibility(View.GONE);
        }
    }

    private void refreshData() {
        // The empty layout is hidden before each request so a retry does not leave it shown over
        // new data.
        nocommentlayout.setVisibility(View.GONE);
        LoveBiz.getIntsance().obtainPlateList(getActivity(), new AsyncHttpClientUtil.OnHttpRequestListener<List<PlateBean>>() {
            @Override
            public void onHttpRequest(int flag, String msg, List<PlateBean> list) {
                progressBar.setVisibility(View.GONE);
                if (list == null || list.isEmpty()) {
                    center_title.setVisibility(View.GONE);
                    nocommentlayout.setVisibility(View.VISIBLE);
                } else {
                    center_title.setVisibility(View.VISIBLE);
                    // Nav tabs are requested only after the plate list has items, so an empty
                    // plate reply leaves the bottom pager untouched.
                    initTopImages(list);
                    initBottomData();
                }
            }
        });
    }

    private String[] titles;
    private ArrayList<BaseFragment> list;

    private void initBottomData() {
        LoveBiz.getIntsance().obtainNav(getActivity(), new AsyncHttpClientUtil.OnHttpRequestListener<List<NavBean>>() {
            @Override
            public void onHttpRequest(int flag, String msg, List<NavBean> result) {
                if (result != null && !result.isEmpty()) {
                    // titles and list are rebuilt together and always have the same length, which
                    // MyFragmentAdapter relies on for getCount and getItem.
                    titles = new String[result.size()];
                    list = new ArrayList<>();
                    for (int i = 0; i < result.size(); i++) {
                        NavBean item = result.get(i);
                        titles[i] = item.navName;
                        TopicListFragment fragment = new TopicListFragment(item.id);
                        list.add(fragment);
                    }
                    indicador.setTextColor(titles, true, false);
                    MyFragmentAdapter adapter = new MyFragmentAdapter(getChildFragmentManager());
                    viewPager.setAdapter(adapter);
                    indicador.setViewPager(viewPager);

                } else {
                    // index is never reset, so over the fragment's life an empty nav reply is
                    // retried at most four times in total: index goes 0 to 4, then the check fails
                    // and loading stops.
                    if (index <= 3) {
                        index++;
                        initBottomData();
                    }
                }
            }
        });
    }

    private int index = 0; // 底部导航连接次数

    /**
     * Reads the enclosing fragment's titles and list directly, so both must be assigned before the
     * adapter is set.
     */
    class MyFragmentAdapter extends FragmentStatePagerAdapter {

        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            // Returning 0 while titles is null keeps the pager empty before the first nav reply.
            return titles == null ? 0 : titles.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page whenever the adapter's
            // data changes, instead of keeping stale tab fragments.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Page titles come back blank; the tab names go to the indicator through setTextColor
            // instead.
            return "";
        }

    }
}
