/*
 * Shows a two-tab product screen: a header with a cover-flow banner pager, two tab switches and a
 * hot-goods block, above a paged product list in an XRecyclerView. initView inflates that header
 * and attaches it to the list, initListener wires search, pull-to-refresh/load-more, banner dots
 * and scroll handling, and initData selects the first tab and requests the banners. The shared
 * currentPostion field decides whether refreshData or refreshData2 serves each refresh or
 * load-more, and every list callback discards its result when the tab has changed while the
 * request was in flight. Both loaders share mList and orderIndex, using the last loaded item's
 * orderIndex as the cursor for the next page.
 */
package com.torvenia.mysz.activity.home;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvenia.mydevtool.application.BaseApplication;
import com.torvenia.mydevtool.base.BaseActivity;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mydevtool.view.MyRelativeLayout;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.common.WebContentAcitvity;
import com.torvenia.mysz.activity.home.adapter.OriginalityAdapter;
import com.torvenia.mysz.activity.home.biz.NewsBiz;
import com.torvenia.mysz.activity.home.model.BannerlistBean;
import com.torvenia.mysz.activity.home.model.ProductsBean;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.utils.TextFontUtils;
import com.torvenia.mysz.utils.Utils;
import com.torvenia.mysz.utils.ViewTool;
import com.torvenia.mysz.view.ColorFilterImageView;
import com.torvenia.mysz.view.ViewPagerAdapter;
import com.torvenia.mysz.view.xrecyclerview.XRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import me.crosswall.lib.coverflow.CoverFlow;
import me.crosswall.lib.coverflow.core.PagerContainer;

/**
 * Screen built on BaseActivity's lifecycle hooks getContentView, initView, initListener and
 * initData, with onClick handling the two tab views by id.
 */
public class NewOriginalityActivity extends BaseActivity {
    private TextView title;
    private ImageView search;
    private XRecyclerView recyclerView;
    private OriginalityAdapter adapter;
    private View header;
    private MyRelativeLayout mylayout;
    private ViewPager imageviewpager;
    private LinearLayout dot_layout;
    private RelativeLayout rl_activity, rl_originality;
    private TextView left_title, rigth_title;
    private ImageView left_image, right_top_image, right_botton_image,ic_left,ic_right;
    private LinearLayout ll_hot_goods;
    private TextView tv_recommend, tv_goods;
    private TextView left_top_title, right_top_title, right_botton_title, left_price, right_top_price, right_bottom_price;
    private TextView left_buy, right_top_buy, right_bottom_buy;
    private View activity_line,originality_line;
    private RelativeLayout first_goods, second_goods, third_goods;
    /**
     * Backing list for the adapter; the append path of refreshData2 only notifies inserted ranges
     * without calling setData, so that path depends on the adapter reading this same list object.
     */
    private List<ProductsBean> mList;
    private  PagerContainer pager_container;
    /**
     * Created only when the second tab is chosen and stays null before that, which is why the
     * scroll listener checks it before invalidating span assignments.
     */
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    /**
     * Paging cursor sent with every list request: "0" for a first page, otherwise the orderIndex
     * of the last item already in mList.
     */
    private String orderIndex;
    /**
     * 1 while the first tab (rl_activity) is shown and 2 for the second tab (rl_originality); it
     * starts at 1 to match initData's initial selection.
     */
    private int currentPostion = 1;

    @Override
    public int getContentView() {
        return R.layout.activity_new_originality;
    }

