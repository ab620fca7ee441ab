/*
 * Row holding a link that opens the full comment list for a post. convertView finds the link, and
 * refreshNewsData wires it to the bound item. refreshData does nothing, so the holder only has
 * behavior when bound through refreshNews.
 */
package com.torvenia.mysz.activity.home.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torvenia.mydevtool.model.BaseBean;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.home.CommentListActivty;
import com.torvenia.mysz.activity.home.model.NewListBean;

import java.util.List;

public class CheckMoreHolder extends BaseViewHolder {

    private TextView tv_check_more;

    public CheckMoreHolder(Context context) {
        super(context);
    }

    @Override
    public void convertView(int position, View view) {
        tv_check_more = (TextView) view.findViewById(R.id.tv_check_more);
    }

    @Override
    public void refreshNewsData(List<BaseBean> dtas, int position) {
        // The item at this position must be a NewListBean, otherwise the cast throws.
        final NewListBean newListBean = (NewListBean) dtas.get(position);
        tv_check_more.setOnClickListener(new View.OnClickListener() {


            // The context must be an Activity. The comment list opens for a result with request
            // code 0, receiving the item's globalId as "id" and its type as "type".
            @Override
            public void onClick(View view) {
                ((Activity) context).startActivityForResult(new Intent(context, CommentListActivty.class).
                        putExtra("id", newListBean.globalId).
                        putExtra("type",newListBean.type), 0);
            }
        });
    }

    @Override
    public void refreshData(List<NewListBean> dtas, int position) {

    }
}
