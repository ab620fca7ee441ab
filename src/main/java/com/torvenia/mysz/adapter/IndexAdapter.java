/*
 * Feeds a HorizontalListView with image entries and opens an activity for whichever entry is
 * tapped. The constructor registers the adapter as the list's item click listener, and mList holds
 * drawable resource ids that Glide loads. onItemClick maps each position to one of five activity
 * classes by index, so the order of mList must line up with that array.
 */
package com.torvenia.mysz.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torvenia.mydevtool.base.MyBaseAdapter;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.home.EventActivity;
import com.torvenia.mysz.activity.home.InsuzhouActivity;
import com.torvenia.mysz.activity.home.LiveActivity;
import com.torvenia.mysz.activity.home.SmallUserToActivity;
import com.torvenia.mysz.activity.home.SuZhouActivity;
import com.torvenia.mysz.view.HorizontalListView;

import java.util.List;

public class IndexAdapter extends MyBaseAdapter implements AdapterView.OnItemClickListener {

    public List<Integer> mList;
    private Context context;
    private HorizontalListView listView;

    public IndexAdapter(Context context, HorizontalListView listView) {
        super(context);
        this.context = context;
        this.listView = listView;
        listView.setOnItemClickListener(this);
    }


    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = View.inflate(context, R.layout.item_index, null);
        ImageView iv_image = getView(convertView, R.id.image);
        TextView tv_name = getView(convertView, R.id.name);
        if (mList == null || mList.isEmpty()) return convertView;
        View view = getView(convertView, R.id.padding);
        if (mList != null && !mList.isEmpty()) {
            int id = mList.get(position);
            // Only the entry at position 2 is decoded as an animated GIF, with its source data
            // cached on disk.
            if (position == 2) {
                Glide.with(context).load(id).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_image);
            } else {
                Glide.with(context).load(id).into(iv_image);
            }
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        // The padding view of each of the first four entries gets a quarter of the width left
        // after 30dp and five 54dp entries; the last entry keeps its layout width. On a 1080px
        // screen at density 3, 1080 - 90 - 810 = 180, so each padding view is 45px wide.
        if (position != 4) {
            params.width = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30f) - SizeUtils.dp2px(54f) * 5) / 4;
            view.setLayoutParams(params);
        }
        return convertView;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Class<?>[] objects = new Class[]{EventActivity.class, LiveActivity.class,
                InsuzhouActivity.class, SuZhouActivity.class, SmallUserToActivity.class};
        Intent intent = new Intent(context, objects[position]);
        startActivity(intent);
    }
}
