package com.torvenia.mysz.activity.me.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

/**
 * Base of the list adapters of this package (SelectAreaAdapter): keeps the context and an
 * inflater, and finds a row's child views through a view-holder cache kept in the row's tag.
 * Subclasses supply getCount and getView.
 */
public abstract class MyBaseAdapter extends BaseAdapter {

    public Context context;
    public LayoutInflater inflater;

    public MyBaseAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the child with this id, looked up once per row and then taken from the cache.
     */
    @SuppressWarnings("unchecked")
    public View getViewFromHolder(View convertView, int id) {
        SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
        if (holder == null) {
            holder = new SparseArray<>();
            convertView.setTag(holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = convertView.findViewById(id);
            holder.put(id, child);
        }
        return child;
    }
}
