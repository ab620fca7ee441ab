/*
 * Loads one order's detail from the server and shows it, offering cancel and pay while the order's
 * status is 0. A successful cancel sets the result and closes the screen. Pay asks the server for
 * a transaction number for the existing order and starts the UnionPay plug-in; the plug-in's
 * verdict is handled by the listener set in initListener, which sets the result and reloads the
 * detail on success. mOrderDetailBean holds the last loaded detail, and both actions do nothing
 * until it is set.
 */
package com.torvenia.mysz.activity.me;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvenia.mydevtool.base.BaseActivity;
import com.torvenia.mydevtool.utils.ToastUtils;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.home.biz.NewsBiz;
import com.torvenia.mysz.activity.home.model.OrderPayBean;
import com.torvenia.mysz.activity.me.bean.OrderDetailBean;
import com.torvenia.mysz.activity.me.biz.MeBiz;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.model.UserInfoBean;
import com.torvenia.mysz.unionpay.UnionpayUtils;
import com.torvenia.mysz.utils.TextFontUtils;
import com.torvenia.mysz.utils.Utils;

/**
 * Detail of an unpaid order (orderStatus 0), opened from the order list with the extras
 * "position" (int) and "orderId" (String) for a result. The order can be cancelled or paid here.
 * When either changes the order, RESULT_OK is set with "position", so the list reloads.
 */
public class WaitPayDetailActivity extends BaseActivity {

    /**
     * payType sent to Order/createOrder for a payment through UnionPay, the only payment plug-in
     * the app carries.
     */
    private static final int PAY_TYPE_UNIONPAY = 3;

    private TextView tv_title, tv_name, tv_phone, tv_address, tv_orderId, tv_goods_title, tv_sell_price,
            tv_goodsCount, tv_order_time, tv_total_price, tv_send_price, tv_actual_price, tv_cancel, tv_pay;
    private ImageView image;
    private View ll_bottom;
    /**
     * Row index in the order list, used only to hand it back in the result; it is 0 when the extra
     * is missing.
     */
    private int position;
    private String orderId;
    /**
     * Set only by a successful detail load and null until then, so taps on cancel or pay before
     * the first answer are ignored.
     */
    private OrderDetailBean mOrderDetailBean;
    private UnionpayUtils unionpayUtils;

    @Override
    public int getContentView() {
        return R.layout.activity_wait_pay_detail;
    }

    @Override
    public void initView() {
        position = getIntent().getIntExtra("position", 0);
        orderId = getIntent().getStringExtra("orderId");
        tv_title = (TextView) getView(R.id.tv_title);
        tv_name = (TextView) getView(R.id.tv_name);
        tv_phone = (TextView) getView(R.id.tv_phone);
        tv_address = (TextView) getView(R.id.tv_address);
        tv_orderId = (TextView) getView(R.id.tv_orderId);
        image = (ImageView) getView(R.id.image);
        tv_goods_title = (TextView) getView(R.id.tv_goods_title);
        tv_sell_price = (TextView) getView(R.id.tv_sell_price);
        tv_goodsCount = (TextView) getView(R.id.tv_goodsCount);
        tv_order_time = (TextView) getView(R.id.tv_orderTime);
        tv_total_price = (TextView) getView(R.id.tv_total_price);
        tv_send_price = (TextView) getView(R.id.tv_send_price);
        tv_actual_price = (TextView) getView(R.id.tv_actual_price);
        ll_bottom = getView(R.id.ll_bottom);
        tv_cancel = (TextView) getView(R.id.tv_cancel);
        tv_pay = (TextView) getView(R.id.tv_pay);
        TextFontUtils.setFonts(this, tv_title);
        // One helper serves every payment started from this screen and is released in onDestroy.
        unionpayUtils = new UnionpayUtils(this);
    }

