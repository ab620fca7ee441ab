/*
 * Lists ProductsBean items in three layouts and opens a detail screen on tap. A bean's showType is
 * its view type: 1 builds an ActivityHolder, 2 an OriginalityHolder, and any other value a
 * ProductHolder. On bind, the holder fills itself through refreshUi. Tapping a showType 1 row
 * starts PostDetailActivity with the bean's id, and any other row starts GoodsDetailsActivity with
 * its productId, both under the extra key "id".
 */
package com.torvenia.mysz.activity.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.torvenia.mydevtool.base.BaseViewHolder;
import com.torvenia.mydevtool.base.BaseViewHolderAdapter;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.home.GoodsDetailsActivity;
import com.torvenia.mysz.activity.home.PostDetailActivity;
import com.torvenia.mysz.activity.home.adapter.viewholder.ActivityHolder;
import com.torvenia.mysz.activity.home.adapter.viewholder.OriginalityHolder;
import com.torvenia.mysz.activity.home.adapter.viewholder.ProductHolder;
import com.torvenia.mysz.activity.home.model.ProductsBean;

import java.util.List;

public class OriginalityAdapter extends BaseViewHolderAdapter {

    /**
     * Held by reference as passed to setData; null means no rows.
     */
    public List<ProductsBean> mlist;

    public OriginalityAdapter(Context context) {
        super(context);
    }

    public void setData(List<ProductsBean> mlist) {
        this.mlist = mlist;
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        // Views are inflated with no parent, so layout parameters from the list are not applied at
        // inflation.
        if (viewType == 1)
            holder = new ActivityHolder(context, View.inflate(context, R.layout.item_activity, null));
        else if (viewType == 2)
            holder = new OriginalityHolder(context, View.inflate(context, R.layout.item_originality, null));
        else
            holder = new ProductHolder(context, View.inflate(context, R.layout.item_product, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        final ProductsBean bean = mlist.get(position);
        holder.refreshUi(position, bean);
        // Showtype 2 rows use the OriginalityHolder layout but, like products, open the goods
        // screen with productId.
        if (bean.showType == 1) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context,PostDetailActivity.class).putExtra("id",bean.id));
                }
            });
        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context,GoodsDetailsActivity.class).putExtra("id",bean.productId));
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mlist == null ? 0 : mlist.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returned unchanged, so the ids 1 and 2 checked in onCreateViewHolder come straight from
        // the data.
        return mlist.get(position).showType;
    }
}
