/*
 * Shows a list of SendInfoItem logistics entries, with LookLogisticsHolder filling each row. The
 * first row uses a different layout from all later rows. The list is supplied only through the
 * constructor.
 */
package com.torvenia.mysz.activity.me.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.torvenia.mydevtool.base.BaseViewHolder;
import com.torvenia.mydevtool.base.BaseViewHolderAdapter;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.me.bean.SendInfoItem;
import com.torvenia.mysz.activity.me.holder.LookLogisticsHolder;

import java.util.ArrayList;

public class LookLogisticsAdapter extends BaseViewHolderAdapter {
    private ArrayList<SendInfoItem> list;

    /**
     * The list passed here is the only data source; there is no setter, and a null list gives zero
     * rows.
     */
    public LookLogisticsAdapter(Context context, ArrayList<SendInfoItem> list) {
        super(context);
        this.list = list;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = View.inflate(context, R.layout.item_info_logistics, null);
            return new LookLogisticsHolder(context, view);
        } else {
            View view = View.inflate(context, R.layout.item_info_logistics_not_last, null);
            return new LookLogisticsHolder(context, view);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.refreshUi(position, list.get(position));
    }
    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Position 0 gets type 0, the item_info_logistics layout, and every other position gets type
     * 1, the not-last layout. For 3 entries the types are 0, 1, 1.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }
}
