/*
 * Binds one list item into a live-video row. The row shows a cover sized from the screen width,
 * the title, the read count in two forms, and a badge background chosen by the global filter flag.
 * Below that is a strip of five circular avatars. Each bind rebuilds the strip from scratch with
 * default portraits, then starts portrait loads for up to the first five users that have a
 * portrait URL.
 */
package com.torvenia.mysz.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.torvenia.mydevtool.application.BaseApplication;
import com.torvenia.mydevtool.base.BaseViewHolder;
import com.torvenia.mydevtool.model.BaseBean;
import com.torvenia.mydevtool.view.CircularImage;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.home.model.NewListBean;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.view.ColorFilterImageView;
import com.torvenia.mysz.view.ImageLoadingListenerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 仅直播视频
 */
public class LiveHolder extends BaseViewHolder {

    private View itemView;
    private RelativeLayout ll_video;
    private TextView title, type, tv_scan, views_number;
    private ImageView video_image;
    private LinearLayout ll_image;
    private RelativeLayout rl_views;

    public LiveHolder(Context context, View itemView) {
        super(context, itemView);
        this.itemView = itemView;
        ll_video = (RelativeLayout) getView(itemView, R.id.ll_video);
        title = (TextView) getView(itemView, R.id.title);
        type = (TextView) getView(itemView, R.id.type);
        tv_scan = (TextView) getView(itemView, R.id.tv_scan);
        views_number = (TextView) getView(itemView, R.id.views_number);
        video_image = (ImageView) getView(itemView, R.id.video_image);
        ll_image = (LinearLayout) getView(itemView, R.id.ll_image);
        rl_views = (RelativeLayout) getView(itemView, R.id.rl_views);
    }

    @Override
    public void refreshUi(int position, BaseBean bean) {
        final NewListBean video = (NewListBean) bean;
        // Worked example: a width of 1080 px at density 3 gives (1080 - 90) * 320 / 685 = 316800 /
        // 685, which is 462 px after truncation.
        int video_imageHeight = (ScreenUtils.getScreenWidth()
                - SizeUtils.dp2px(30))
                * 320 / 685;
        // The cast expects ll_video's parent to be a LinearLayout. Any other parent throws
        // ClassCastException.
        LinearLayout.LayoutParams iv_imageParams = (LinearLayout.LayoutParams) ll_video
                .getLayoutParams();
        iv_imageParams.height = video_imageHeight;
        ll_video.setLayoutParams(iv_imageParams);

        title.setText(video.title);

        views_number.setText(String.valueOf(video.readCount));
        // The count is joined with a space and the localized "view" string.
        tv_scan.setText(video.readCount + " " + context.getString(R.string.view));
        // Only the badge background follows isFilter. Its text is not set here.
        type.setBackgroundResource(ColorFilterImageView.isFilter ? R.drawable.footer_gray_shape
                : R.drawable.footer_red_shape);
        // A null list, an empty list or an empty first URL leaves the live default image as the
        // cover.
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
        // Clearing first stops repeated binds of a recycled row from piling up extra avatars.
        ll_image.removeAllViews();
        // Five equal squares share the width left after 100dp and 150 px of margins, which is five
        // right margins of 30 px. For example, at 1080 px and density 3 this gives (1080 - 300 -
        // 150) / 5 = 126 px.
        int width = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(100) - 150) / 5;

        // Keeps the new avatars by slot so user portraits can be loaded into matching positions
        // below.
        final CircularImage[] v = new CircularImage[5];
        for (int i = 0; i < 5; i++) {
            final CircularImage imageView = new CircularImage(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    width, width);
            // The margins are raw pixels, not dp, which matches the 150 subtracted in the width
            // above.
            layoutParams.setMargins(0, 0, 30, 0);

            imageView.setLayoutParams(layoutParams);
            // Every slot starts with the default portrait. Slots without a matching user, or whose
            // user has an empty portrait, keep it.
            imageView.setImageResource(R.mipmap.person_default);
            ll_image.addView(imageView, i);

            v[i] = imageView;

        }

        if (video.users != null && !video.users.isEmpty()) {
            // 加载列表图片
            for (int i = 0; i < video.users.size(); i++) {
                // Users past the fifth are ignored, since the array has only five slots.
                if (i <= 4) {
                    if (!TextUtils.isEmpty(video.users.get(i).portrait)) {
                        ImageLoader.getInstance().displayImage(
                                video.users.get(i).portrait, v[i],
                                BaseApplication.options);
                    }
                }
            }
        }

    }
}
