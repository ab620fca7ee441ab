/*
 * A bottom sheet that keeps one piece of state, the chosen count, and drives the buy flow from it.
 * onCreate binds the views and shows a count of 1 without calling the listener. Later presses of
 * minus and plus go through changeNumber, which updates the label and reports the new total.
 * Confirming runs buy, which checks the login, then the cached profile's address, then the
 * server's address list. It finally hands off to openOrder, which starts the chosen screen and
 * closes the sheet.
 */
package com.torvenia.mysz.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvenia.mydevtool.utils.ToastUtils;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.common.CommentUtil;
import com.torvenia.mysz.activity.home.SureOrderActivity;
import com.torvenia.mysz.activity.home.model.ProductBean;
import com.torvenia.mysz.activity.me.AddAddressActivity;
import com.torvenia.mysz.activity.me.bean.AddressBean;
import com.torvenia.mysz.activity.me.biz.MeBiz;
import com.torvenia.mysz.application.MyApplication;

import java.util.List;

/**
 * Buy sheet of the product screen: shows the product with its price and market price and lets the
 * user pick how many to buy (from 1 up to the stock, when the stock is known). Each change reports
 * the goods total to the caller as the text of a double (e.g. "25.0"). "确定" needs a login; it
 * opens the order confirmation with "goods" and "number", or, when the user has no shipping
 * address yet, the address form in order mode (flag), which then opens the confirmation.
 */
public class BuyDialog extends Dialog implements View.OnClickListener {
    private final Context context;
    private final double price;
    private final double marketPrice;
    private final String imageUrl;
    private final String title;
    private final ProductBean product;
    /**
     * Receives the goods total each time the count changes. It may be null; then totals are not
     * reported.
     */
    private final CommentUtil.OnHttpRequestPriceValueListener<String> listener;
    private TextView tv_number;
    /**
     * The chosen count. It starts at 1 and stays between 1 and maxNumber().
     */
    private int number = 1;

    public BuyDialog(Context context, double price, double marketPrice, String imageUrl, String title,
                     ProductBean product, CommentUtil.OnHttpRequestPriceValueListener<String> listener) {
        super(context, R.style.MMTheme_DataSheet);
        this.context = context;
        this.price = price;
        this.marketPrice = marketPrice;
        this.imageUrl = imageUrl;
        this.title = title;
        this.product = product;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_buy);
        Window window = getWindow();
        // Gravity and size are set after setContentView, so the sheet sits at the bottom, spans
        // the full width and is as tall as its content.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView image = (ImageView) findViewById(R.id.image);
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.getInstance().displayImage(imageUrl, image,
                    MyApplication.initDisplayImageOptions(context, R.mipmap.product_default));
        }
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_price)).setText("¥" + Utils.doubleToString(price));
        TextView tv_market_price = (TextView) findViewById(R.id.tv_market_price);
        tv_market_price.setText("¥" + Utils.doubleToString(marketPrice));
        // Adds the strike-through flag to the existing paint flags, so the market price shows
        // crossed out.
        tv_market_price.getPaint().setFlags(tv_market_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_number.setText(String.valueOf(number));
        findViewById(R.id.tv_reduce).setOnClickListener(this);
        findViewById(R.id.tv_add).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_reduce) {
            // Minus stops at 1, so the count never reaches 0.
            if (number > 1) {
                changeNumber(number - 1);
            }
        } else if (id == R.id.tv_add) {
            // Plus stops at the stock. For example, with stock "3" the count goes 1, 2, 3, and
            // further presses do nothing.
            if (number < maxNumber()) {
                changeNumber(number + 1);
            }
        } else if (id == R.id.tv_sure) {
            buy();
        } else if (id == R.id.iv_close) {
            dismiss();
        }
    }

    /** The stock as the upper bound; no bound when the stock is unknown. */
    private int maxNumber() {
        // The stock is text: "5" gives 5, while "0", a negative number, "abc" or an empty value
        // give no bound. Only a positive parsed stock limits the count.
        if (product != null && !TextUtils.isEmpty(product.stock)) {
            try {
                int stock = Integer.parseInt(product.stock.trim());
                if (stock > 0) {
                    return stock;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return Integer.MAX_VALUE;
    }

    private void changeNumber(int number) {
        this.number = number;
        tv_number.setText(String.valueOf(number));
        if (listener != null) {
            // The total is price times count as a double turned into text, with no rounding. For
            // example, price 12.5 and count 3 give "37.5".
            listener.onHttpRequest(String.valueOf(price * number));
        }
    }

    private void buy() {
        // Without a product nothing happens. When logged out, isLogin opens the login screen and
        // the sheet stays open.
        if (product == null || !MyApplication.isLogin(context, 0)) {
            return;
        }
        // A cached default address skips the server request and goes straight to the confirmation.
        if (MyApplication.userInfoBean != null && MyApplication.userInfoBean.defaultPostAddress != null) {
            openOrder(SureOrderActivity.class);
            return;
        }
        // Otherwise the address list decides. Any address opens the confirmation. A code-200
        // answer with no addresses opens the address form. Any other answer shows the server's
        // message, or the generic error when it is empty, and the sheet stays open.
        MeBiz.getInstance().myAddress(context, "0", new AsyncHttpClientUtil.OnHttpRequestListener<List<AddressBean>>() {
            @Override
            public void onHttpRequest(int code, String message, List<AddressBean> list) {
                if (list != null && !list.isEmpty()) {
                    openOrder(SureOrderActivity.class);
                } else if (code == 200) {
                    openOrder(AddAddressActivity.class);
                } else {
                    ToastUtils.toast(context,
                            TextUtils.isEmpty(message) ? context.getString(R.string.request_error) : message);
                }
            }
        });
    }

    private void openOrder(Class<?> screen) {
        // Both screens receive the product and the count; the address form, in order mode, needs
        // them for the confirmation it opens later.
        Intent intent = new Intent(context, screen).putExtra("goods", product).putExtra("number", number);
        if (screen == AddAddressActivity.class) {
            // Order mode: after saving, the address form opens the confirmation itself.
            intent.putExtra("flag", true);
        }
        context.startActivity(intent);
        // The sheet is dismissed only after a screen has been started, so a login or request that
        // fails leaves it in place.
        dismiss();
    }
}
