/*
 * Shows one channel's news feed: a vertical list whose header holds a cover-flow banner carousel
 * with page dots, plus pull-to-refresh and paging. onCreateView finds the views, wires the pager
 * and list listeners, then runs the first refresh. The list's refresh and load-more callbacks run
 * the same refreshData with a flag. Each response updates the banner (only on refresh) and merges
 * the page into mList for the adapter, or shows an empty-state image. mList and orderIndex carry
 * the paging cursor between calls.
 */
package com.torvenia.mysz.activity.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvenia.mydevtool.base.BaseFragment;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mydevtool.view.MyRelativeLayout;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.BannerRedirectUtils;
import com.torvenia.mysz.activity.home.biz.NewsBiz;
import com.torvenia.mysz.activity.home.model.NewListBean;
import com.torvenia.mysz.adapter.MyViewPagerAdapter;
import com.torvenia.mysz.adapter.NewsAdapter;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.utils.NetTools;
import com.torvenia.mysz.utils.Utils;
import com.torvenia.mysz.utils.ViewTool;
import com.torvenia.mysz.view.ColorFilterImageView;
import com.torvenia.mysz.view.CustomLinearProgressBar;
import com.torvenia.mysz.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.crosswall.lib.coverflow.CoverFlow;
import me.crosswall.lib.coverflow.core.PagerContainer;

//苏州首页 
@SuppressLint("ValidFragment")
public class SoZhouFragment extends BaseFragment {
    /**
     * Channel id sent with every list request; it is set only by the one-argument constructor.
     */
    private String id;
    private NewsAdapter adapter;
    private XRecyclerView index_news_list;
    private MyRelativeLayout mylayout;
    private ViewPager imageviewpager;
    private PagerContainer pager_container;
    private RelativeLayout rl_banner;
    private LinearLayout dot_layout;
    private View header;
    private CustomLinearProgressBar progressBar;
    private ImageView no_data;
    /**
     * Last non-empty banner list received; a refresh with no banners leaves it unchanged, and it
     * is read when deciding whether to show the empty-state image.
     */
    List<NewListBean> bannerList;
    /**
     * Items currently shown in the list, in order; its last item supplies the cursor for the next
     * page.
     */
    List<NewListBean> mList;
    /**
     * Cursor sent with each request: "0" for the first page, otherwise the last shown item's
     * orderIndex1, or its orderIndex when orderIndex1 is empty.
     */
    private String orderIndex;

