/*
 * Binds one list item into a video row. The video container's height is set from the screen width.
 * The title, read count and comment count are filled in. The first thumbnail is loaded with a
 * default placeholder. A source label shows the footer in red style or, failing that, articleFrom
 * in gray, and is collapsed when both are empty.
 */
package com.torvenia.mysz.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.torvenia.mydevtool.base.BaseViewHolder;
import com.torvenia.mydevtool.model.BaseBean;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.home.model.NewListBean;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.view.ImageLoadingListenerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 视频列表
 */
public class HomeVideoHolder extends BaseViewHolder {

    private TextView author;
    private RelativeLayout ll_video;
    private TextView video_title, video_comefrom,
            views_number, comment_number;
    private ImageView video_image;

    public HomeVideoHolder(Context context, View itemView) {
        super(context, itemView);
        ll_video = (RelativeLayout) getView(itemView, R.id.ll_video);
        video_title = (TextView) getView(itemView, R.id.video_title);
        video_comefrom = (TextView) getView(itemView, R.id.video_comefrom);
        views_number = (TextView) getView(itemView, R.id.views_number);
        comment_number = (TextView) getView(itemView, R.id.comment_number);
        video_image = (ImageView) getView(itemView, R.id.video_image);
    }

    @Override
    public void refreshUi(int position, BaseBean bean) {

        final NewListBean video = (NewListBean) bean;
        // 按屏幕宽度计算高度
        int video_imageHeight = (ScreenUtils.getScreenWidth() - SizeUtils
                .dp2px(30)) * 400 / 690;
        // The cast expects ll_video's parent to be a RelativeLayout. Any other parent throws
        // ClassCastException.
        RelativeLayout.LayoutParams iv_imageParams = (RelativeLayout.LayoutParams) ll_video
                .getLayoutParams();
        iv_imageParams.height = video_imageHeight;
        ll_video.setLayoutParams(iv_imageParams);

        video_title.setText(video.title);
        // Appending "" turns the number into text. Passing a bare int to setText would be taken as
        // a string resource id.
        views_number.setText(video.readCount + "");
        comment_number.setText(video.commentCount + "");
        if (video.thumbnails != null && !video.thumbnails.isEmpty()) {
            if (!TextUtils.isEmpty(video.thumbnails.get(0))) {
                // Only the first thumbnail is requested. Its placeholder is also set at load start
                // so recycled rows do not show stale pictures.
                ImageLoader.getInstance().displayImage(
                        video.thumbnails.get(0), video_image,
                        MyApplication.initDisplayImageOptions(context,
                                R.mipmap.ic_default),
                        new ImageLoadingListenerAdapter() {
                            @Override
                            public void onLoadingStarted(String imageUri,
                                                         View view) {
                                ImageView imageView = (ImageView) view;
                                imageView
                                        .setImageResource(R.mipmap.ic_default);
                            }
                        });
            } else {
                // An empty first URL falls back to the default image without starting a load.
                video_image.setImageResource(R.mipmap.ic_default);
            }
        } else {
            // With no thumbnails at all, any load still pending for this view is cancelled first.
            // That keeps an earlier item's image from replacing the default after it is set.
            ImageLoader.getInstance().cancelDisplayTask(video_image);
            video_image.setImageResource(R.mipmap.ic_default);
        }
        // Only null or empty counts as missing here; a literal "null" string would be shown as
        // text.
        if (TextUtils.isEmpty(video.footer) && TextUtils.isEmpty(video.articleFrom)) {
            video_comefrom.setVisibility(View.GONE);
        } else {
            video_comefrom.setVisibility(View.VISIBLE);
            // When there is no footer, articleFrom is shown with no background and gray text.
            if (TextUtils.isEmpty(video.footer)) {
                video_comefrom.setText(video.articleFrom);
                video_comefrom.setBackgroundResource(0);
                video_comefrom.setTextColor(context.getResources().getColor(R.color.text_gray));
            } else {
                video_comefrom.setText(video.footer);
                // A footer always gets the red style here, whatever the global filter flag is.
                video_comefrom.setBackgroundResource(R.drawable.item_red_shape);
                video_comefrom.setTextColor(context.getResources().getColor(R.color.red_text));
            }
        }
    }
}
