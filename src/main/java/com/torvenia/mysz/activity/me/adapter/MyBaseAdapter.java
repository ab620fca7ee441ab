package com.torvenia.mysz.activity.me.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

/**
 * The library's list adapter base as this package's SelectAreaAdapter names it, with a view-holder
 * look-up: a row's child views are found once and then kept in the row's tag.
 */
public abstract class MyBaseAdapter extends com.torvenia.mydevtool.base.MyBaseAdapter {

    public MyBaseAdapter(Context context) {
        super(context);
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
