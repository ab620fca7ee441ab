/*
 * Binds a related-article row: thumbnail, title, optional source and publish time. A tap opens
 * NewsDetailActivity with the article's globalId. convertView caches the child views and the root
 * view, refreshNewsData fills them from a RelatedArticleBean, and refreshData is left empty.
 */
package com.torvenia.mysz.activity.home.adapter.viewholder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvenia.mydevtool.model.BaseBean;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.home.NewsDetailActivity;
import com.torvenia.mysz.activity.home.model.NewListBean;
import com.torvenia.mysz.activity.home.model.RelatedArticleBean;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NewsImageTextHolder extends BaseViewHolder {
    private ImageView news_image;
    private TextView news_title;
    private TextView news_comefrom;
    private TextView news_time;
    private View view;
    public NewsImageTextHolder(Context context, OnSmartChangeListener onSmartChangeListener) {
        super(context);
    }


    public NewsImageTextHolder(Context context) {
        super(context);
    }

    @Override
    public void convertView(int i, View view) {
        this.view = view;

        news_image = (ImageView) getView(view, R.id.news_image);
        news_title = (TextView) getView(view, R.id.news_title);
        news_comefrom = (TextView) getView(view, R.id.news_comefrom);
        news_time = (TextView) getView(view, R.id.news_time);
    }

    @Override
    public void refreshNewsData(List<BaseBean> list, int i) {
        // The item at this position must be a RelatedArticleBean, otherwise the cast throws.
        final RelatedArticleBean bean = (RelatedArticleBean)list.get(i);

        //region 设置图片
        if (!TextUtils.isEmpty(bean.shareThumbnail)){
            // When there is no thumbnail URL, the default image is set instead, so a reused row
            // does not keep another article's picture.
            ImageLoader.getInstance().displayImage(bean.shareThumbnail,news_image, MyApplication.options);
        }else {
            news_image.setImageResource(R.mipmap.ic_default);
        }
        //endregion

        //region 设置标题
        news_title.setText(bean.title);
        //endregion

        //region 设置来源
        String articleFrom = bean.articleFrom;
        // Visibility is set in both branches because a reused row may have been hidden by an
        // earlier bind.
        if (TextUtils.isEmpty(articleFrom)){
            news_comefrom.setVisibility(View.GONE);
        }else {
            news_comefrom.setVisibility(View.VISIBLE);
            news_comefrom.setText(articleFrom);
        }
        //endregion

        //region 设置时间
        // 秒级时间戳转毫秒后格式化
        String publishTime = Utils.changeTime2Date(String.valueOf(bean.publishTimestamp * 1000L));
        // Multiplying by 1000L makes the product a long, so a large count of seconds cannot wrap
        // as an int. For example, 90 seconds becomes the string "90000" before
        // Utils.changeTime2Date formats it.
        news_time.setText("时间: "+publishTime);
        //endregion

        //region 条目监听
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The article's globalId is passed as the "id" extra.
                context.startActivity(new Intent(context, NewsDetailActivity.class).putExtra("id",bean.globalId));
            }
        });
        //endregion
    }

    @Override
    public void refreshData(List<NewListBean> dtas, int position) {

    }
}
