package com.torvenia.mysz.activity.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.love.model.PlateBean;

import java.util.List;

/**
 * Row of topic tags (PlateBean titles) for a new or edited post. One tag is selected at a time;
 * until the user taps one, the first tag of the current list counts as selected, as the posting
 * screens take the first topic by default. A tap reports the tag through selectListener.
 */
public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.TopicHolder> {

    public interface OnSelectListener {
        void onSelect(int postion, PlateBean plateBean);
    }

    public List<PlateBean> plateList;
    public OnSelectListener selectListener;
    private final Context context;
    private PlateBean selected;

    public TopicAdapter(Context context) {
        this.context = context;
    }

    @Override
    public TopicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TopicHolder(LayoutInflater.from(context).inflate(R.layout.item_topic_tag, parent, false));
    }

    @Override
    public void onBindViewHolder(TopicHolder holder, int position) {
        final PlateBean bean = plateList.get(position);
        holder.tv_tag.setText(bean.title);
        holder.tv_tag.setSelected(isSelected(position));
        final int index = position;
        holder.tv_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = bean;
                notifyDataSetChanged();
                if (selectListener != null) {
                    selectListener.onSelect(index, bean);
                }
            }
        });
    }

    private boolean isSelected(int position) {
        if (selected != null && plateList.contains(selected)) {
            return plateList.get(position) == selected;
        }
        return position == 0;
    }

    @Override
    public int getItemCount() {
        return plateList == null ? 0 : plateList.size();
    }

    static class TopicHolder extends RecyclerView.ViewHolder {
        final TextView tv_tag;

        TopicHolder(View itemView) {
            super(itemView);
            tv_tag = (TextView) itemView.findViewById(R.id.tv_tag);
        }
    }
}
