/*
 * RecyclerView adapter for events. EventHolder draws each row, and tapping a row opens
 * WebContentNewActivity with the event's url as the "url" extra. setData replaces the list and
 * refreshes, and a null list gives zero items.
 */
package com.torvenia.mysz.activity.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.torvenia.mydevtool.base.BaseViewHolder;
import com.torvenia.mydevtool.base.BaseViewHolderAdapter;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.common.WebContentNewActivity;
import com.torvenia.mysz.activity.home.adapter.viewholder.EventHolder;
import com.torvenia.mysz.activity.home.model.EventBean;

import java.util.List;

public class EventAdapter extends BaseViewHolderAdapter {
    public List<EventBean> mlist;

    public EventAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EventHolder(context, View.inflate(context, R.layout.item_event, null));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
       // The bean is final so the click listener captures the item bound here. The listener is set
       // again on each bind, so a recycled row opens its current event.
       final EventBean bean = mlist.get(position);
        holder.refreshUi(position,bean);
        if (holder.itemView != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, WebContentNewActivity.class).putExtra("url",bean.url));
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mlist == null ? 0 : mlist.size();
    }

    public void setData(List<EventBean> mlist) {
        this.mlist = mlist;
        notifyDataSetChanged();
    }
}
