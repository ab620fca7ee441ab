/*
 * Row that opens the comment list for its item. A tap starts CommentListActivty for a result,
 * passing the item's globalId as "id" and its type as "type".
 */
package com.torvenia.mysz.adapter.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torvenia.mydevtool.base.BaseViewHolder;
import com.torvenia.mydevtool.model.BaseBean;
import com.torvenia.mysz.activity.home.CommentListActivty;
import com.torvenia.mysz.activity.home.model.NewListBean;

public class CommentCheckMoreHolder extends BaseViewHolder {
    private View itemView;
    /**
     * The context is kept so the click handler can start the activity. It must be an Activity for
     * the cast in onClick to work.
     */
    public Context context;

    public CommentCheckMoreHolder(Context context, View itemView) {
        super(context, itemView);
        this.itemView = itemView;
        this.context = context;
    }

    @Override
    public void refreshUi(int position, BaseBean bean) {
        // The listener is replaced on every bind, so a recycled row always opens the comments of
        // the item it currently shows.
        final NewListBean item = (NewListBean) bean;
        // Request code 0 is used for the result. A context that is not an Activity throws
        // ClassCastException on click.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).startActivityForResult(new Intent(context, CommentListActivty.class).putExtra("id", item.globalId).putExtra("type", item.type), 0);
            }
        });

    }
}