    @Override
    public void initListener() {
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelOrder();
            }
        });
        tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        // The plug-in's verdict; only a paid order changes the list.
        unionpayUtils.onUnionPayListener = new UnionpayUtils.OnUnionPayListener() {
            @Override
            public void onUnionPay(String result) {
                // Any other result string leaves both the order and the screen's result untouched.
                if ("支付成功".equals(result)) {
                    // The result is set before the reload, so the list still refreshes if the user
                    // leaves before the new detail arrives.
                    setChanged();
                    refreshData();
                }
            }
        };
    }

    @Override
    public void initData() {
        refreshData();
    }

    private void refreshData() {
        MeBiz.getInstance().getOrderDetail(this, orderId, new AsyncHttpClientUtil.OnHttpRequestListener<OrderDetailBean>() {
            @Override
            public void onHttpRequest(int what, String strErrorMessage, OrderDetailBean orderDetailBean) {
                // A 200 with no bean counts as a failure: the detail shown before, if any, stays
                // on screen and the server's message is toasted.
                if (what == 200 && orderDetailBean != null) {
                    mOrderDetailBean = orderDetailBean;
                    setInfo(orderDetailBean);
                } else {
                    ToastUtils.toast(WaitPayDetailActivity.this, strErrorMessage);
                }
            }
        });
    }

    /**
     * Server timestamps arrive in seconds. Pay and cancel are offered only while the order is
     * still unpaid.
     */
    private void setInfo(OrderDetailBean bean) {
        tv_name.setText(bean.receiverName);
        tv_phone.setText(Utils.hideFourNumberToStar(bean.receiverPhone));
        tv_address.setText(bean.receiverAddress);
        tv_orderId.setText("订单编号:" + bean.orderNo);
        tv_goods_title.setText(bean.goodsTitle);
        tv_sell_price.setText("销售价：¥" + Utils.doubleToString(bean.goodsPrice));
        tv_goodsCount.setText("购买数量:" + bean.goodsCount);
        // Seconds times 1000 gives milliseconds, for example 1500000000 becomes 1500000000000, and
        // adding "" turns the number into the string the formatter takes.
        tv_order_time.setText("下单日期：" + Utils.changeTimestamp2Date(bean.createTimestamp * 1000L + ""));
        tv_total_price.setText("¥" + Utils.doubleToString(bean.goodsMoney));
        tv_send_price.setText("¥" + Utils.doubleToString(bean.sendMoney));
        tv_actual_price.setText("应付款:¥" + Utils.doubleToString(bean.totalMoney));
        // A null or empty image URL shows the default order picture directly; otherwise the same
        // picture is given to the loader's display options.
        if (!TextUtils.isEmpty(bean.goodsImage)) {
            ImageLoader.getInstance().displayImage(bean.goodsImage, image, MyApplication.initDisplayImageOptions(this, R.mipmap.order_default));
        } else {
            image.setImageResource(R.mipmap.order_default);
        }
        // Any status other than 0 hides both buttons, so a reloaded order whose status has moved
        // on can no longer be paid or cancelled here.
        ll_bottom.setVisibility(bean.orderStatus == 0 ? View.VISIBLE : View.GONE);
    }

    private void cancelOrder() {
        if (mOrderDetailBean == null) {
            return;
        }
        // Every value sent comes from the loaded detail, not from the intent's orderId, and the
        // goods count is sent as a string.
        MeBiz.getInstance().cancelOrder(this, mOrderDetailBean.orderId, mOrderDetailBean.orderNo, mOrderDetailBean.goodsId,
                mOrderDetailBean.goodsCount + "", new AsyncHttpClientUtil.OnHttpRequestListener<UserInfoBean>() {
                    @Override
                    public void onHttpRequest(int what, String strErrorMessage, UserInfoBean bean) {
                        // The server's message is shown whatever the outcome; only a 200 sets the
                        // result and closes the screen.
                        ToastUtils.toast(WaitPayDetailActivity.this, strErrorMessage);
                        if (what == 200) {
                            setChanged();
                            finish();
                        }
                    }
                });
    }

    /**
     * Asks the server for the payment of this existing order, then hands its transaction number
     * to the UnionPay plug-in, which answers in onActivityResult.
     */
    private void pay() {
        if (mOrderDetailBean == null) {
            return;
        }
        // The existing orderId is sent together with the goods, address and count, and
        // PAY_TYPE_UNIONPAY selects the plug-in payment.
        NewsBiz.getIntsance().obtainOrderDetail(this, mOrderDetailBean.goodsId, mOrderDetailBean.addressId,
                mOrderDetailBean.goodsCount + "", PAY_TYPE_UNIONPAY, mOrderDetailBean.orderId,
                new AsyncHttpClientUtil.OnHttpRequestListener<OrderPayBean>() {
                    @Override
                    public void onHttpRequest(int what, String strErrorMessage, OrderPayBean payBean) {
                        // An empty prepayid also counts as a failure, and a missing server message
                        // falls back to the generic request error text.
                        if (what == 200 && payBean != null && !TextUtils.isEmpty(payBean.prepayid)) {
                            unionpayUtils.startPay(payBean.prepayid);
                        } else {
                            ToastUtils.toast(WaitPayDetailActivity.this, TextUtils.isEmpty(strErrorMessage) ? getString(R.string.request_error) : strErrorMessage);
                        }
                    }
                });
    }

    /**
     * Tells the order list which row changed.
     */
    private void setChanged() {
        // Used by both the cancel path and the payment path; the list gets back the same row index
        // it sent.
        setResult(RESULT_OK, new Intent().putExtra("position", position));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result, whatever its request code, is offered to the payment helper.
        unionpayUtils.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The helper is released before the activity's own teardown runs.
        unionpayUtils.onDestroy();
        super.onDestroy();
    }
}
