/*
 * Single-choice list of area names. The row at selectIndex is drawn in red on the top-bar color,
 * and all other rows in black on white.
 */
package com.torvenia.mysz.activity.me.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvenia.mysz.R;
import com.torvenia.mysz.model.AreaBean;

import java.util.List;

public class SelectAreaAdapter extends MyBaseAdapter {
    public List<AreaBean> list;
    public int selectIndex = -1;//-1 表示未选中任何项

    public SelectAreaAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when convertView is null. Both colors are set on every call,
        // so a reused row loses stale highlighting.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.selectarea_item, null);
        }
        TextView tv = (TextView) getViewFromHolder(convertView, R.id.area_tv);
        tv.setText(list.get(position).name);

        // With selectIndex at -1 no position matches, so every row shows the unselected colors.
        tv.setTextColor(context.getResources().getColor(selectIndex == position ? R.color.red_4 : R.color.black_2));
        tv.setBackgroundColor(selectIndex == position ? context.getResources().getColor(R.color.top_bar_color) : Color.WHITE);
        return convertView;
    }
}
