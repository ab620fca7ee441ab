/*
 * Binds one list item into a small-image news row: title, prefixed publish time, an image and a
 * source label. On each bind the image gets the color filter again and the first thumbnail is
 * loaded with a small default placeholder. The singular thumbnail field is then loaded into the
 * same view if present. The source label follows the same footer-first, "null"-as-missing rule as
 * the large-image row, but is collapsed instead of hidden when both fields are empty.
 */
package com.torvenia.mysz.adapter.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvenia.mydevtool.base.BaseViewHolder;
import com.torvenia.mydevtool.model.BaseBean;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.home.model.NewListBean;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.view.ColorFilterImageView;
import com.torvenia.mysz.view.ImageLoadingListenerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 单条新闻（小图）
 */
public class DefaultNewsHolder extends BaseViewHolder {

    private View itemView;
    private ColorFilterImageView news_image;
    private TextView news_title, news_comefrom, news_time;

    public DefaultNewsHolder(Context context, View itemView) {
        super(context, itemView);
        this.itemView = itemView;
        news_image = (ColorFilterImageView) getView(itemView, R.id.news_image);
        news_title = (TextView) getView(itemView, R.id.news_title);
        news_comefrom = (TextView) getView(itemView, R.id.news_comefrom);
        news_time = (TextView) getView(itemView, R.id.news_time);
    }

    @Override
    public void refreshUi(int position, BaseBean bean) {
        final NewListBean news = (NewListBean) bean;
        news_title.setText(news.title);
        news_time.setText(context.getString(R.string.time)
                + news.publishTime);
        // The filter is applied on every bind, so a recycled view picks up the current state of
        // the global filter setting.
        news_image.setImgColorFilter();

        // A null list, an empty list or an empty first URL falls back to the default small image.
        if (news.thumbnails != null && !news.thumbnails.isEmpty()) {
            if (!TextUtils.isEmpty(news.thumbnails.get(0))) {
                // The view is tagged with the URL being requested for it.
                news_image.setTag(news.thumbnails.get(0));
                ImageLoader.getInstance().displayImage(
                        news.thumbnails.get(0),
                        news_image,
                        MyApplication.initDisplayImageOptions(context,
                                R.mipmap.ic_default),
                        new ImageLoadingListenerAdapter() {
                            @Override
                            public void onLoadingStarted(String imageUri,
                                                         View view) {
                                // Placeholder shown at load start so a recycled row does not keep
                                // the previous item's picture.
                                ImageView imageView = (ImageView) view;
                                imageView
                                        .setImageResource(R.mipmap.ic_default);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri,
                                                          View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view,
                                        loadedImage);
                                ImageView imageView = (ImageView) view;

                                if (view.equals(news_image.getTag())) {
                                    imageView.setImageBitmap(loadedImage);
                                }

                            }
                        });
            } else {
                news_image.setImageResource(R.mipmap.ic_default);
            }
        } else {
            news_image.setImageResource(R.mipmap.ic_default);
        }
        // This second request targets the same ImageView after the thumbnails request. When both
        // fields are set, the single thumbnail is the one asked for last for this view.
        if (!TextUtils.isEmpty(news.thumbnail)) {
            ImageLoader.getInstance().displayImage(
                    news.thumbnail,
                    news_image,
                    MyApplication.initDisplayImageOptions(context,
                            R.mipmap.ic_default),
                    new ImageLoadingListenerAdapter() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            ImageView imageView = (ImageView) view;
                            imageView.setImageResource(R.mipmap.ic_default);
                        }
                    });
        }
        String footer = news.footer;
        String articleFrom = news.articleFrom;
        // Empty text and the literal "null" both count as missing. The label appears if either
        // field has real text.
        if ((!TextUtils.isEmpty(footer) && !"null".equals(footer)) || (!TextUtils.isEmpty(articleFrom) && !"null".equals(articleFrom))) {
            news_comefrom.setVisibility(View.VISIBLE);
            // Footer wins. Its background and color follow the static isFilter flag.
            if (!TextUtils.isEmpty(footer) && !"null".equals(footer)) {
                news_comefrom.setText(footer);
                news_comefrom
                        .setBackgroundResource(ColorFilterImageView.isFilter ? R.drawable.item_gray_shape
                                : R.drawable.item_red_shape);
                news_comefrom.setTextColor(context.getResources()
                        .getColor(ColorFilterImageView.isFilter ? R.color.text_gray : R.color.red_text));
            } else {
                news_comefrom.setText(articleFrom);
                // Resource id 0 clears a footer background left over on a recycled view.
                news_comefrom.setBackgroundResource(0);
                news_comefrom.setTextColor(context.getResources().getColor(R.color.text_gray));
            }
        } else {
            // GONE removes the label's space, unlike the INVISIBLE used by the large-image row.
            news_comefrom.setVisibility(View.GONE);
        }

    }
}
