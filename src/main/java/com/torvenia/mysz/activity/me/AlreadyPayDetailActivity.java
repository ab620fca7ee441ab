/*
 * Shows the details of one paid order above a two-column feed of recommended products that
 * supports pull-to-refresh and load-more paging. initView inflates a header layout that holds the
 * order fields and adds it to the XRecyclerView ahead of the adapter's product items. initData
 * then requests the order detail, stores it in mOrderDetailBean and writes it into the header
 * through setInfo, and it also requests the first product page. The refresh and load-more
 * callbacks both go through getyouLike, which pages by the orderIndex of the last loaded product.
 * The logistics button passes fields of the stored order detail to the next screen.
 */
package com.torvenia.mysz.activity.me;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvenia.mydevtool.application.BaseApplication;
import com.torvenia.mydevtool.base.BaseActivity;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.home.biz.NewsBiz;
import com.torvenia.mysz.activity.home.model.ProductsBean;
import com.torvenia.mysz.activity.me.adapter.AlreadyPayDetailAdapter;
import com.torvenia.mysz.activity.me.bean.OrderDetailBean;
import com.torvenia.mysz.activity.me.biz.MeBiz;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.utils.TextFontUtils;
import com.torvenia.mysz.utils.ToastUtils;
import com.torvenia.mysz.utils.Utils;
import com.torvenia.mysz.view.ColorFilterImageView;
import com.torvenia.mysz.view.xrecyclerview.XRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AlreadyPayDetailActivity extends BaseActivity implements XRecyclerView.LoadingListener {

    private TextView tv_title, tv_name, tv_phone, tv_address, tv_send_time, tv_look_logistics, tv_wait_send, tv_orderId, tv_goodsCount,
            tv_goods_title, tv_sell_price, tv_original_price, tv_order_time, tv_pay_type, tv_total_price, tv_send_price,
            tv_actual_price, tv_pay_time, tv_service, tv_maybe_like;
    private XRecyclerView xRecyclerView;
    /**
     * orderId comes from the launching intent and identifies the order to load. orderIndex is the
     * paging cursor sent with each product request, and it is "0" for a first page.
     */
    private String orderId, orderIndex;
    /**
     * Holds the last order detail that came back with status 200 and a non-null body, and stays
     * null until then. The logistics click reads its fields.
     */
    private OrderDetailBean mOrderDetailBean;
    /**
     * Products handed to the adapter. A first-page response replaces this reference, and an empty
     * first page sets it to null, so the paging code checks it for null before use.
     */
    private List<ProductsBean> mList = new ArrayList<>();
    private AlreadyPayDetailAdapter adapter;
    private ImageView image, iv_look_logistics, iv_wait_send;

    @Override
    public int getContentView() {
        return R.layout.activity_already_pay_detail;
    }

    @Override
    public void initView() {
        orderId = getIntent().getStringExtra("orderId");
        // The header is inflated with no parent and added to the list later, so its order views
        // scroll with the products. Every getView(header, ...) lookup below reads from this
        // header, while tv_title, tv_service and the list come from the activity layout.
        View header = LayoutInflater.from(this).inflate(R.layout.header_already_pay_detail, null);
        tv_title = (TextView) getView(R.id.tv_title);
        tv_service = (TextView) getView(R.id.tv_service);
        tv_maybe_like = (TextView) getView(header, R.id.tv_maybe_like);
        tv_name = (TextView) getView(header, R.id.tv_name);
        tv_phone = (TextView) getView(header, R.id.tv_phone);
        tv_address = (TextView) getView(header, R.id.tv_address);
        tv_send_time = (TextView) getView(header, R.id.tv_sendTime);
        tv_look_logistics = (TextView) getView(header, R.id.tv_look_logistics);
        iv_look_logistics = (ImageView) getView(header, R.id.iv_look_logistics);
        iv_wait_send = (ImageView) getView(header, R.id.iv_wait_send);
        tv_wait_send = (TextView) getView(header, R.id.tv_wait_send);
        tv_orderId = (TextView) getView(header, R.id.tv_orderId);
        tv_goodsCount = (TextView) getView(header, R.id.tv_goodsCount);
        image = (ImageView) getView(header, R.id.image);
        tv_goods_title = (TextView) getView(header, R.id.tv_goods_title);
        tv_sell_price = (TextView) getView(header, R.id.tv_sell_price);
        tv_original_price = (TextView) getView(header, R.id.tv_original_price);
        tv_order_time = (TextView) getView(header, R.id.tv_orderTime);
        tv_pay_type = (TextView) getView(header, R.id.tv_payType);
        tv_total_price = (TextView) getView(header, R.id.tv_total_price);
        tv_send_price = (TextView) getView(header, R.id.tv_send_price);
        tv_actual_price = (TextView) getView(header, R.id.tv_actual_price);
        tv_pay_time = (TextView) getView(header, R.id.tv_pay_time);
        // Red normally, but gray while ColorFilterImageView.isFilter is set; setInfo uses the same
        // rule for the wait-send and logistics labels.
        tv_actual_price.setTextColor(ColorFilterImageView.isFilter ? Color.GRAY : getResources().getColor(R.color.red_text));
        TextFontUtils.setFonts(this, tv_title);
        TextFontUtils.setFonts(this, tv_maybe_like);
        // Draws the original price struck through, next to the sell price.
        tv_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        xRecyclerView = (XRecyclerView) getView(R.id.xRecyclerView);
        xRecyclerView.setHasFixedSize(false);
        // Two vertical columns. GAP_HANDLING_NONE keeps the manager from moving items between
        // columns on its own, so invalidateSpanAssignments runs here and on every scroll state
        // change to recompute which column each item falls in.
        final StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        staggeredGridLayoutManager.invalidateSpanAssignments();
        xRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        xRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (staggeredGridLayoutManager != null)
                    staggeredGridLayoutManager.invalidateSpanAssignments();
            }
        });
        // With no item animator, pages inserted through notifyItemRangeInserted appear without
        // animation.
        xRecyclerView.setItemAnimator(null);
        xRecyclerView.addHeaderView(header);
        adapter = new AlreadyPayDetailAdapter(this);
        xRecyclerView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        // This activity receives the list's pull-to-refresh and load-more events in onRefresh and
        // onLoadMore.
        xRecyclerView.setLoadingListener(this);
        tv_look_logistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the logistics screen with the order number, goods image, courier name and
                // code, and tracking number from the loaded order detail.
                startActivity(new Intent(AlreadyPayDetailActivity.this, LookLogisticsActivity.class)
                        .putExtra("orderNo", mOrderDetailBean.orderNo)
                        .putExtra("image", mOrderDetailBean.goodsImage)
                        .putExtra("sendCompanyName", mOrderDetailBean.sendCompanyName)
                        .putExtra("sendCompanyCode", mOrderDetailBean.sendCompanyCode)
                        .putExtra("sendNo", mOrderDetailBean.sendNo)
                );
            }
        });
        tv_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service number is read from stored data under "service_phone" with an empty
                // default. The dialer opens only when a number is present, and ACTION_DIAL shows
                // the number without placing the call.
                String phone = BaseApplication.obtainData(AlreadyPayDetailActivity.this, "service_phone", "");
                if (!TextUtils.isEmpty(phone)) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + phone));
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void initData() {
        refreshData();
    }

    private void refreshData() {
        // A status of 200 with a null body changes nothing, and any other status shows the
        // returned message in a toast.
        MeBiz.getInstance().getOrderDetail(this, orderId, new AsyncHttpClientUtil.OnHttpRequestListener<OrderDetailBean>() {
            @Override
            public void onHttpRequest(int what, String strErrorMessage, OrderDetailBean orderDetailBean) {
                if (what == 200) {
                    if (orderDetailBean != null) {
                        mOrderDetailBean = orderDetailBean;
                        setInfo(orderDetailBean);
                    }
                } else {
                    ToastUtils.toast(AlreadyPayDetailActivity.this, strErrorMessage);
                }
            }
        });
        // The first product page is requested right away and does not wait for the order detail
        // response.
        getyouLike(false);
    }

    /**
     * Picks the cursor for the request. For load-more with, say, 20 products loaded, it sends the
     * orderIndex of product 20; for a refresh, or when nothing is loaded yet, it sends "0".
     */
    private void getyouLike(final boolean isMore) {
        if (isMore && null != mList && !mList.isEmpty()) {
            orderIndex = mList.get(mList.size() - 1).orderIndex;
        } else {
            orderIndex = "0";
        }
        // Each request asks for 10 products after the cursor.
        NewsBiz.getIntsance().obtainProductList(this, 10, orderIndex, new AsyncHttpClientUtil.OnHttpRequestListener<List<ProductsBean>>() {
            @Override
            public void onHttpRequest(int what, String strErrorMessage, List<ProductsBean> list) {
                // A null or empty response leaves the list unchanged on load-more, but on a first
                // page it clears the list by setting it to null.
                if (null != list && !list.isEmpty()) {
                    if (isMore) {
                        if (null == mList) {
                            mList = new ArrayList<>();
                            adapter.setData(mList);
                        }
                        // New rows are reported two positions past the product count. For example,
                        // with 10 products loaded and 10 arriving, this calls
                        // notifyItemRangeInserted(12, 10).
                        int lastCount = mList.size() + 2;
                        mList.addAll(list);
                        int newSize = mList.size() + 2;
                        adapter.notifyItemRangeInserted(lastCount, list.size());
                    } else {
                        // A first page replaces the list reference outright, so the adapter is
                        // given the new list.
                        mList = list;
                        adapter.setData(mList);
                    }
                } else {
                    if (!isMore) {
                        mList = null;
                        adapter.setData(mList);
                    }
                }
                // The indicator that matches the request kind is ended on every response,
                // including empty ones and those whose body is null.
                if (isMore) {
                    xRecyclerView.loadMoreComplete();
                } else {
                    xRecyclerView.refreshComplete();
                }
            }
        });
    }

    /**
     * Fills the header from one order detail. Timestamps are in seconds and are multiplied by
     * 1000L into milliseconds, then turned into a string for Utils.changeTimestamp2Date; for
     * example, 1 becomes "1000".
     */
    private void setInfo(OrderDetailBean orderDetailBean) {
        tv_name.setText(orderDetailBean.receiverName);
        // The receiver phone is shown through Utils.hideFourNumberToStar rather than as sent.
        tv_phone.setText(Utils.hideFourNumberToStar(orderDetailBean.receiverPhone));
        tv_address.setText(orderDetailBean.receiverAddress);
        // A send timestamp of 0 shows the shipping label with no date instead of converting it.
        if (0 == orderDetailBean.sendTimestamp) {
            tv_send_time.setText("发货日期:无");
        } else {
            tv_send_time.setText("发货日期:" + Utils.changeTimestamp2Date(orderDetailBean.sendTimestamp * 1000L + ""));
        }
        tv_orderId.setText("订单编号:" + orderDetailBean.orderNo);
        tv_goodsCount.setText("购买数量:" + orderDetailBean.goodsCount);
        tv_goods_title.setText(orderDetailBean.goodsTitle);
        tv_sell_price.setText("销售价：¥" + Utils.doubleToString(orderDetailBean.goodsPrice));
        tv_original_price.setText("原价：¥" + Utils.doubleToString(orderDetailBean.goodsMarketPrice));
        tv_order_time.setText("下单日期：" + Utils.changeTimestamp2Date(orderDetailBean.createTimestamp * 1000L + ""));
        tv_pay_type.setText(orderDetailBean.payTypeName);
        tv_total_price.setText("¥" + Utils.doubleToString(orderDetailBean.goodsMoney));
        tv_send_price.setText("¥" + Utils.doubleToString(orderDetailBean.sendMoney));
        tv_actual_price.setText("实付款:¥" + Utils.doubleToString(orderDetailBean.totalMoney));
        tv_pay_time.setText("付款时间:" + Utils.changeTimestamp2Date(orderDetailBean.payTimestamp * 1000L + ""));
        // Order status 1 shows the wait-send marker and hides logistics, status 3 hides both, and
        // every other status shows the logistics entry.
        if (1 == orderDetailBean.orderStatus) {
            tv_look_logistics.setVisibility(View.GONE);
            iv_look_logistics.setVisibility(View.GONE);
            tv_wait_send.setVisibility(View.VISIBLE);
            iv_wait_send.setVisibility(View.VISIBLE);
            tv_wait_send.setTextColor(ColorFilterImageView.isFilter ? Color.GRAY : getResources().getColor(R.color.red_text));
        } else if (3 == orderDetailBean.orderStatus) {
            tv_look_logistics.setVisibility(View.GONE);
            iv_look_logistics.setVisibility(View.GONE);
            tv_wait_send.setVisibility(View.GONE);
            iv_wait_send.setVisibility(View.GONE);
        } else {
            tv_look_logistics.setVisibility(View.VISIBLE);
            iv_look_logistics.setVisibility(View.VISIBLE);
            tv_look_logistics.setTextColor(ColorFilterImageView.isFilter ? Color.GRAY : getResources().getColor(R.color.red_text));
            tv_wait_send.setVisibility(View.GONE);
            iv_wait_send.setVisibility(View.GONE);
        }
        // The goods image loads only when its URL is non-empty, using display options built with
        // the order_default drawable.
        if (!TextUtils.isEmpty(orderDetailBean.goodsImage))
            ImageLoader.getInstance().displayImage(orderDetailBean.goodsImage, image, MyApplication.initDisplayImageOptions(this, R.mipmap.order_default));
    }

    /**
     * Pull-to-refresh reloads only the first product page; the order detail is not requested
     * again.
     */
    @Override
    public void onRefresh() {
        getyouLike(false);
    }

    /**
     * Load-more appends the page that follows the last loaded product.
     */
    @Override
    public void onLoadMore() {
        getyouLike(true);
    }
}
