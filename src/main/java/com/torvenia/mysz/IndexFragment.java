/*
 * Builds the home feed screen: a vertical XRecyclerView of news whose header holds a horizontal
 * shortcut strip and a cover-flow banner pager with page dots, plus a search bar showing a
 * shimmering hot-search term. onCreateView sets up views, then listeners, then data, because the
 * listeners and loaders use the views found in initView. refreshData fills both the banner and the
 * news list from one NewsBiz call. It pages by the order index of the last loaded item and falls
 * back to file caches when a refresh returns nothing. The hot-search shimmer replays every 7
 * seconds through a Handler message that onResume restarts and onPause cancels.
 */
package com.torvenia.mysz;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.torvenia.mysz.activity.BannerRedirectUtils;
import com.torvenia.mysz.activity.home.SearchActivity;
import com.torvenia.mysz.activity.home.SearchDetailActivity;
import com.torvenia.mysz.activity.home.biz.NewsBiz;
import com.torvenia.mysz.activity.home.model.NewListBean;
import com.torvenia.mysz.adapter.IndexAdapter;
import com.torvenia.mysz.adapter.MyViewPagerAdapter;
import com.torvenia.mysz.adapter.NewsAdapter;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.utils.CacheUtils;
import com.torvenia.mysz.utils.Utils;
import com.torvenia.mysz.utils.ViewTool;
import com.torvenia.mysz.utils.shimmer.Shimmer;
import com.torvenia.mysz.utils.shimmer.ShimmerTextView;
import com.torvenia.mysz.view.ColorFilterImageView;
import com.torvenia.mysz.view.HorizontalListView;
import com.torvenia.mysz.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.crosswall.lib.coverflow.CoverFlow;
import me.crosswall.lib.coverflow.core.PagerContainer;

public class IndexFragment extends BaseFragment {

    private HorizontalListView listView;
    private IndexAdapter indexAdapter;
    private NewsAdapter newsApter;

    private TextView search;