    @Override
    public void initView() {
        title = (TextView) getView(R.id.title);
        TextFontUtils.setFonts(this, title);
        search = (ImageView) getView(R.id.search);
        recyclerView = (XRecyclerView) getView(R.id.recyclerView);
        ViewTool.setListviewStyleVertical(this, recyclerView);
        adapter = new OriginalityAdapter(this);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        header = View.inflate(this, R.layout.header_originality, null);
        mylayout = (MyRelativeLayout) getView(header, R.id.mylayout);
        ViewGroup.LayoutParams params = mylayout.getLayoutParams();
        // Keeps the banner area at a 690:375 ratio of the application's width value, with integer
        // division; for example a width of 1080 gives 1080 * 375 / 690 = 586.
        params.height = MyApplication.width * 375 / 690;
        mylayout.setLayoutParams(params);
        pager_container= (PagerContainer) getView(header, R.id.pager_container);
        imageviewpager= pager_container.getViewPager();
        dot_layout = (LinearLayout) getView(header, R.id.dot_layout);
        // The header lives inside the recycler view, so it scrolls with the list and sits ahead of
        // the adapter's product rows.
        recyclerView.addHeaderView(header);
        mylayout.setViewpager(imageviewpager);
        rl_activity = (RelativeLayout) getView(header, R.id.rl_activity);
        rl_originality = (RelativeLayout) getView(header, R.id.rl_originality);
        activity_line = getView(header, R.id.activity_line);
        originality_line = getView(header, R.id.originality_line);
        ic_left= (ImageView) getView(header, R.id.ic_left);
        ic_right= (ImageView) getView(header, R.id.ic_right);
        left_title = (TextView) getView(header, R.id.left_title);
        rigth_title = (TextView) getView(header, R.id.rigth_title);
        left_image = (ImageView) getView(header, R.id.left_image);
        right_top_image = (ImageView) getView(header, R.id.right_top_image);
        right_botton_image = (ImageView) getView(header, R.id.right_botton_image);
        ll_hot_goods = (LinearLayout) getView(header, R.id.ll_hot_goods);
        tv_recommend = (TextView) getView(header, R.id.tv_recommend);
        TextFontUtils.setFonts(this, tv_recommend);
        tv_goods = (TextView) getView(header, R.id.tv_goods);
        TextFontUtils.setFonts(this, tv_goods);
        left_top_title = (TextView) getView(header, R.id.left_top_title);
        right_top_title = (TextView) getView(header, R.id.right_top_title);
        right_botton_title = (TextView) getView(header, R.id.right_botton_title);
        left_price = (TextView) getView(header, R.id.left_price);
        right_top_price = (TextView) getView(header, R.id.right_top_price);
        right_bottom_price = (TextView) getView(header, R.id.right_bottom_price);
        left_buy = (TextView) getView(header, R.id.left_buy);
        right_top_buy = (TextView) getView(header, R.id.right_top_buy);
        right_bottom_buy = (TextView) getView(header, R.id.right_bottom_buy);
        first_goods = (RelativeLayout) getView(header, R.id.first_goods);
        second_goods = (RelativeLayout) getView(header, R.id.second_goods);
        third_goods= (RelativeLayout) getView(header, R.id.third_goods);
    }

