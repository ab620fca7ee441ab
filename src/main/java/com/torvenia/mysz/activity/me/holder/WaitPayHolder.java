/*
 * Binds one unpaid order row showing the order number, title, goods image, creation time, item
 * count and amount. Its gray or red styling is chosen by the static ColorFilterImageView.isFilter
 * flag. The holder does no payment work itself. Tapping tv_pay hands the row position captured
 * during refreshUi to the adapter's PayCallBackListener, which decides what happens next.
 */
package com.torvenia.mysz.activity.me.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvenia.mydevtool.base.BaseViewHolder;
import com.torvenia.mydevtool.model.BaseBean;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.me.adapter.OrderFragmentAdapter;
import com.torvenia.mysz.activity.me.bean.OrderDetailBean;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.utils.Utils;
import com.torvenia.mysz.view.ColorFilterImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class WaitPayHolder extends BaseViewHolder {
    /**
     * Set from the constructor. It must be non-null by the time tv_pay is tapped, because the
     * click calls it directly.
     */
    public OrderFragmentAdapter.PayCallBackListener payCallBackListener;
    private TextView tv_orderId;
    private TextView tv_right;
    private ImageView image;
    private TextView tv_title;
    private TextView tv_time;
    private TextView tv_count;
    private TextView tv_money;
    private TextView tv_pay;


    public WaitPayHolder(Context context, View itemView, OrderFragmentAdapter.PayCallBackListener payCallBackListener) {
        super(context, itemView);
        this.payCallBackListener = payCallBackListener;
        tv_orderId = (TextView) getView(itemView, R.id.tv_orderId);
        tv_right = (TextView) getView(itemView, R.id.tv_right);
        image = (ImageView) getView(itemView, R.id.image);
        tv_title = (TextView) getView(itemView, R.id.tv_title);
        tv_time = (TextView) getView(itemView, R.id.tv_time);
        tv_count = (TextView) getView(itemView, R.id.tv_count);
        tv_money = (TextView) getView(itemView, R.id.tv_money);
        tv_pay = (TextView) getView(itemView, R.id.tv_pay);
    }

    @Override
    public void refreshUi(final int position, BaseBean baseBean) {
        OrderDetailBean orderBean = (OrderDetailBean) baseBean;
        tv_orderId.setText("订单编号:" + orderBean.orderNo);
        tv_title.setText(orderBean.goodsTitle);
        tv_right.setTextColor(ColorFilterImageView.isFilter ? Color.GRAY : context.getResources().getColor(R.color.red_text));
        // A null or empty image URL falls back to the order_default resource, so a recycled row
        // does not show the previous order's image.
        if (!TextUtils.isEmpty(orderBean.goodsImage)) {
            ImageLoader.getInstance().displayImage(orderBean.goodsImage, image, MyApplication.initDisplayImageOptions(context, R.mipmap.order_default));
        } else {
            image.setImageResource(R.mipmap.order_default);
        }
        // createTimestamp is multiplied by 1000 as a long and turned into a string, e.g. 1500
        // becomes "1500000", before Utils formats it.
        tv_time.setText(Utils.changeTimestamp2Date(orderBean.createTimestamp * 1000L + ""));
        tv_count.setText("共计" + orderBean.goodsCount + "件");
        tv_money.setText("实付款：¥" + Utils.doubleToString(orderBean.totalMoney));
        // Both this background and tv_right's text colour follow isFilter as read at bind time. A
        // change to the flag shows only after rows are bound again.
        tv_pay.setBackgroundResource(ColorFilterImageView.isFilter ? R.drawable.gray_theme_shape : R.drawable.red_shape);
        // The listener is replaced on each bind, so the position passed to pay is always the one
        // this row was last bound with.
        tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payCallBackListener.pay(position);
            }
        });
    }
}
