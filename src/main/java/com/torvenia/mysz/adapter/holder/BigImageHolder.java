/*
 * Binds one list item into a large-image news row. The constructor looks up the image, title,
 * source and time views once and applies the image's color filter. Each refreshUi call does four
 * things in turn: it sizes the image from the screen width, fills the title and the prefixed
 * publish time, loads the first thumbnail through the image loader with a large default
 * placeholder, and then shows, restyles or hides the source label from the footer and articleFrom
 * fields.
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
import com.torvenia.mydevtool.application.BaseApplication;
import com.torvenia.mydevtool.base.BaseViewHolder;
import com.torvenia.mydevtool.model.BaseBean;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.home.model.NewListBean;
import com.torvenia.mysz.view.ColorFilterImageView;
import com.torvenia.mysz.view.ImageLoadingListenerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 大图新闻
 */
public class BigImageHolder extends BaseViewHolder {
    private ColorFilterImageView news_image;
    private TextView news_title, news_comefrom, news_time;

    public BigImageHolder(Context context, View itemView) {
        super(context, itemView);
        news_image = (ColorFilterImageView) getView(itemView, R.id.news_image);
        news_title = (TextView) getView(itemView, R.id.news_title);
        news_comefrom = (TextView) getView(itemView, R.id.news_comefrom);
        news_time = (TextView) getView(itemView, R.id.news_time);
        // The filter is applied once here, when the holder is built, and not again on each bind.
        news_image.setImgColorFilter();
    }

    @Override
    public void refreshUi(int position, BaseBean bean) {
        // Height is a fixed 25:69 share of the screen width minus 30dp. For example, a width of
        // 1080 px at density 3 gives (1080 - 90) * 25 / 69 = 24750 / 69, which is 358 px after
        // integer truncation. Multiplying before dividing keeps that precision.
        int news_imageHeight = (ScreenUtils.getScreenWidth()
                - SizeUtils.dp2px(30))
                * 25 / 69;
        // The cast expects the image's parent to be a RelativeLayout. Any other parent layout
        // makes this throw ClassCastException.
        RelativeLayout.LayoutParams nwes_imageParams = (RelativeLayout.LayoutParams) news_image
                .getLayoutParams();
        nwes_imageParams.height = news_imageHeight;
        news_image.setLayoutParams(nwes_imageParams);

        NewListBean news = (NewListBean) bean;
        news_title.setText(news.title);
        // Plain string concatenation, so a null publishTime shows up as the text "null" after the
        // prefix.
        news_time.setText(context.getString(R.string.time)
                + news.publishTime);
        // Only the first thumbnail is used. A null list, an empty list or an empty first URL all
        // end with the default large image.
        if (news.thumbnails != null && !news.thumbnails.isEmpty()) {
            if (!TextUtils.isEmpty(news.thumbnails.get(0))) {
                ImageLoader.getInstance().displayImage(
                        news.thumbnails.get(0), news_image,
                        BaseApplication.options,
                        new ImageLoadingListenerAdapter() {
                            @Override
                            public void onLoadingStarted(String imageUri,
                                                         View view) {
                                // Resetting to the placeholder when loading starts stops a
                                // recycled row from showing the previous item's picture until the
                                // new one arrives.
                                ImageView imageView = (ImageView) view;
                                imageView
                                        .setImageResource(R.mipmap.ic_home_big_default);
                            }
                        });
            } else {
                news_image.setImageResource(R.mipmap.ic_home_big_default);
            }
        } else {
            news_image.setImageResource(R.mipmap.ic_home_big_default);
        }

        String footer = news.footer;
        String articleFrom = news.articleFrom;
        // The literal string "null" counts as missing, the same as empty. The label shows if
        // either field has real text.
        if ((!TextUtils.isEmpty(footer) && !"null".equals(footer)) || (!TextUtils.isEmpty(articleFrom) && !"null".equals(articleFrom))) {
            news_comefrom.setVisibility(View.VISIBLE);
            // The footer takes priority over articleFrom when both are present.
            if (!TextUtils.isEmpty(footer) && !"null".equals(footer)) {
                news_comefrom.setText(footer);
                // The static isFilter flag picks the gray or red background and text color, so
                // every row follows the same global switch.
                news_comefrom
                        .setBackgroundResource(ColorFilterImageView.isFilter ? R.drawable.item_gray_shape
                                : R.drawable.item_red_shape);
                news_comefrom.setTextColor(context.getResources()
                        .getColor(ColorFilterImageView.isFilter ? R.color.text_gray : R.color.red_text));
            } else {
                news_comefrom.setText(articleFrom);
                // Resource id 0 removes any background left on a recycled view by an earlier
                // footer-styled bind.
                news_comefrom.setBackgroundResource(0);
                news_comefrom.setTextColor(context.getResources().getColor(R.color.text_gray));
            }
        } else {
            // INVISIBLE keeps the label's space in the layout, so rows without a source keep the
            // same height.
            news_comefrom.setVisibility(View.INVISIBLE);
        }
    }
}
