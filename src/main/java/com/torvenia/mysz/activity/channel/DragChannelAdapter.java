/*
 * Binds each channel of the caller's list to an item_drag_channel cell that shows its name,
 * reusing convertView when the grid offers one. Because the list is held by reference, the
 * caller's later changes and the ones made here are the same list.
 */
package com.torvenia.mysz.activity.channel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.channel.sort.ChannelItem;

import java.util.List;

/**
 * The user's chosen channels in the drag grid. Shares the caller's list; remove/addData change it
 * for a drag, and the caller notifies.
 */
public class DragChannelAdapter extends BaseAdapter {
    public List<ChannelItem> list;
    private LayoutInflater inflater;

    public DragChannelAdapter(Context context, List<ChannelItem> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid. getItem and getView still index the list directly.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids follow the current order and change whenever items
        // move.
        return position;
    }

    public void remove(ChannelItem item) {
        // Removes by equals, which ChannelItem does not override, so the same instance must be
        // passed. Nothing happens if it is absent.
        list.remove(item);
    }

    public void addData(int position, ChannelItem item) {
        // position must be within 0..size, or add throws IndexOutOfBoundsException. Passing size
        // appends.
        list.add(position, item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_drag_channel, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.drag_channel_name);
        // Names are shown without "=", as in the "more" grid.
        String text = list.get(position).getName();
        name.setText(text == null ? "" : text.replace("=", ""));
        return convertView;
    }
}
