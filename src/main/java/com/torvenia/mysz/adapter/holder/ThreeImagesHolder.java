/*
 * Binds a three-picture news row, showing the title, publish time, a source-or-footer label and up
 * to three thumbnails in ColorFilterImageView slots. refreshUi sets the height of the row's image
 * container from the screen width and calls setImgColorFilter on every slot. It then starts loads
 * for the first three non-empty URLs and resets any slot beyond the thumbnail count to the
 * placeholder. The label prefers footer over articleFrom. Its styling follows the static
 * ColorFilterImageView.isFilter flag, read at each bind.
 */
package com.torvenia.mysz.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.torvenia.mydevtool.base.BaseViewHolder;
import com.torvenia.mydevtool.model.BaseBean;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.home.model.NewListBean;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.view.ColorFilterImageView;
import com.torvenia.mysz.view.ImageLoadingListenerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 3图
 */

public class ThreeImagesHolder extends BaseViewHolder {

    private TextView news_title;
    private TextView news_comefrom, news_time;

    ColorFilterImageView first_news_image;
    ColorFilterImageView second_news_image;
    ColorFilterImageView third_news_image;
    private LinearLayout ll_video;
    public ThreeImagesHolder(Context context, View view) {
        super(context, view);
        ll_video =  getView(view, R.id.ll_video);
        news_title = getView(view, R.id.news_title);
        news_comefrom = getView(view, R.id.news_comefrom);
        news_time = getView(view, R.id.news_time);
        first_news_image = getView(view, R.id.first_news_image);
        second_news_image = getView(view, R.id.second_news_image);
        third_news_image = getView(view, R.id.third_news_image);
    }

    @Override
    public void refreshUi(int position, BaseBean lBaseBean) {
        // The expression is evaluated left to right in integers. A 1080px screen at 3x density
        // gives (1080 - 120) / 3 = 320, then 320 * 145 = 46400, then 46400 / 220 = 210px.
        int float_imageHeigh =    (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(40)) / 3 * 145 / 220 ;
        // The height goes on the ll_video container rather than on each image, and the cast
        // requires that container to sit in a LinearLayout.
        LinearLayout.LayoutParams ll_video_params = (LinearLayout.LayoutParams) ll_video.getLayoutParams();
        ll_video_params.height = float_imageHeigh;
        ll_video.setLayoutParams(ll_video_params);
        final NewListBean newsBean = (NewListBean) lBaseBean;
        news_title.setText(newsBean.title);
        news_time.setText(context.getString(R.string.time) + newsBean.publishTime);
        ColorFilterImageView[] imageViewArray = {first_news_image, second_news_image, third_news_image};
        // Every slot gets setImgColorFilter on every bind, before any image load starts.
        for (int i = 0; i < imageViewArray.length; i++) {
            imageViewArray[i].setImgColorFilter();
        }
        if (newsBean.thumbnails != null && !newsBean.thumbnails.isEmpty()) {
            // Only indexes below both the list size and three are loaded; an empty URL inside that
            // range takes the placeholder branch instead.
            for (int i = 0; i < Math.min(newsBean.thumbnails.size(), imageViewArray.length); i++) {
                if (!TextUtils.isEmpty(newsBean.thumbnails.get(i))) {
                    ImageLoader.getInstance().displayImage(newsBean.thumbnails.get(i), imageViewArray[i], MyApplication.initDisplayImageOptions(context, R.mipmap.ic_default), new ImageLoadingListenerAdapter() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            ((ImageView) view).setImageResource(R.mipmap.ic_default);
                        }
                    });
                } else {
                    imageViewArray[i].setImageResource(R.mipmap.ic_default);
                }
            }
        }
        // Starts at the thumbnail count and cancels pending loads in the slots after it. One URL
        // clears slots 1 and 2, a null list clears all three, and three or more URLs skip the
        // loop.
        for (int i = newsBean.thumbnails == null ? 0 : newsBean.thumbnails.size(); i < imageViewArray.length; i++) {
            ImageLoader.getInstance().cancelDisplayTask(imageViewArray[i]);
            imageViewArray[i].setImageResource(R.mipmap.ic_default);
        }
        String footer = newsBean.footer;
        String articleFrom = newsBean.articleFrom;
        // The label is removed from layout only when both footer and articleFrom are empty or the
        // literal text "null".
        if ((TextUtils.isEmpty(footer) || "null".equals(footer)) && (TextUtils.isEmpty(articleFrom) || "null".equals(articleFrom))) {
            news_comefrom.setVisibility(View.GONE);
        } else {
            news_comefrom.setVisibility(View.VISIBLE);
            // Without a usable footer the label shows articleFrom as plain gray text. Background 0
            // removes a badge left from an earlier bind of this reused view.
            if (TextUtils.isEmpty(footer) || "null".equals(footer)) {
                news_comefrom.setText(articleFrom);
                news_comefrom.setBackgroundResource(0);
                news_comefrom.setTextColor(context.getResources().getColor(     ColorFilterImageView.isFilter?R.color.text_gray:R.color.text_gray));
            } else {
                // A usable footer wins and is drawn as a badge: a gray shape and gray text when
                // isFilter is set, otherwise a red shape and red text.
                news_comefrom.setText(footer);
                news_comefrom.setBackgroundResource(ColorFilterImageView.isFilter ? R.drawable.item_gray_shape : R.drawable.item_red_shape);
                news_comefrom.setTextColor(context.getResources().getColor(ColorFilterImageView.isFilter?R.color.text_gray:R.color.red_text));
            }
        }

    }
}
