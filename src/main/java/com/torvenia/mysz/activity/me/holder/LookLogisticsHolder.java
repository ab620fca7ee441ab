/*
 * Binds one step of a logistics trace from a SendInfoItem: its time, its remark, and an explain
 * view shown only for items flagged isShow.
 */
package com.torvenia.mysz.activity.me.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torvenia.mydevtool.base.BaseViewHolder;
import com.torvenia.mydevtool.model.BaseBean;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.me.bean.SendInfoItem;

public class LookLogisticsHolder extends BaseViewHolder {

    private TextView tv_time;
    private TextView tv_remark;
    private TextView tv_explain;

    public LookLogisticsHolder(Context context, View itemView) {
        super(context, itemView);
        tv_time = (TextView) getView(itemView, R.id.tv_time);
        tv_remark = (TextView) getView(itemView, R.id.tv_remark);
        tv_explain = (TextView) getView(itemView, R.id.tv_explain);
    }

    @Override
    public void refreshUi(int position, BaseBean totalBean) {
        SendInfoItem item = (SendInfoItem) totalBean;
        tv_time.setText(item.datetime);
        tv_remark.setText(item.remark);
        // Visibility is set in both branches so a recycled row never keeps tv_explain visible from
        // an earlier item.
        if (item.isShow) {
            tv_explain.setVisibility(View.VISIBLE);
        } else {
            tv_explain.setVisibility(View.GONE);
        }
    }
}
