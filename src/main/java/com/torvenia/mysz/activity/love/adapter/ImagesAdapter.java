/*
 * Adapts a list of image URLs for a grid. Each getView call inflates a new gride_image cell and
 * loads the URL at that position with Glide, then loads it again with ImageLoader using
 * BaseApplication.options.
 */
package com.torvenia.mysz.activity.love.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torvenia.mydevtool.application.BaseApplication;
import com.torvenia.mydevtool.base.MyBaseAdapter;
import com.torvenia.mysz.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ImagesAdapter extends MyBaseAdapter {
    public List<String> mList;

    public ImagesAdapter(Context context) {
        super(context);
    }

    /**
     * A null list gives zero cells, so no cell is requested before mList is set.
     */
    @Override
    public int getCount() {
        return (mList == null) ? 0 : mList.size();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = View.inflate(context, R.layout.gride_image, null);
        ImageView item_image = (ImageView) view.findViewById(R.id.item_image);
        Glide.with(context).load(mList.get(position)).into(item_image);

        // The second load runs only for a non-empty URL, and each URL in a non-empty list is also
        // printed to standard output.
        if (mList != null) {
            if (!mList.isEmpty()) {
                if (!TextUtils.isEmpty(mList.get(position))) {
                    ImageLoader.getInstance().displayImage(mList.get(position), item_image, BaseApplication.options);
                }
                System.out.println("图片" + mList.get(position));
            }
        }

        return view;
    }
}
