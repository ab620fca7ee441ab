/*
 * Binds a single-video row, showing the title, view count, publish time twice, comment count,
 * source and an optional footer tag. The time appears once bare in video_time and once with a
 * label in time. The first thumbnail is drawn over the ll_video container, whose height is derived
 * from the screen width. Every missing or empty image falls back to ic_live_default.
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
 * 视频
 */
public class VideoHolder extends BaseViewHolder {
    private TextView type;
    private TextView views_number;
    private TextView video_time, time;
    private TextView video_title, video_comefrom, comment_number;

    private RelativeLayout ll_video;
    private ImageView video_image;
    private View itemView;

    public VideoHolder(Context context, View view) {
        super(context, view);
        this.itemView = view;
        ll_video = getView(itemView, R.id.ll_video);
        type = getView(itemView, R.id.type);
        views_number = getView(itemView, R.id.views_number);
        video_time = getView(itemView, R.id.video_time);
        video_title = getView(itemView, R.id.video_title);
        video_comefrom = getView(itemView, R.id.video_comefrom);
        time = getView(itemView, R.id.time);
        comment_number = getView(itemView, R.id.comment_number);
        video_image = getView(itemView, R.id.video_image);
    }

    @Override
    public void refreshUi(int position, BaseBean lBaseBean) {
        final NewListBean videoBean = (NewListBean) lBaseBean;
        // The container is sized to a 685:320 aspect of the screen width minus 30dp. On a 1080px
        // screen at 3x density that is (1080 - 90) * 320 / 685 = 316800 / 685, which truncates to
        // 462px.
        int float_imageHeigh =    (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30)) * 320/685 ;
        // The cast requires ll_video to sit in a RelativeLayout.
        RelativeLayout.LayoutParams ll_video_params = (RelativeLayout.LayoutParams) ll_video.getLayoutParams();
        ll_video_params.height = float_imageHeigh;
        ll_video.setLayoutParams(ll_video_params);
        video_title.setText(videoBean.title);
        views_number.setText(videoBean.readCount + " " + context.getString(R.string.view));
        video_time.setText(videoBean.publishTime);
        time.setText(context.getString(R.string.time) + videoBean.publishTime);
        comment_number.setText(context.getString(R.string.comment) + videoBean.commentCount);
        // A source holding the literal text "null" is shown as an empty string.
        video_comefrom.setText("null".equals(videoBean.articleFrom) ? "" : videoBean.articleFrom);
        // The footer tag is removed from layout when the footer is empty or "null", and shows the
        // footer text otherwise.
        if (TextUtils.isEmpty(videoBean.footer) || "null".equals(videoBean.footer)) {
            type.setVisibility(View.GONE);
        } else {
            type.setVisibility(View.VISIBLE);
            type.setText(videoBean.footer);
        }
        // Only the first URL is used. A null or empty list, or an empty first URL, sets the
        // placeholder with no load request.
        if (videoBean.thumbnails != null && !videoBean.thumbnails.isEmpty()) {
            if (!TextUtils.isEmpty(videoBean.thumbnails.get(0))) {
                // The placeholder is set again when loading starts, so the view does not show an
                // older bitmap while the request runs.
                ImageLoader.getInstance().displayImage(videoBean.thumbnails.get(0), video_image, MyApplication.initDisplayImageOptions(context,R.mipmap.ic_live_default), new ImageLoadingListenerAdapter() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        ((ImageView) view).setImageResource(R.mipmap.ic_live_default);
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
