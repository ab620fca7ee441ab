/*
 * Binds one paid order row in a list: order number, title, goods image, creation time, item count
 * and paid amount, plus two actions. Tapping tv_right opens LookLogisticsActivity and passes the
 * order number, image and shipping company and tracking fields as extras. Tapping tv_delete opens
 * a confirm dialog. Confirming calls MeBiz.deleteOrder, and the adapter's deleteCallBackListener
 * removes the row only when the response status is 200. The position given to refreshUi is
 * captured by the click listeners and reused for that removal.
 */
package com.torvenia.mysz.activity.me.holder;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.torvenia.mysz.activity.me.LookLogisticsActivity;
import com.torvenia.mysz.activity.me.adapter.OrderFragmentAdapter;
import com.torvenia.mysz.activity.me.bean.OrderDetailBean;
import com.torvenia.mysz.activity.me.biz.MeBiz;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.model.UserInfoBean;
import com.torvenia.mysz.utils.ToastUtils;
import com.torvenia.mysz.utils.Utils;
import com.torvenia.mysz.view.ColorFilterImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AlreadyPayHolder extends BaseViewHolder {

    private TextView tv_orderId;
    private TextView tv_right;
    private ImageView image;
    private TextView tv_title;
    private TextView tv_time;
    private TextView tv_count;
    private TextView tv_money;
    private TextView tv_delete;
    /**
     * Supplied by the adapter and may be null; then a successful delete only shows the toast and
     * the row stays.
     */
    private OrderFragmentAdapter.deleteCallBackListener callBackListener;

    public AlreadyPayHolder(Context context, View itemView, OrderFragmentAdapter.deleteCallBackListener callBackListener) {
        super(context, itemView);
        this.callBackListener = callBackListener;
        // Views are looked up once here and reused on every refreshUi call, for whichever order
        // the recycled row is bound to.
        tv_orderId = (TextView) getView(itemView, R.id.tv_orderId);
        tv_right = (TextView) getView(itemView, R.id.tv_right);
        image = (ImageView) getView(itemView, R.id.image);
        tv_title = (TextView) getView(itemView, R.id.tv_title);
        tv_time = (TextView) getView(itemView, R.id.tv_time);
        tv_count = (TextView) getView(itemView, R.id.tv_count);
        tv_money = (TextView) getView(itemView, R.id.tv_money);
        tv_delete = (TextView) getView(itemView, R.id.tv_delete);
    }

    @Override
    public void refreshUi(final int position, BaseBean baseBean) {
        final OrderDetailBean orderBean = (OrderDetailBean) baseBean;
        tv_orderId.setText("订单编号:" + orderBean.orderNo);
        tv_title.setText(orderBean.goodsTitle);

        // The static ColorFilterImageView.isFilter flag is read at each bind. Rows bound while it
        // is true get gray text, the rest get red_text, and an already bound row keeps its colour
        // until it is bound again.
        tv_right.setTextColor(ColorFilterImageView.isFilter ? Color.GRAY : context.getResources().getColor(R.color.red_text));
        // A null or empty goodsImage sets the order_default placeholder directly, so a recycled
        // row does not keep an earlier order's image. Otherwise ImageLoader loads the URL with
        // options built from that same resource.
        if (!TextUtils.isEmpty(orderBean.goodsImage)) {
            ImageLoader.getInstance().displayImage(orderBean.goodsImage, image, MyApplication.initDisplayImageOptions(context, R.mipmap.order_default));
        } else {
            image.setImageResource(R.mipmap.order_default);
        }
        // createTimestamp is multiplied by 1000 and turned into a decimal string before
        // formatting, e.g. 1500 becomes "1500000". The 1000L literal keeps the product in long
        // arithmetic.
        tv_time.setText(Utils.changeTimestamp2Date(orderBean.createTimestamp * 1000L + ""));
        tv_count.setText("共计" + orderBean.goodsCount + "件");
        tv_money.setText("实付款：¥" + Utils.doubleToString(orderBean.totalMoney));

        // Both listeners are replaced on each bind, so they always act on the order and position
        // most recently bound to this row.
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, LookLogisticsActivity.class)
                        .putExtra("orderNo", orderBean.orderNo)
                        .putExtra("image", orderBean.goodsImage)
                        .putExtra("sendCompanyName", orderBean.sendCompanyName)
                        .putExtra("sendCompanyCode", orderBean.sendCompanyCode)
                        .putExtra("sendNo", orderBean.sendNo));
            }
        });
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
        // A new Dialog is built on each tap from the dialog style and the dialog_my layout, whose
        // content, cancel and submit views are looked up below.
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
                // The dialog closes before the request starts. The outcome reaches the user only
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
                // The server's response text is toasted for every status, failures included. Only
                // status 200 with a listener present removes the row at the captured position.
                ToastUtils.toast(context, responseStr);
                if (statusCode == 200 && callBackListener != null) {
                    callBackListener.deleteItem(position);
                }
            }
        });
    }
}
