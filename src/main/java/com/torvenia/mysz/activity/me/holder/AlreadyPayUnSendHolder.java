/*
 * Binds one paid order row with the order number, title, goods image, creation time, item count
 * and paid amount. tv_right here only gets its text colour and has no click action. The single
 * action is tv_delete, which opens a confirm dialog. Confirming calls MeBiz.deleteOrder, and the
 * adapter's deleteCallBackListener removes the row only when the response status is 200. The row
 * position is the one captured during refreshUi.
 */
package com.torvenia.mysz.activity.me.holder;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvenia.mydevtool.base.BaseViewHolder;
import com.torvenia.mydevtool.model.BaseBean;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.me.adapter.OrderFragmentAdapter;
import com.torvenia.mysz.activity.me.bean.OrderDetailBean;
import com.torvenia.mysz.activity.me.biz.MeBiz;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.model.UserInfoBean;
import com.torvenia.mysz.utils.ToastUtils;
import com.torvenia.mysz.utils.Utils;
import com.torvenia.mysz.view.ColorFilterImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AlreadyPayUnSendHolder extends BaseViewHolder {

    private TextView tv_orderId;
    private TextView tv_right;
    private ImageView image;
    private TextView tv_title;
    private TextView tv_time;
    private TextView tv_count;
    private TextView tv_money;
    private TextView tv_delete;
    /**
     * Supplied by the adapter and may be null; then a successful delete only shows the toast.
     */
    private OrderFragmentAdapter.deleteCallBackListener callBackListener;

    public AlreadyPayUnSendHolder(Context context, View itemView, OrderFragmentAdapter.deleteCallBackListener callBackListener) {
        super(context, itemView);
        this.callBackListener = callBackListener;
        tv_orderId = (TextView) getView(itemView, R.id.tv_orderId);
        tv_right = (TextView) getView(itemView, R.id.tv_right);
        image = (ImageView) getView(itemView, R.id.image);
        tv_title = (TextView) getView(itemView, R.id.tv_title);
        tv_time = (TextView) getView(itemView, R.id.tv_time);
        tv_count = (TextView) getView(itemView, R.id.tv_count);
        tv_money = (TextView) getView(itemView, R.id.tv_money);
        tv_delete = (TextView) getView(itemView, R.id.tv_delete);;
    }

    @Override
    public void refreshUi(final int position, BaseBean baseBean) {
        final OrderDetailBean orderBean = (OrderDetailBean) baseBean;
        tv_orderId.setText("订单编号:" + orderBean.orderNo);
        tv_title.setText(orderBean.goodsTitle);
        // The colour follows the static ColorFilterImageView.isFilter flag as read at bind time:
        // gray when true, red_text otherwise.
        tv_right.setTextColor(ColorFilterImageView.isFilter ? Color.GRAY : context.getResources().getColor(R.color.red_text));
        // A null or empty image URL falls back to order_default, so a recycled row never shows the
        // previous order's picture.
        if (!TextUtils.isEmpty(orderBean.goodsImage)) {
            ImageLoader.getInstance().displayImage(orderBean.goodsImage, image, MyApplication.initDisplayImageOptions(context, R.mipmap.order_default));
        } else {
            image.setImageResource(R.mipmap.order_default);
        }
        // The stored value is scaled by 1000 and passed as a string, e.g. 1500 becomes "1500000".
        // The long literal avoids int overflow in the product.
        tv_time.setText(Utils.changeTimestamp2Date(orderBean.createTimestamp * 1000L + ""));
        tv_count.setText("共计" + orderBean.goodsCount + "件");
        tv_money.setText("实付款：¥" + Utils.doubleToString(orderBean.totalMoney));
        // The listener is replaced on every bind, so the dialog always targets the orderId and
        // position of the order currently shown.
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNormalDialog(orderBean.orderId, position);
            }
        });
    }

    /**
     * 普通对话框
     */
    private void showNormalDialog(final String id, final int position) {
        // Each tap builds a fresh Dialog from the dialog_my layout. Cancel only dismisses it;
        // submit dismisses it and then starts the delete.
        final Dialog normalDialog = new Dialog(context, R.style.dialog);
        View dview = LayoutInflater.from(context).inflate(
                R.layout.dialog_my, null);
        TextView tv = (TextView) dview.findViewById(R.id.content);
        tv.setText("确定要删除这个订单");
        normalDialog.setContentView(dview);
        dview.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                normalDialog.dismiss();
            }
        });
        dview.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes first, and the request result is reported afterwards only
                // through the toast and the adapter callback.
                normalDialog.dismiss();
                deleteOrder(id, position);
            }
        });
        // 显示
        normalDialog.show();
    }

    private void deleteOrder(String id, final int position) {
        MeBiz.getInstance().deleteOrder(context, id, new AsyncHttpClientUtil.OnHttpRequestListener<UserInfoBean>() {
            @Override
            public void onHttpRequest(int statusCode, String responseStr, UserInfoBean obj) {
                // The response text is toasted whatever the status. The row is removed only for
                // status 200 when a listener was supplied.
                ToastUtils.toast(context, responseStr);
                if (statusCode == 200 && callBackListener != null) {
                    callBackListener.deleteItem(position);
                }
            }
        });
    }
}
