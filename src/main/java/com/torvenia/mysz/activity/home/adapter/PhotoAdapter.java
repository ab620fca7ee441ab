/*
 * Backs a grid of picked photos that ends with an "add" tile and shows at most nine cells.
 * getItemCount and getItemViewType decide the layout together: the paths fill the first cells, and
 * the add tile sits right after the last path unless all nine cells already hold photos. The
 * constructor computes a static tile width that PhotoViewHolder reads when it is built, so an
 * adapter must be constructed before its holders. Deleting a photo edits photoPaths in place and
 * refreshes the whole grid. Tapping the add tile is passed on to addOnclickListener, which the
 * caller sets.
 */
package com.torvenia.mysz.activity.home.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torvenia.mydevtool.base.BaseViewHolder;
import com.torvenia.mydevtool.base.BaseViewHolderAdapter;
import com.torvenia.mysz.R;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.utils.AndroidLifecycleUtils;
import com.torvenia.mysz.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends BaseViewHolderAdapter {
    /**
     * Shared by every adapter instance and every holder, so the most recently constructed adapter
     * decides the tile size for all of them.
     */
    private static int width;
    public List<String> photoPaths = new ArrayList<>();
    static final int MAX = 9;
    static final int TYPE_ADD = 1;
    static final int TYPE_PHOTO = 2;
    public PhotoAdapter(Context context, List<String> photoPath) {
        super(context);
        this.photoPaths = photoPath;
        // Fits five tiles per row after 60dp of total margin. For example, with
        // MyApplication.width at 1080px and a density of 3, the tile side is (1080 - 180) / 5 =
        // 180px.
        width= (MyApplication.width-Utils.dip2px(context,60))/5;
    }

    @Override public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case TYPE_ADD:
                view = View.inflate(context, R.layout.item_add, null);
                break;
            case TYPE_PHOTO:
                view = View.inflate(context,R.layout.__picker_item_photo, null);
                break;
        }
        return new PhotoViewHolder(context,view);
    }

    @Override public void onBindViewHolder(BaseViewHolder holder, final int position) {
        PhotoViewHolder holder1= (PhotoViewHolder) holder;
        if (getItemViewType(position) == TYPE_PHOTO) {
            holder1.image_delete.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    // Removes the path at the position captured when the cell was bound.
                    // notifyDataSetChanged then re-binds every cell, so each cell's captured
                    // position is renewed, and the add tile comes back once fewer than nine photos
                    // remain.
                    photoPaths.remove(position);
                    notifyDataSetChanged();
                }
            });
            if (AndroidLifecycleUtils.canLoadImage(holder1.ivPhoto.getContext())) {
                // Any path containing "http" is loaded as a remote URL string. Every other path is
                // treated as a local file path and turned into a file Uri below.
                if (photoPaths.get(position).contains("http")){
                    // thumbnail(0.1f) shows a copy at a tenth of the target size first. The
                    // placeholder covers the load, and the error drawable replaces a failed load.
                    Glide.with(context)
                            .load(photoPaths.get(position))
                            .centerCrop()
                            .thumbnail(0.1f)
                            .placeholder(R.mipmap.__picker_ic_photo_black_48dp)
                            .error(R.mipmap.__picker_ic_broken_image_black_48dp)
                            .into(holder1.ivPhoto);
                }else {
                    Uri uri = Uri.fromFile(new File(photoPaths.get(position)));
                    Glide.with(context)
                            .load(uri)
                            .centerCrop()
                            .thumbnail(0.1f)
                            .placeholder(R.mipmap.__picker_ic_photo_black_48dp)
                            .error(R.mipmap.__picker_ic_broken_image_black_48dp)
                            .into(holder1.ivPhoto);
                }

            }
        } else {
            holder1.image_add.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    if (addOnclickListener != null) {
                        addOnclickListener.addImage();
                    }
                }
            });
        }
    }

    @Override public int getItemCount() {
        // Adds one cell for the add tile, capped at MAX. For example, 3 paths give 4 cells, 8 give
        // 9, and 9 or more give 9 photo cells with no add tile.
        int count = photoPaths.size() + 1;
        if (count > MAX) {
            count = MAX;
        }
        return count;
    }

    @Override public int getItemViewType(int position) {
        // The add tile is the index just past the last path. When that index equals MAX it lies
        // outside the capped count, so no add tile is shown.
        if (position == (photoPaths.size()) && position != MAX) {
            return TYPE_ADD;
        }
        return TYPE_PHOTO;
    }

    public static class PhotoViewHolder extends BaseViewHolder {
        private View item;
        private ImageView ivPhoto;
        private View vSelected;
        private ImageView image_delete;
        private ImageView image_add ;
        public PhotoViewHolder(Context context, View itemView) {
            super(context,itemView);
            item = itemView.findViewById(R.id.item);
            // Forces every tile to a width-by-width square, overriding the inflated layout's own
            // size.
            item.setLayoutParams(new ViewGroup.LayoutParams(width, width));
            // Views absent from the inflated layout come back null from findViewById. Each holder
            // then uses only the fields its own view type provides.
            ivPhoto = (ImageView) itemView.findViewById(R.id.iv_photo);
            if (ivPhoto != null) {
                ivPhoto.setMaxHeight(width);
                ivPhoto.setMaxWidth(width);
            }
            vSelected = itemView.findViewById(R.id.v_selected);
            image_delete = (ImageView) itemView.findViewById(R.id.image_delete);
            image_add = (ImageView) itemView.findViewById(R.id.image_add);
            if (vSelected != null) {
                vSelected.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Set by the caller. While it is null, taps on the add tile do nothing.
     */
    public AddOnclickListener addOnclickListener;

    public static interface AddOnclickListener {
        void addImage();
    }
}
