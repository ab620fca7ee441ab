/*
 * Confirms and pays an order for one product. initView reads the extras and creates the views and
 * unionpayUtils, so it must run before initListener and initData, which use them. initData fills
 * in the product, count and total at once. It then fills in the address, from the cached user or
 * from a request, and fetches the shipping fee, redrawing the total when the fee arrives. submit
 * needs both a product and an address, sends the kept orderId, and starts payment with the
 * returned prepay id. Only the payment result handled in initListener closes the screen.
 */
package com.torvenia.mysz.activity.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvenia.mydevtool.base.BaseActivity;
import com.torvenia.mydevtool.model.BaseBean;
import com.torvenia.mydevtool.utils.ToastUtils;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.home.biz.CommentBiz;
import com.torvenia.mysz.activity.home.biz.NewsBiz;
import com.torvenia.mysz.activity.home.model.OrderPayBean;
import com.torvenia.mysz.activity.home.model.ProductBean;
import com.torvenia.mysz.activity.me.bean.AddressBean;
import com.torvenia.mysz.activity.me.biz.MeBiz;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.unionpay.UnionpayUtils;
import com.torvenia.mysz.utils.TextFontUtils;
import com.torvenia.mysz.utils.Utils;

import java.util.List;

/**
 * Order confirmation for one product, opened from the buy dialog (or from AddAddressActivity
 * after a first address was added) with the extras "goods" (ProductBean) and "number" (int). It
 * shows the shipping address (the user's default one), the product, the count, the shipping fee
 * and the total. Submitting creates the order (Order/createOrder) and pays it through the UnionPay
 * plug-in; the order id is kept, so paying again after a failed payment does not create a second
 * order.
 */
public class SureOrderActivity extends BaseActivity {
    /** payType of Order/createOrder for UnionPay, the only payment plug-in the app carries. */
    private static final int PAY_TYPE_UNIONPAY = 3;

    private TextView tv_title, tv_name, tv_phone, tv_address, tv_goods_title, tv_sell_price, tv_goods_count,
            tv_send_price, tv_total_price, tv_submit;
    private ImageView image;
    private ProductBean product;
    private int number;
    private AddressBean address;
    /**
     * Shipping fee. It stays 0 until the courier request returns a number that parses, and
     * showTotal always adds it.
     */
    private double sendMoney;
    /**
     * Null until the first order is created, then sent on every later submit.
     */
    private String orderId;
    private UnionpayUtils unionpayUtils;

    @Override
    public int getContentView() {
        return R.layout.activity_sure_order;
    }

    @Override
    public void initView() {
        product = (ProductBean) getIntent().getSerializableExtra("goods");
        // The count defaults to 1 when the extra is missing.
        number = getIntent().getIntExtra("number", 1);
        tv_title = (TextView) getView(R.id.tv_title);
        tv_name = (TextView) getView(R.id.tv_name);
        tv_phone = (TextView) getView(R.id.tv_phone);
        tv_address = (TextView) getView(R.id.tv_address);
        image = (ImageView) getView(R.id.image);
        tv_goods_title = (TextView) getView(R.id.tv_goods_title);
        tv_sell_price = (TextView) getView(R.id.tv_sell_price);
        tv_goods_count = (TextView) getView(R.id.tv_goods_count);
        tv_send_price = (TextView) getView(R.id.tv_send_price);
        tv_total_price = (TextView) getView(R.id.tv_total_price);
        tv_submit = (TextView) getView(R.id.tv_submit);
        TextFontUtils.setFonts(this, tv_title);
        unionpayUtils = new UnionpayUtils(this);
    }

    @Override
    public void initListener() {
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        unionpayUtils.onUnionPayListener = new UnionpayUtils.OnUnionPayListener() {
            @Override
            public void onUnionPay(String result) {
                // Only this exact result string closes the screen. Any other result keeps it open
                // with orderId kept, so Submit pays the same order again.
                if ("支付成功".equals(result)) {
                    finish();
                }
            }
        };
    }

