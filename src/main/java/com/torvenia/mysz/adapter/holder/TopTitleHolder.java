/*
 * Binds a section title row, setting the title text and coloring the divider line below it. The
 * line is black while GreyColorImage.isFilter is set and colorAccent otherwise.
 */
package com.torvenia.mysz.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torvenia.mydevtool.base.BaseViewHolder;
import com.torvenia.mydevtool.model.BaseBean;
import com.torvenia.mydevtool.view.GreyColorImage;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.home.model.NewListBean;

public class TopTitleHolder extends BaseViewHolder {
    private TextView tv_title;
    private View itemView;
    private Context context;
    private View view_line;

    public TopTitleHolder(Context context, View itemView) {
        super(context, itemView);
        this.context = context;
        this.itemView = itemView;

        tv_title = getView(itemView, R.id.tv_title);
        view_line = getView(itemView, R.id.view_line);
    }

    @Override
    public void refreshUi(int position, BaseBean lBaseBean) {
        final NewListBean newsBean = (NewListBean) lBaseBean;
        tv_title.setText(newsBean.title);
        // The flag is read on every bind, so rows bound after it changes get the new color, while
        // rows already on screen keep the old one until they are rebound.
        if (GreyColorImage.isFilter) {
            view_line.setBackgroundColor(context.getResources().getColor(R.color.black));
        } else {
            view_line.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
        }
    }
}
