/*
 * Binds the header above the replies, which shows how many people have commented. convertView
 * caches morereply_tv, and refreshNewsData reads commenentCount from the NewListBean at that
 * position.
 */
package com.torvenia.mysz.activity.home.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torvenia.mydevtool.model.BaseBean;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.home.model.NewListBean;

import java.util.List;

/**
 * 回复标题
 */

public class TitleViewHolder extends BaseViewHolder {


    private TextView morereply_tv;


    public TitleViewHolder(Context context) {
        super(context);

    }

    @Override
    public void convertView(int position, View view) {
        morereply_tv = getView(view, R.id.morereply_tv);

    }

    @Override
    public void refreshData(List<NewListBean> data, int position) {

    }

    @Override
    public void refreshNewsData(List<BaseBean> data, int position) {

        NewListBean bean = (NewListBean) data.get(position);
        // An empty or null count leaves the text unchanged, so the layout's text or the last bound
        // count stays; a count of "12" puts 12 into the sentence.
        if (!TextUtils.isEmpty(bean.commenentCount)) {

            morereply_tv.setText("当前" + bean.commenentCount + "人参与评论");
        }

    }
}
