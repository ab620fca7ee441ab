/*
 * Gives a RecyclerView a new layout manager: a vertical or a horizontal linear list, both not
 * reversed, or a grid. Each call replaces any manager set earlier.
 */
package com.torvenia.mysz.utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Sets the layout of a RecyclerView: vertical list, horizontal list or grid.
 */
public class ViewTool {

    public static void setListviewStyleVertical(Context context, RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    public static void setListviewStyleHorizontal(Context context, RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * spanCount is the number of columns in the default vertical grid; for example, 3 lays items
     * out three to a row.
     */
    public static void setGridViewStyle(Context context, RecyclerView recyclerView, int spanCount) {
        recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
    }
}
