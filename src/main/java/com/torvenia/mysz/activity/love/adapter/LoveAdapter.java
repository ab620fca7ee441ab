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
 * Forum thread list: each row is a LoveHolder (avatar, name, times, title, images, plate, like).
 * A row tap opens the thread detail with the thread id.
 */
public class LoveAdapter extends BaseViewHolderAdapter {
    public List<LoveBean> mlist;

    public LoveAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LoveHolder(context, LayoutInflater.from(context).inflate(R.layout.item_love_thread, parent, false));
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
