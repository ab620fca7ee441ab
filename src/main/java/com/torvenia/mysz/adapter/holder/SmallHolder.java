/*
 * Binds one list item into a video row with a cover sized from the screen width. The row shows
 * title, read count, publish time, comment count and source text, plus a footer badge shown only
 * when present. It then loads the first thumbnail with the live default placeholder.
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
 * 纯视频列表
 */
public class SmallHolder extends BaseViewHolder {

    private View itemView;
    private RelativeLayout ll_video;

    private TextView type, views_number, video_time, video_title, video_comefrom, comment_number;
    private ImageView video_image;

    public SmallHolder(Context context, View itemView) {
        super(context, itemView);
        this.itemView = itemView;
        ll_video = (RelativeLayout) getView(itemView, R.id.ll_video);
        type = (TextView) getView(itemView, R.id.type);
        views_number = (TextView) getView(itemView, R.id.views_number);
        video_time = (TextView) getView(itemView, R.id.video_time);
        video_title = (TextView) getView(itemView, R.id.video_title);
        video_comefrom = (TextView) getView(itemView, R.id.video_comefrom);
        comment_number = (TextView) getView(itemView, R.id.comment_number);
        video_image = (ImageView) getView(itemView, R.id.video_image);
    }

    @Override
    public void refreshUi(int position, BaseBean bean) {
        final NewListBean video = (NewListBean) bean;
        // Same ratio as the live row. For example, (1080 - 90) * 320 / 685 = 462 px at width 1080
        // and density 3.
        int video_imageHeight = (ScreenUtils.getScreenWidth()
                - SizeUtils.dp2px(30))
                * 320 / 685;
        // The cast expects ll_video's parent to be a RelativeLayout. Any other parent throws
        // ClassCastException.
        RelativeLayout.LayoutParams iv_imageParams = (RelativeLayout.LayoutParams) ll_video
                .getLayoutParams();
        iv_imageParams.height = video_imageHeight;
        ll_video.setLayoutParams(iv_imageParams);

        video_title.setText(video.title);

        // String.valueOf turns the counts into text. A bare int passed to setText would be read as
        // a resource id.
        views_number.setText(String.valueOf(video.readCount));
        video_time.setText(video.publishTime);
        comment_number.setText(String.valueOf(video.commentCount));
        // The literal string "null" is shown as empty.
        video_comefrom.setText("null".equals(video.articleFrom) ? "" : video.articleFrom);
        // 有角标时才显示
        if (!TextUtils.isEmpty(video.footer) && !"null".equals(video.footer)) {
            type.setVisibility(View.VISIBLE);
            // The badge keeps whatever background the layout gives it. Only its text and
            // visibility change here.
            type.setText(video.footer);
        } else {
            type.setVisibility(View.GONE);
        }

        // A null list, an empty list or an empty first URL keeps the live default image. The same
        // image is the load-start placeholder, so recycled rows do not show stale covers.
        if (video.thumbnails != null && !video.thumbnails.isEmpty()) {
            if (!TextUtils.isEmpty(video.thumbnails.get(0))) {
                ImageLoader.getInstance().displayImage(
                        video.thumbnails.get(0), video_image,
                        MyApplication.initDisplayImageOptions(context,
                                R.mipmap.ic_live_default),
                        new ImageLoadingListenerAdapter() {
                            @Override
                            public void onLoadingStarted(String imageUri,
                                                         View view) {
                                ImageView imageView = (ImageView) view;
                                imageView
                                        .setImageResource(R.mipmap.ic_live_default);
                            }
                        });
            } else {
                video_image.setImageResource(R.mipmap.ic_live_default);
            }
        } else {
            video_image.setImageResource(R.mipmap.ic_live_default);
        }

    }
}