    @Override
    public void initData() {
        if (product != null) {
            tv_goods_title.setText(product.productName);
            tv_sell_price.setText("¥" + Utils.doubleToString(product.price));
            // An image is loaded only when a first image with a non-empty url exists; otherwise
            // the layout's default image stays.
            if (product.productImages != null && !product.productImages.isEmpty()
                    && !TextUtils.isEmpty(product.productImages.get(0).imageUrl)) {
                ImageLoader.getInstance().displayImage(product.productImages.get(0).imageUrl, image,
                        MyApplication.initDisplayImageOptions(this, R.mipmap.product_default));
            }
        }
        tv_goods_count.setText("x" + number);
        // The total is shown at once with a fee of 0, then redrawn when the fee request answers.
        showTotal();
        // A cached default address saves a request; otherwise loadAddress fetches the list.
        if (MyApplication.userInfoBean != null && MyApplication.userInfoBean.defaultPostAddress != null) {
            showAddress(MyApplication.userInfoBean.defaultPostAddress);
        } else {
            loadAddress();
        }
        CommentBiz.getInstance().obtainCourier(this, new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {
            @Override
            public void onHttpRequest(int code, String message, BaseBean data) {
                // The fee arrives as text in message. A non-200 code, empty text or unparseable
                // number keeps the previous fee. For example, price 12.5, number 2 and message "8"
                // give a fee of 8 and a total of 33.
                if (code == 200 && !TextUtils.isEmpty(message)) {
                    try {
                        sendMoney = Double.parseDouble(message);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                showTotal();
            }
        });
    }

    /** Without a known default address, the default one (or else the first) of the list is taken. */
    private void loadAddress() {
        MeBiz.getInstance().myAddress(this, "0", new AsyncHttpClientUtil.OnHttpRequestListener<List<AddressBean>>() {
            @Override
            public void onHttpRequest(int code, String message, List<AddressBean> list) {
                // With no address, address stays null and submit asks the user to add one.
                if (list == null || list.isEmpty()) {
                    return;
                }
                AddressBean chosen = list.get(0);
                for (AddressBean bean : list) {
                    // isDefault is compared as the string "1". The first match wins; otherwise the
                    // first entry of the list is used.
                    if ("1".equals(bean.isDefault)) {
                        chosen = bean;
                        break;
                    }
                }
                showAddress(chosen);
            }
        });
    }

    private void showAddress(AddressBean bean) {
        // Kept for submit, which sends its id.
        address = bean;
        tv_name.setText(bean.name);
        tv_phone.setText(Utils.hideFourNumberToStar(bean.phone));
        // Commas are stripped from the address for display, and null shows as empty text.
        tv_address.setText(bean.address == null ? "" : bean.address.replace(",", ""));
    }

    private void showTotal() {
        // Price times count, or 0 when there is no product.
        double goodsMoney = product == null ? 0 : product.price * number;
        tv_send_price.setText("¥" + Utils.doubleToString(sendMoney));
        tv_total_price.setText("¥" + Utils.doubleToString(goodsMoney + sendMoney));
    }

    private void submit() {
        if (product == null) {
            return;
        }
        if (address == null) {
            ToastUtils.toast(this, "请添加收货地址");
            return;
        }
        // The count is sent as a string and the pay type is fixed. orderId is null on the first
        // submit.
        NewsBiz.getIntsance().obtainOrderDetail(this, product.productId, address.id, number + "", PAY_TYPE_UNIONPAY, orderId,
                new AsyncHttpClientUtil.OnHttpRequestListener<OrderPayBean>() {
                    @Override
                    public void onHttpRequest(int code, String message, OrderPayBean payBean) {
                        // Success needs code 200 and a non-empty prepayid. orderId is stored
                        // before payment starts, so a retry sends it.
                        if (code == 200 && payBean != null && !TextUtils.isEmpty(payBean.prepayid)) {
                            orderId = String.valueOf(payBean.orderId);
                            unionpayUtils.startPay(payBean.prepayid);
                        } else {
                            // Any failure shows the server's message, or the generic request error
                            // when there is none.
                            ToastUtils.toast(SureOrderActivity.this,
                                    TextUtils.isEmpty(message) ? getString(R.string.request_error) : message);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also handed to unionpayUtils once the base class has seen it.
        unionpayUtils.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // unionpayUtils is released before the base class's teardown.
        unionpayUtils.onDestroy();
        super.onDestroy();
    }
}
