package com.torvenia.mysz.activity.love.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvenia.mydevtool.base.BaseViewHolder;
import com.torvenia.mydevtool.base.BaseViewHolderAdapter;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.home.LovePowderDetailActivity;
import com.torvenia.mysz.activity.love.model.LoveBean;

import java.util.List;

/**
 * Posts of one person (FollowActivity): each row is a FollowHolder (title, images, plate, like;
 * no avatar or name, the page header shows them).
 * A row tap opens the thread detail with the thread id.
 */
public class FollowAdapter extends BaseViewHolderAdapter {
    public List<LoveBean> mlist;

    public FollowAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FollowHolder(context, LayoutInflater.from(context).inflate(R.layout.item_follow, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        final LoveBean bean = mlist.get(position);
        holder.refreshUi(position, bean);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, LovePowderDetailActivity.class).putExtra("id", bean.id));
            }
        });
    }

    @Override
    public int getItemCount() {
        return (mlist == null) ? 0 : mlist.size();
    }

    /**
     * Keeps the caller's list and redraws every row.
     */
    public void setData(List<LoveBean> list) {
        this.mlist = list;
        notifyDataSetChanged();
    }
}