    /**
     * Leaves id null; the channel id is supplied only through SoZhouFragment(String).
     */
    public SoZhouFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.sozhou_fragment, container, false);
        // Views must exist before initListener attaches listeners to them and before the request
        // started by initData calls back into them.
        initView(view);
        initListener();
        initData();
        return view;
    }

    private void initListener() {
        imageviewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Highlights the dot for the page now shown, using the same black-or-red choice
                // under ColorFilterImageView.isFilter that initTopImages gives the first dot.
                changeDot(position, dot_layout, ColorFilterImageView.isFilter ? R.mipmap.black_point1 : R.mipmap.red_point1, R.mipmap.grey_point1);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        index_news_list.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from the first page; load-more passes true so the cursor
                // comes from the last shown item.
                refreshData(false);
            }

            @Override
            public void onLoadMore() {
                refreshData(true);
            }
        });
    }

    @SuppressLint("ValidFragment")
    public SoZhouFragment(String id) {
        super();
        this.id = id;
    }

    private void initData() {

        refreshData(false);
    }

    private void initView(View view) {
        index_news_list = (XRecyclerView) getView(view, R.id.index_news_list);
        ViewTool.setListviewStyleVertical(getActivity(), index_news_list);
        adapter = new NewsAdapter(getActivity());
        index_news_list.setAdapter(adapter);
        header = View.inflate(getActivity(), R.layout.suzhou_list_header, null);
        rl_banner = (RelativeLayout) getView(header, R.id.rl_banner);
        mylayout = (MyRelativeLayout) getView(header, R.id.mylayout);
        // viewpager自适应
        ViewGroup.LayoutParams params = mylayout.getLayoutParams();
        // Keeps the banner at a 690:375 width-to-height ratio; multiplying before dividing keeps
        // integer precision, e.g. width 1080 gives 1080*375/690 = 586.
        params.height = MyApplication.width * 375 / 690;
        mylayout.setLayoutParams(params);
        pager_container = (PagerContainer) getView(header, R.id.pager_container);
        imageviewpager = pager_container.getViewPager();
        dot_layout = (LinearLayout) getView(header, R.id.dot_layout);
        // The banner is added as a list header, so it scrolls together with the news items.
        index_news_list.addHeaderView(header);
        mylayout.setViewpager(imageviewpager);
        progressBar = (CustomLinearProgressBar) getView(view, R.id.progressBar);
        no_data = (ImageView) getView(view, R.id.no_data);

    }


    private void refreshData(final boolean isMore) {
        // A load-more with nothing yet shown falls back to "0" and so fetches the first page
        // again.
        if (isMore && mList != null && !mList.isEmpty()) {
            orderIndex = TextUtils.isEmpty(mList.get(mList.size() - 1).orderIndex1) ? mList.get(mList.size() - 1).orderIndex : mList.get(mList.size() - 1).orderIndex1;
        } else {
            orderIndex = "0";
        }
        // Hidden before each request; it is shown again only when a refresh returns neither items
        // nor banners.
        no_data.setVisibility(View.GONE);
        // Requests up to 10 items after orderIndex for this channel; the callback receives banners
        // and news items as separate lists.
        NewsBiz.getIntsance().obtainNewsList(getActivity(), id, orderIndex, 10, new AsyncHttpClientUtil.OnNewsListRequestListener<List<NewListBean>>() {
            @Override
            public void onHttpRequest(int code, List<NewListBean> bannerList, List<NewListBean> newList) {
                progressBar.setVisibility(View.GONE);
                // Banners are rebuilt only on refresh; load-more responses ignore them, so the
                // carousel does not reset while paging.
                if (!isMore && bannerList != null && !bannerList.isEmpty()) {
                    rl_banner.setVisibility(View.VISIBLE);
                    SoZhouFragment.this.bannerList = bannerList;
                    initTopImages(SoZhouFragment.this.bannerList);
                } else {
                    if (!isMore) {
                        rl_banner.setVisibility(View.GONE);
                    }
                }
                if (newList != null && !newList.isEmpty()) {
                    // The adapter builds the list to show from the paging flag, the current items
                    // and the new page; the branches below store that result in mList.
                    List<NewListBean> realList = adapter.setRefreashData(isMore, mList, newList);
                    if (isMore) {
                        // 此时会显示脚布局 要去掉
                        if (mList != null && !mList.isEmpty()) {
                            // Drops the current last item before appending the new page, per the
                            // footer note above.
                            mList.remove(mList.size() - 1);
                        }
                        if (mList == null) {
                            mList = new ArrayList<NewListBean>();
                        }
                        mList.addAll(realList);
                        adapter.setData(mList);
                    } else {
                        mList = realList;
                        adapter.setData(mList);
                    }
                } else {
                    // The empty-state image appears only on refresh, when the adapter holds no
                    // items and no banners are stored; it picks the no-data or no-network picture
                    // from current connectivity.
                    if (!isMore && (adapter.mlist == null || adapter.mlist.isEmpty()) && (SoZhouFragment.this.bannerList == null || SoZhouFragment.this.bannerList.isEmpty())) {
                        no_data.setVisibility(View.VISIBLE);
                        no_data.setImageResource(NetTools.getInstance().hasNet(getActivity()) ? R.mipmap.ic_nodata : R.mipmap.img_nonet);
                    }
                }


                // Ends whichever loading state the list started, whether or not data came back.
                if (isMore) {
                    index_news_list.loadMoreComplete();
                } else {
                    index_news_list.refreshComplete();
                }

            }

        });
    }

    /**
     * Builds one page and one tap handler per banner, plus a dot row when there are at least two
     * banners, then installs them in the pager with a cover-flow effect. A null or empty list
     * hides the carousel instead.
     */
    private void initTopImages(final List<NewListBean> headPics) {
        if (headPics == null || headPics.isEmpty()) {
            mylayout.setVisibility(View.GONE);
        } else {
            mylayout.setVisibility(View.VISIBLE);
            List<View> views = new ArrayList<View>();
            int size = headPics.size();
            // Clears dots left from a previous refresh so they are not doubled.
            dot_layout.removeAllViews();
            for (int i = 0; i < headPics.size(); i++) {
                NewListBean bean = headPics.get(i);
                View view = LayoutInflater.from(getActivity()).inflate(
                        R.layout.topimage_item, null);
                views.add(view);
                // 设置点点的孔高
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        Utils.dip2px(getActivity(), 7),
                        Utils.dip2px(getActivity(), 7));
                layoutParams.rightMargin = Utils.dip2px(getActivity(), 5);
                // A single banner gets no dots; with several, the first starts highlighted to
                // match the pager's starting page.
                if (size > 1) {
                    ImageView imageView = new ImageView(getActivity());
                    if (i == 0) {
                        imageView.setBackgroundResource(ColorFilterImageView.isFilter ? R.mipmap.black_point1 : R.mipmap.red_point1);
                    } else {
                        imageView.setBackgroundResource(R.mipmap.grey_point1);
                    }
                    dot_layout.addView(imageView, layoutParams);
                }

                ((TextView) getView(view, R.id.title_tv)).setText(bean.title);
                // Copies the loop index so each click handler opens its own banner.
                final int finalI = i;
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        BannerRedirectUtils.recirect(getActivity(), headPics.get(finalI));

                    }
                });
            }
            imageviewpager.setAdapter(new MyViewPagerAdapter(views, headPics));
            // Keeps three pages on each side alive; with clipping off, neighbouring pages stay
            // visible beside the current one for the cover-flow look.
            imageviewpager.setOffscreenPageLimit(3);
            imageviewpager.setClipChildren(false);
            new CoverFlow.Builder()
                    .with(imageviewpager)
                    .pagerMargin(2f)
                    .spaceSize(20f)
                    .rotationY(6f)
                    .build();

        }
    }

}
