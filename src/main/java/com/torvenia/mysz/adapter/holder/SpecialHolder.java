/*
 * Binds one list item into a special-topic row. The topic title is shown with custom fonts, and a
 * large image is sized from the screen width. Below it sit the first article's title, the prefixed
 * publish time, a footer badge and the source text. The image gets the color filter on each bind
 * before the first thumbnail is loaded with the large default placeholder.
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
import com.torvenia.mysz.utils.TextFontUtils;
import com.torvenia.mysz.view.ColorFilterImageView;
import com.torvenia.mysz.view.ImageLoadingListenerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 专题：标题 + 大图 + 首条新闻
 */
public class SpecialHolder extends BaseViewHolder {
	private TextView tv_title, type;
	private ColorFilterImageView news_image;
	private TextView news_title, news_comefrom, news_time;
	private View itemView;

	public SpecialHolder(Context context, View itemView) {
		super(context, itemView);
		this.itemView = itemView;
		tv_title = (TextView) getView(itemView, R.id.tv_title);
		type = (TextView) getView(itemView, R.id.type);
		news_image = (ColorFilterImageView) getView(itemView, R.id.news_image);
		news_title = (TextView) getView(itemView, R.id.news_title);
		news_comefrom = (TextView) getView(itemView, R.id.news_comefrom);
		news_time = (TextView) getView(itemView, R.id.news_time);
	}

	@Override
	public void refreshUi(int position, BaseBean bean) {
		// Same 25:69 ratio as the large-image news row. For example, (1080 - 90) * 25 / 69 = 358
		// px at width 1080 and density 3.
		int news_imageHeight = (ScreenUtils.getScreenWidth()
				- SizeUtils.dp2px(30))
				* 25 / 69;
		// The cast expects the image's parent to be a RelativeLayout. Any other parent throws
		// ClassCastException.
		RelativeLayout.LayoutParams nwes_imageParams = (RelativeLayout.LayoutParams) news_image
				.getLayoutParams();
		nwes_imageParams.height = news_imageHeight;
		news_image.setLayoutParams(nwes_imageParams);

		final NewListBean news = (NewListBean) bean;
		// The header shows the topic's own title, while news_title below shows firstArticleTitle.
		tv_title.setText(news.title);
		// Fonts are applied after the text on every bind, so recycled rows get them too.
		TextFontUtils.setFonts(context, tv_title);
		news_title.setText(news.firstArticleTitle);
		news_time.setText(context.getString(R.string.time)
				+ news.publishTime);
		news_image.setImgColorFilter();
		// A null list, an empty list or an empty first URL leaves the large default image.
		if (news.thumbnails != null && !news.thumbnails.isEmpty()) {
			if (!TextUtils.isEmpty(news.thumbnails.get(0))) {
				ImageLoader.getInstance().displayImage(
						news.thumbnails.get(0), news_image,
						BaseApplication.options,
						new ImageLoadingListenerAdapter() {
							@Override
							public void onLoadingStarted(String imageUri,
														 View view) {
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

		// The badge appears only for a real footer, meaning not empty and not the literal "null".
		// Its background follows the static isFilter flag.
		if (!TextUtils.isEmpty(footer) && !"null".equals(footer)) {
			type.setVisibility(View.VISIBLE);
			type.setText(footer);
			type.setBackgroundResource(ColorFilterImageView.isFilter ? R.drawable.footer_gray_shape
					: R.drawable.footer_red_shape);
		} else {
			type.setVisibility(View.GONE);
		}

		// The source text is always set, whether or not a footer exists, with a literal "null"
		// shown as empty.
		news_comefrom.setText("null".equals(articleFrom) ? "" : articleFrom);

	}
}