    private XRecyclerView recyclerList;
    private View header;
    /**
     * Paging cursor sent to obtainNewsList; "0" asks for the first page, otherwise it comes from
     * the last item of mList.
     */
    private String orderIndex;
    private ViewPager imageviewpager;
    private LinearLayout dot_layout;
    private RelativeLayout mylayout;
    private RelativeLayout ll_banner;
    private ShimmerTextView shimmerTextView;
    private Shimmer shimmer;
    /**
     * First hot-search term from the server; while non-empty, the search bar opens results for it
     * and the shimmer replay loop may run.
     */
    private String hotSearch;
    private View divider;

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View itemView = inflater.inflate(R.layout.fragment_index, container, false);
        // The top spacer is hidden below API level 19 and shown from 19 upward.
        getView(itemView, R.id.topline).setVisibility(Build.VERSION.SDK_INT < 19 ? View.GONE : View.VISIBLE);
        initView(itemView);
        initListener();
        initData();
        return itemView;
    }

    private PagerContainer pager_container;

    private void initView(View itemView) {
        shimmerTextView = getView(itemView,R.id.shimmerTextView);
        search = getView(itemView, R.id.search);

        recyclerList = getView(itemView, R.id.index_news_list);
        ViewTool.setListviewStyleVertical(getActivity(), recyclerList);

        newsApter = new NewsAdapter(getActivity());
        recyclerList.setAdapter(newsApter);

        // The header is inflated without a parent because the list takes it through addHeaderView
        // at the end of initView; the views inside it are looked up from header, not itemView.
        header = View.inflate(getActivity(), R.layout.index_list_header, null);

        listView = getView(header, R.id.list);
        divider = getView(header,R.id.divider);
        indexAdapter = new IndexAdapter(getActivity(), listView);
        listView.setAdapter(indexAdapter);

        mylayout = getView(header, R.id.mylayout);
        ViewGroup.LayoutParams layoutParams = mylayout.getLayoutParams();
        // Keeps the banner at a 690:375 ratio of MyApplication.width, multiplying before dividing
        // so integer division truncates only once, e.g. width 1080 gives 1080*375/690 = 586.
        layoutParams.height = MyApplication.width * 375 / 690;
        mylayout.setLayoutParams(layoutParams);

        pager_container = getView(header,R.id.pager_container);
        // The pager lives inside PagerContainer, so the page listener and adapter set later go to
        // this inner ViewPager.
        imageviewpager = pager_container.getViewPager();

        dot_layout = getView(header, R.id.dot_layout);

        recyclerList.addHeaderView(header);
    }

    public void initListener() {

        imageviewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected page's dot gets the highlight resource, black when
                // ColorFilterImageView.isFilter is set and red otherwise, with grey for the rest,
                // matching the dots first drawn in initTopImages.
                changeDot(position, dot_layout, ColorFilterImageView.isFilter?R.mipmap.black_point1:R.mipmap.red_point1, R.mipmap.grey_point1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a known hot term, a tap goes straight to results for it through the
                // "searchContent" extra; without one it opens the empty search screen.
                if(!TextUtils.isEmpty(hotSearch)){
                    startActivity(new Intent(getActivity(), SearchDetailActivity.class).putExtra("searchContent",hotSearch));
                }else {
                    startActivity(new Intent(getActivity(), SearchActivity.class));
                }

            }
        });
        shimmerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shimmer text always opens the plain search screen, whether or not hotSearch
                // is set.
                startActivity(new Intent(getActivity(),SearchActivity.class));
            }
        });

        recyclerList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from the first page; load-more continues after the last
                // held item.
                refreshData(false);
            }

            @Override
            public void onLoadMore() {
                refreshData(true);
            }
        });

    }

    private void initData() {
        // The Shimmer must exist before getData's callback or the handler can use it.
        shimmer = new Shimmer();
        recyclerList.refresh();

        getData();
        getHorizontalListData();
        // refreshData(false) takes its first-page branch, which calls getData once more.
        refreshData(false);
    }



    public void getHorizontalListData() {

        List<Integer> list = new ArrayList<>();
        list.add(R.mipmap.ic_index_first);
        list.add(R.mipmap.ic_index_second);
        list.add(R.mipmap.ic_index_third);
        list.add(R.mipmap.ic_index_fourth);
        list.add(R.mipmap.ic_index_five);
        // The five shortcut icons are fixed local drawables assigned straight to the adapter's
        // list, and the divider is shown once the strip is filled.
        indexAdapter.mList = list;
        indexAdapter.notifyDataSetChanged();
        divider.setVisibility(View.VISIBLE);
    }

    public void getData(){
        NewsBiz.getIntsance().obtainHotSearch(getActivity(),new AsyncHttpClientUtil.OnHttpRequestListener<List<String>>() {
            @Override
            public void onHttpRequest(int statusCode, String error, List<String> list) {
                // Only the first term is used; a null or empty list or a blank first term shows
                // the input prompt instead and leaves hotSearch unchanged, so no replay loop
                // starts.
                if(list!= null && !list.isEmpty() && !TextUtils.isEmpty(list.get(0))){
                    hotSearch = list.get(0);
                    shimmerTextView.setText(hotSearch);
                    shimmer.start(shimmerTextView);
                    // Schedules the first replay; the handler then re-posts the message itself.
                    handler.sendEmptyMessageDelayed(-100,7000);
                }else {
                    shimmerTextView.setText(getActivity().getString(R.string.input_search_content));
                }
            }
        });
    }

    private void refreshData(final boolean isMore) {
        if(isMore && mList != null && !mList.isEmpty()){
            // Prefers the last item's orderIndex1 and falls back to its orderIndex, e.g.
            // orderIndex1 "" and orderIndex "57" give "57". A load-more with no items yet takes
            // the else branch and acts as a fresh refresh.
            orderIndex =  TextUtils.isEmpty(mList.get(mList.size() - 1).orderIndex1)?mList.get(mList.size() - 1).orderIndex: mList.get(mList.size() - 1).orderIndex1;
        }else {
            orderIndex = "0";
            getData();
        }
        // Asks for channel "1", 20 items per page. The callback's second list parameter shadows
        // the field mList, hence IndexFragment.this.mList below.
        NewsBiz.getIntsance().obtainNewsList(getActivity(), "1", orderIndex, 20, new AsyncHttpClientUtil.OnNewsListRequestListener<List<NewListBean>>() {
            @Override
            public void onHttpRequest(int statusCode, List<NewListBean> list, List<NewListBean> mList) {

                // The banner changes only on refresh: a non-empty result is shown and saved as
                // "newslist_1", otherwise the cached banner list is shown, and a null cache makes
                // initTopImages hide the banner.
                if(!isMore && list != null && !list.isEmpty()){
                    initTopImages(list);
                    CacheUtils.getInstance().writeObjectToFile(getActivity(),"newslist_" + 1,list);
                }else if(!isMore){
                    bannerList = (List<NewListBean>) loadCache(1);
                    initTopImages(bannerList);
                }

                if(mList != null && !mList.isEmpty()){
                    // The adapter takes the current list and the new page and returns the items to
                    // show.
                    List<NewListBean> newsList = newsApter.setRefreashData(isMore,IndexFragment.this.mList,mList);
                    if(isMore){
                        if(IndexFragment.this.mList != null && !IndexFragment.this.mList.isEmpty()){
                            // On load-more the last held item is removed before the returned batch
                            // is appended; a null list is first replaced by an empty one.
                            IndexFragment.this.mList.remove(IndexFragment.this.mList.size() -  1);
                        }
                        if(IndexFragment.this.mList == null){
                            IndexFragment.this.mList = new ArrayList<>();
                        }
                        IndexFragment.this.mList.addAll(newsList);
                        newsApter.setData(IndexFragment.this.mList);
                    }else {
                        IndexFragment.this.mList = newsList;
                        newsApter.setData(IndexFragment.this.mList);
                        // Only a refreshed first page is cached, as "newslist_3"; appended pages
                        // are not.
                        CacheUtils.getInstance().writeObjectToFile(getActivity(),"newslist_" + 3,newsList);
                    }
                }else if(!isMore){
                    // An empty refresh falls back to the cached news list, which may be null.
                    IndexFragment.this.mList = (List<NewListBean>) loadCache(3);
                    newsApter.setData(IndexFragment.this.mList);
                }

                // Each request ends the matching XRecyclerView state whether or not data arrived.
                if (isMore) {
                    recyclerList.loadMoreComplete();
                } else {
                    recyclerList.refreshComplete();
                }
            }
        });

    }

    /**
     * 头条
     *
     * @param headPics
     */
    List<NewListBean> bannerList;
    /**
     * News items currently shown; its last element supplies the load-more cursor.
     */
    List<NewListBean> mList;
    /**
     * Builds one page view and, when there are several items, one dot per banner item; null or
     * empty input hides the banner container.
     */
    private void initTopImages(final List<NewListBean> headPics) {
        if (headPics != null && !headPics.isEmpty()) {
            mylayout.setVisibility(View.VISIBLE);
            List<View> imageviewList = new ArrayList<>();
            int size = headPics.size();
            // Dots are cleared on each rebuild so repeated refreshes don't pile them up.
            dot_layout.removeAllViews();
            for (int i = 0; i < headPics.size(); i++) {
                final NewListBean headPic = headPics.get(i);
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.topimage_item,null);
                imageviewList.add(view);

                LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(Utils.dip2px(getActivity(), 7), Utils.dip2px(getActivity(), 7));
                margin.rightMargin = Utils.dip2px(getActivity(), 5);
                // A single banner gets no dots.
                if (size > 1) {
                    ImageView point = new ImageView(getActivity());
                    point.setBackgroundResource(i == 0 ?(ColorFilterImageView.isFilter?R.mipmap.black_point1:R.mipmap.red_point1) : R.mipmap.grey_point1);
                    dot_layout.addView(point, margin);
                }
                TextView title_tv = getView(view,R.id.title_tv);
                title_tv.setText(headPic.title);
                // Captures the index so each page's click redirects its own item through
                // BannerRedirectUtils.
                final int finalI = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BannerRedirectUtils.recirect(getActivity(),headPics.get(finalI));
                    }
                });
            }
            //添加图片对应的标签
            MyViewPagerAdapter MyViewPagerAdapter = new MyViewPagerAdapter(imageviewList,headPics);
            imageviewpager.setAdapter(MyViewPagerAdapter);
            // Three offscreen pages and unclipped children keep neighbouring pages visible beside
            // the current one; the CoverFlow builder then applies margin, spacing and Y rotation
            // to the pager.
            imageviewpager.setOffscreenPageLimit(3);
            imageviewpager.setClipChildren(false);
            CoverFlow coverFlow = new CoverFlow.Builder()
                    .with(imageviewpager)
                    .pagerMargin(2f)
                    .spaceSize(20.0f)
                    .rotationY(6.0f)
                    .build();
        }else {
            mylayout.setVisibility(View.GONE);
        }
    }


    /**
     * Reads the object stored as "newslist_" + type, where 1 is the banner and 3 the news list;
     * callers cast it, and null means nothing was read.
     */
    private Object loadCache(int type) {
        Object obj = CacheUtils.getInstance().readObjectFromFile(getActivity(),"newslist_" + type);
        if(obj != null){
            return obj;
        }
        return null;
    }

    /**
     * On message -100 it replays the shimmer and schedules the next one in 7000 ms, a loop that
     * runs until the message is removed.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what ==-100){
                shimmer.start(shimmerTextView);
                sendEmptyMessageDelayed(-100,7000);
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        if(!TextUtils.isEmpty(hotSearch)){
            shimmer.start(shimmerTextView);
            // Removing any pending message before posting keeps a single 7-second loop after
            // resume.
            handler.removeMessages(-100);
            handler.sendEmptyMessageDelayed(-100,7000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the replay loop while the fragment is paused.
        handler.removeMessages(-100);
    }
}
