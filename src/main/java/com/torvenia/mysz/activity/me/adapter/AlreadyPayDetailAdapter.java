/*
 * Shows a list of ProductsBean items, and OriginalityHolder.refreshUi fills in each row from the
 * item_originality_order layout. setData replaces the list and redraws it. Tapping a row opens
 * either a post detail screen or a goods detail screen, depending on the item's showType.
 */
package com.torvenia.mysz.activity.me.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.torvenia.mydevtool.base.BaseViewHolder;
import com.torvenia.mydevtool.base.BaseViewHolderAdapter;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.home.GoodsDetailsActivity;
import com.torvenia.mysz.activity.home.PostDetailActivity;
import com.torvenia.mysz.activity.home.adapter.viewholder.OriginalityHolder;
import com.torvenia.mysz.activity.home.model.ProductsBean;

import java.util.List;

public class AlreadyPayDetailAdapter extends BaseViewHolderAdapter {
    public List<ProductsBean> mlist;



    public AlreadyPayDetailAdapter(Context context) {
        super(context);

    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = View.inflate(context, R.layout.item_originality_order, null);
        return new OriginalityHolder(context, inflate);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        final ProductsBean bean = mlist.get(position);
        holder.refreshUi(position, bean);
        // showType 1 opens PostDetailActivity keyed by bean.id. Any other value opens
        // GoodsDetailsActivity keyed by bean.productId.
        if (bean.showType == 1) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, PostDetailActivity.class).putExtra("id", bean.id));
                }
            });
        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, GoodsDetailsActivity.class).putExtra("id", bean.productId));
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mlist == null ? 0 : mlist.size();
    }

    /**
     * Keeps the given list reference and redraws every row; passing null leaves the list empty,
     * because getItemCount returns 0.
     */
    public void setData(List<ProductsBean> mlist) {
        this.mlist = mlist;
        notifyDataSetChanged();
    }
}
