/*
 * Binds one of the user's posts from a LoveBean, showing the plate name, read count, formatted
 * submit time, title and an image grid. When the post has usable images, MultiImageView displays
 * them. Tapping any image opens ImagesDialog on that list, starting at the tapped index. The
 * grid's visibility is set on every bind, so recycled rows do not keep an earlier post's images.
 */
package com.torvenia.mysz.activity.me.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvenia.mydevtool.base.BaseViewHolder;
import com.torvenia.mydevtool.model.BaseBean;
import com.torvenia.mydevtool.utils.JsonUtils;
import com.torvenia.mydevtool.view.MultiImageView;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.common.ImagesDialog;
import com.torvenia.mysz.activity.love.model.LoveBean;
import com.torvenia.mysz.utils.Utils;

import java.util.List;

public class MyPostHolder extends BaseViewHolder {

    private MultiImageView myGridView;
    private ImageView bigImage;
    private TextView tv_plateName;
    private TextView tv_readCount;
    private TextView tv_title;
    private TextView tv_time;
    private TextView tv_edit;
    private TextView tv_delete;

    public MyPostHolder(Context context, View itemView) {
        super(context, itemView);
        myGridView = (MultiImageView) getView(itemView, R.id.image_gridview);
        bigImage = (ImageView) getView(itemView, R.id.big_image);
        tv_plateName = (TextView) getView(itemView, R.id.tv_plateName);
        tv_readCount = (TextView) getView(itemView, R.id.tv_readCount);
        tv_title = (TextView) getView(itemView, R.id.tv_title);
        tv_time = (TextView) getView(itemView, R.id.tv_time);
        tv_edit = (TextView) getView(itemView, R.id.tv_edit);
        tv_delete = (TextView) getView(itemView, R.id.tv_delete);
    }

    @Override
    public void refreshUi(int position, BaseBean baseBean) {
        super.refreshUi(position, baseBean);
        final LoveBean loveBean = (LoveBean) baseBean;
        // With no plate, the name is cleared so a recycled view shows no earlier text.
        if (loveBean.plate != null) {
            tv_plateName.setText(loveBean.plate.title);
        } else {
            tv_plateName.setText("");
        }
        tv_readCount.setText(loveBean.readCount);
        // submitTime must be a numeric string. It is scaled by 1000 before formatting, e.g. "1500"
        // becomes "1500000", and a non-numeric value makes Long.parseLong throw
        // NumberFormatException.
        tv_time.setText(Utils.changeTimestamp2Date(1000 * Long.parseLong(loveBean.submitTime) + ""));
        tv_title.setText(loveBean.title);
        // The grid is hidden when images is null or empty, or when JsonUtils.checkStringNotNull
        // returns false for the first entry. bigImage stays hidden in both branches.
        if (loveBean.images == null ||
                loveBean.images.isEmpty() || JsonUtils.checkStringNotNull(loveBean.images.get(0)) == false) {
            myGridView.setVisibility(View.GONE);
            bigImage.setVisibility(View.GONE);
        } else {
            myGridView.setVisibility(View.VISIBLE);
            bigImage.setVisibility(View.GONE);
            // The image list is handed to the grid on each bind, replacing whatever the recycled
            // view showed before.
            myGridView.setImgCount(loveBean.images);
            // The listener is reassigned on each bind. ImagesDialog receives the list and index
            // reported by MultiImageView, and a new dialog is created for every tap.
            myGridView.onImageItemClickListener = new MultiImageView.OnImageItemClickListener() {
                @Override
                public void onImageItemClick(List<String> images, int select_index, View v) {
                    ImagesDialog imageDialog = new ImagesDialog(context);
                    imageDialog.images = images;
                    imageDialog.select_index = select_index;
                    imageDialog.show();
                }
            };
        }
    }
}
