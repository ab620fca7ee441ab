/*
 * Binds the header above a comment list, filling in the participant-count sentence when the bean
 * carries commenentCount.
 */
package com.torvenia.mysz.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torvenia.mydevtool.base.BaseViewHolder;
import com.torvenia.mydevtool.model.BaseBean;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.home.model.NewListBean;

public class TopCommentTopHolder extends BaseViewHolder {
    private TextView morereply_tv;
    private View itemView;
    public Context context;

    public TopCommentTopHolder(Context context, View itemView) {
        super(context, itemView);
        this.itemView = itemView;
        morereply_tv = getView(itemView, R.id.morereply_tv);
    }

    @Override
    public void refreshUi(int position, BaseBean lBaseBean) {
        final NewListBean commentBean = (NewListBean) lBaseBean;
        // When the count is empty or null the text is left untouched, so a reused view keeps its
        // earlier text or the layout default.
        if (!TextUtils.isEmpty(commentBean.commenentCount))
            morereply_tv.setText("当前" + commentBean.commenentCount + "人参与评论");
    }
}