    @Override
    public void initListener() {
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NewOriginalityActivity.this, SearchProductActivity.class));
            }
        });
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A fresh refresh starts from the first page again, so the end-of-list state set
                // by an earlier load-more is cleared first.
                recyclerView.setNoMore(false);
                if(currentPostion==1){
                    refreshData(false);
                }else{
                    refreshData2(false);
                }
            }

            @Override
            public void onLoadMore() {
                // Load-more goes to whichever loader belongs to the visible tab, passing true so
                // it appends after the current cursor.
                if(currentPostion==1){
                    refreshData(true);
                }else{
                    refreshData2(true);
                }
            }
        });
        imageviewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Highlights the dot for the selected banner page, using the black or red drawable
                // according to the global filter flag and grey for the rest.
                changeDot(position, dot_layout, ColorFilterImageView.isFilter?R.mipmap.black_point1:R.mipmap.red_point1, R.mipmap.grey_point1);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (null != staggeredGridLayoutManager) {
                    //解决StaggeredGridLayoutManager滑动后，顶部的条目和item左右偏移问题
                    staggeredGridLayoutManager.invalidateSpanAssignments();
                }
                // Runs on each scroll state change, after the staggered grid (if any) has had its
                // span assignments recomputed.
                new PauseOnScrollListener(imageLoader, true, true);
            }

        });
    }

    @Override
    public void initData() {
        // Selecting the first tab sets currentPostion to 1, resets the list and starts its first
        // page before the banners are requested.
        showSelectView(R.id.rl_activity);
        refreshData(false);
        NewsBiz.getIntsance().obtainBannerList(this, new AsyncHttpClientUtil.OnNewsListRequestListener<List<BannerlistBean>>() {
            @Override
            public void onHttpRequest(int code, List<BannerlistBean> listT, List<BannerlistBean> bannerlists) {
                // Banners are built only from a non-empty list; an empty or null reply leaves the
                // header pager untouched.
                if (bannerlists != null && !bannerlists.isEmpty()) {
                    initTopImages(bannerlists);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both tab cases go through showSelectView, which restyles the tabs and reloads the list
        // for the chosen tab.
        switch (v.getId()) {
            case R.id.rl_activity:
                showSelectView(R.id.rl_activity);
                break;
            case R.id.rl_originality:
                showSelectView(R.id.rl_originality);
                break;
        }
    }

    public void refreshData(final boolean isMore) {
        // Cursor example: with 10 items whose last orderIndex is "57", load-more asks for the page
        // after "57"; a refresh, or an empty mList, always sends "0".
        if (isMore && mList != null && !mList.isEmpty()) {
            orderIndex = mList.get(mList.size() - 1).orderIndex;
        } else {
            orderIndex = "0";
        }
        // Requests pages of 10 items for the first tab.
        NewsBiz.getIntsance().obtainBusinessList(NewOriginalityActivity.this, orderIndex, 10, new AsyncHttpClientUtil.OnHttpRequestListener<List<ProductsBean>>() {
            @Override
            public void onHttpRequest(int code, String message, List<ProductsBean> productsBeen) {
                // Drops the reply if the user switched to the second tab meanwhile, so a late
                // response cannot overwrite that tab's list or stop its loading indicator.
                if (currentPostion != 1) {
                    return;
                }
                // The refresh or load-more indicator is stopped before the data is applied,
                // whatever the reply contains.
                if (isMore) {
                    recyclerView.loadMoreComplete();
                } else {
                    recyclerView.refreshComplete();
                }
                if (productsBeen != null && !productsBeen.isEmpty()) {
                    // Load-more appends to the existing list; a refresh, or a load-more while
                    // mList is still null, replaces the list with the reply.
                    if (isMore && mList != null) {
                        mList.addAll(productsBeen);
                        adapter.setData(mList);
                    } else {
                        mList = productsBeen;
                        adapter.setData(mList);
                    }
                    // A page shorter than the requested 10 (9 items or fewer) means the server has
                    // no more, so load-more is switched off until the next refresh.
                    if (productsBeen.size() <= 9) {
                        recyclerView.setNoMore(true);
                    }
                } else {
                    // An empty reply ends paging on load-more, but on a refresh it empties the
                    // list by giving the adapter null.
                    if (isMore) {
                        recyclerView.setNoMore(true);
                    } else {
                        mList = null;
                        adapter.setData(mList);
                    }
                }
            }
        });
    }
    /**
     * Second-tab counterpart of refreshData, fetching pages of 10 through obtainProductList with
     * the same orderIndex cursor.
     */
    public void refreshData2(final boolean isMore) {
        if (isMore && mList != null && !mList.isEmpty()) {
            orderIndex = mList.get(mList.size() - 1).orderIndex;
        } else {
            orderIndex = "0";
        }
        NewsBiz.getIntsance().obtainProductList(NewOriginalityActivity.this, 10, orderIndex, new AsyncHttpClientUtil.OnHttpRequestListener<List<ProductsBean>>() {
            @Override
            public void onHttpRequest(int code, String message, List<ProductsBean> productsBeen) {
                // Mirrors the guard in refreshData: a reply that arrives after the user went back
                // to the first tab is ignored.
                if (currentPostion == 1) {
                    return;
                }
                if (productsBeen != null && !productsBeen.isEmpty()) {
                    ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                    if (isMore && mList != null) {
                        // The inserted range is reported two positions past the current list size;
                        // for example 10 existing items plus 10 new ones notifies positions 12 to
                        // 21.
                        int start=mList.size()+2;
                        mList.addAll(productsBeen);
                        adapter.notifyItemRangeInserted(start,productsBeen.size());
                    } else {
                        mList = productsBeen;
                        adapter.setData(mList);
                    }
                } else {
                    // An empty load-more reply keeps the current items, while an empty refresh
                    // clears the list.
                    if (!isMore) {
                        mList = null;
                        adapter.setData(mList);
                    }
                }
                // Unlike refreshData, this loader stops the indicator after the data has been
                // applied.
                if (isMore){
                    recyclerView.loadMoreComplete();
                }else {
                    recyclerView.refreshComplete();
                }
            }
        });
    }


    /**
     * 切换案例和原创
     */
    private void showSelectView(int id) {
        // Each tab switch re-enables load-more so the new tab can page from its start.
        recyclerView.setNoMore(false);
        activity_line.setVisibility(R.id.rl_activity == id ? View.VISIBLE : View.GONE);
        originality_line.setVisibility(R.id.rl_originality == id ? View.VISIBLE : View.GONE);
        ic_left.setImageResource(R.id.rl_activity == id ?R.mipmap.ic_pre_left:R.mipmap.ic_nor_left);
        ic_right.setImageResource(R.id.rl_originality == id ?R.mipmap.ic_pre_right:R.mipmap.ic_nor_right);
        // The selected title turns grey or red depending on the global filter flag; the other
        // title uses pre_text.
        left_title.setTextColor(R.id.rl_activity == id ? getResources().getColor(ColorFilterImageView.isFilter?R.color.text_gray:R.color.red_text) : getResources().getColor(R.color.pre_text));
        rigth_title.setTextColor(R.id.rl_originality == id ? getResources().getColor(ColorFilterImageView.isFilter?R.color.text_gray:R.color.red_text) : getResources().getColor(R.color.pre_text));
        activity_line.setBackgroundColor(getResources().getColor(ColorFilterImageView.isFilter?R.color.text_gray:R.color.red_text));
        originality_line.setBackgroundColor(getResources().getColor(ColorFilterImageView.isFilter?R.color.text_gray:R.color.red_text));
        // Clears the shared list in place before the other tab loads, so stale rows from the
        // previous tab are not shown.
        if (mList != null) {
            mList.clear();
            adapter.setData(mList);
        }
        if (R.id.rl_activity == id) {
            ll_hot_goods.setVisibility(View.GONE);
            // The first tab hides the hot-goods block, switches back to a vertical list and
            // reloads from cursor "0".
            currentPostion = 1;
            ViewTool.setListviewStyleVertical(this, recyclerView);
            refreshData(false);
        } else {
            currentPostion = 2;
            // The second tab lays products out in a two-column staggered grid; keeping the manager
            // in a field lets the scroll listener reuse it.
            staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            // 0 is StaggeredGridLayoutManager.GAP_HANDLING_NONE, so the grid does not move items
            // around to close gaps.
            staggeredGridLayoutManager.setGapStrategy(0);//瀑布流顶部留白解决方案
            staggeredGridLayoutManager.invalidateSpanAssignments();//配合上面这个属性一起用
            recyclerView.setLayoutManager(staggeredGridLayoutManager);
            // Index i in each of these arrays refers to the same hot-goods slot: 0 is the left
            // card, 1 the top right and 2 the bottom right.
            final ImageView[] pics = new ImageView[]{left_image, right_top_image, right_botton_image};
            final TextView[] titles = new TextView[]{left_top_title, right_top_title, right_botton_title};
            final TextView[] buys = new TextView[]{left_buy, right_top_buy, right_bottom_buy};
            final TextView[] prices = new TextView[]{left_price, right_top_price, right_bottom_price};
            final RelativeLayout[] goods = new RelativeLayout[]{first_goods, second_goods, third_goods};
            // The product list for this tab is requested only after the hot-sale reply arrives, so
            // the header block and the list fill in that order.
            NewsBiz.getIntsance().obtainHotsalelist(this, new AsyncHttpClientUtil.OnHttpRequestListener<List<ProductsBean>>() {
                @Override
                public void onHttpRequest(int code, String message, List<ProductsBean> productsBeen) {
                    if (productsBeen != null && !productsBeen.isEmpty()) {
                        ll_hot_goods.setVisibility(View.VISIBLE);
                        // Fills at most three slots; with fewer products the remaining slots keep
                        // whatever they showed before.
                        for (int i = 0; i < productsBeen.size() && i < 3; i++) {
                            final ProductsBean bean = productsBeen.get(i);
                            titles[i].setText(bean.productName);
                            // "#.00" always prints two decimals: 12.5 becomes "12.50" and 0.5
                            // becomes ".50".
                            DecimalFormat df=new DecimalFormat("#.00");
                            prices[i].setText("¥" + df.format(bean.price));
                            ImageLoader.getInstance().displayImage(bean.imageUrl.imageUrl, pics[i], BaseApplication.options);
                            goods[i].setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens the product details screen with the product id under
                                    // the "id" extra.
                                    startActivity(new Intent(NewOriginalityActivity.this, GoodsDetailsActivity.class).putExtra("id", bean.productId));
                                }
                            });
                            prices[i].setTextColor(getResources().getColor(ColorFilterImageView.isFilter?R.color.text_gray:R.color.red_text));
                            buys[i].setBackgroundResource(ColorFilterImageView.isFilter?R.drawable.footer_gray_shape:R.drawable.footer_red_shape);
                        }
                    } else {
                        ll_hot_goods.setVisibility(View.GONE);
                    }
                    // Called whether or not hot-sale items came back, so the second tab's list
                    // always starts loading.
                    refreshData2(false);
                }
            });
        }
    }

    /**
     * Banner pager adapter that shows pre-inflated pages from the view list and loads each page's
     * image from headPics at the same index.
     */
    class MyViewPagerAdapter extends ViewPagerAdapter {
        public List<BannerlistBean> headPics;

        public MyViewPagerAdapter(List<View> list, List<BannerlistBean> headPics) {
            super(list, null);
            this.headPics = headPics;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ViewPager vp = (ViewPager) container;
            View view = list.get(position);
            vp.addView(view);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
            if (headPics != null && !headPics.isEmpty()) {
                // An empty image URL falls back to the default banner drawable instead of leaving
                // the page blank.
                if (!TextUtils.isEmpty(headPics.get(position).imageUrl)) {
                    ImageLoader.getInstance().displayImage(headPics.get(position).imageUrl, imageView, BaseApplication.options);
                } else {
                    imageView.setImageResource(R.mipmap.ic_banner_default);
                }
            }
            return view;
        }
    }

    private void initTopImages(final List<BannerlistBean> headPics) {
        if (headPics != null && !headPics.isEmpty()) {
            mylayout.setVisibility(View.VISIBLE);
            List<View> views = new ArrayList<View>();
            // The count decides whether dots are drawn at all; a single banner gets no dot
            // indicator.
            int count = headPics.size();
            // Removes dots from any earlier banner load so repeated calls do not stack indicators.
            dot_layout.removeAllViews();
            for (int i = 0; i < headPics.size(); i++) {
                final BannerlistBean bean = headPics.get(i);
                View minPicContainer = LayoutInflater.from(this).inflate(R.layout.topimage_item, null);
                views.add(minPicContainer);
                // Each dot is a 7dp square with a 5dp right margin, converted to pixels for this
                // screen.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dip2px(this, 7), Utils.dip2px(this, 7));
                params.rightMargin = Utils.dip2px(this, 5);
                if (count > 1) {
                    ImageView dot_image = new ImageView(this);
                    // The first dot starts highlighted because the pager opens on page 0;
                    // changeDot updates the highlight later.
                    dot_image.setBackgroundResource(i == 0 ?ColorFilterImageView.isFilter?R.mipmap.black_point1:R.mipmap.red_point1: R.mipmap.grey_point1);
                    dot_layout.addView(dot_image, params);
                }
                TextView title_tv = (TextView) getView(minPicContainer, R.id.title_tv);
                title_tv.setText(bean.title);
                // Copies the loop index into a final local so the click listener opens the link of
                // its own banner.
                final int finalI = i;
                minPicContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(NewOriginalityActivity.this, WebContentAcitvity.class).putExtra("url", headPics.get(finalI).link));
                    }
                });
            }
            imageviewpager.setAdapter(new MyViewPagerAdapter(views, headPics));
            // Keeping three pages offscreen and turning off child clipping lets the neighbouring
            // pages stay drawn beside the current one for the cover-flow effect.
            imageviewpager.setOffscreenPageLimit(3);
            imageviewpager.setClipChildren(false);
            // Applies the cover-flow page transform with a 2 margin, 20 spacing and a 6-degree Y
            // rotation between pages.
            new CoverFlow.Builder()
                    .with(imageviewpager)
                    .pagerMargin(2f)
                    .spaceSize(20f)
                    .rotationY(6f)
                    .build();
        } else {
            // With no banners the whole banner area is hidden.
            mylayout.setVisibility(View.GONE);
        }

    }

}
