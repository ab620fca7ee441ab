/*
 * Binds a row that shows two articles side by side from one NewListBean. The plain fields describe
 * the left article and the fields ending in 1 describe the right. Each half gets a title, a
 * labelled publish time and a source label styled by setComfrom. A click on either half builds a
 * fresh NewListBean holding only that article's type and global id. That bean is handed to
 * BannerRedirectUtils.recirect to open the article.
 */
package com.torvenia.mysz.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvenia.mydevtool.base.BaseViewHolder;
import com.torvenia.mydevtool.model.BaseBean;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.BannerRedirectUtils;
import com.torvenia.mysz.activity.home.model.NewListBean;
import com.torvenia.mysz.view.ColorFilterImageView;

/**
 * 两图文
 */

public class TwoContentsHolder extends BaseViewHolder {

    private View itemView = null;

    private RelativeLayout rl_left;
    private RelativeLayout rl_right;
    private TextView first_news_title;
    private TextView first_news_comefrom, first_news_time;

    private TextView second_news_title;
    private TextView second_news_comefrom, second_news_time;

    public TwoContentsHolder(Context context, View view) {
        super(context, view);
        rl_left = getView(view, R.id.rl_left);
        rl_right = getView(view, R.id.rl_right);
        first_news_title = getView(view, R.id.first_news_title);
        first_news_comefrom = getView(view, R.id.first_news_comefrom);
        first_news_time = getView(view, R.id.first_news_time);
        second_news_title = getView(view, R.id.second_news_title);
        second_news_comefrom = getView(view, R.id.second_news_comefrom);
        second_news_time = getView(view, R.id.second_news_time);
    }

    @Override
    public void refreshUi(int position, BaseBean lBaseBean) {

         final NewListBean newsBean = (NewListBean) lBaseBean;
        first_news_title.setText(newsBean.title);
        first_news_time.setText(context.getString(R.string.time) + newsBean.publishTime);
        second_news_title.setText(newsBean.title1);
        second_news_comefrom.setText(newsBean.articleFrom1);
        second_news_time.setText(context.getString(R.string.time) + newsBean.publishTime1);
        String footer_first = newsBean.footer;
        String articleFrom_first = newsBean.articleFrom;
        String footer_sec = newsBean.footer1;
        String articleFrom_sec = newsBean.articleFrom1;
        // setComfrom runs once per half, with the left article's footer and source and then the
        // right article's.
        setComfrom(first_news_comefrom, footer_first, articleFrom_first);
        setComfrom(second_news_comefrom, footer_sec, articleFrom_sec);

        // The redirect bean carries only articleType and globalId; every other field of the new
        // NewListBean stays at its default.
        rl_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewListBean bean = new NewListBean();
                bean.articleType = newsBean.articleType;
                bean.globalId = newsBean.globalId;
                BannerRedirectUtils.recirect(context, bean);
            }
        });
        // The right half takes its type and id from the fields ending in 1.
        rl_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewListBean bean = new NewListBean();
                bean.articleType = newsBean.articleType1;
                bean.globalId = newsBean.globalId1;
                BannerRedirectUtils.recirect(context, bean);
            }
        });
    }

    /**
     * A value counts as usable only when it is non-empty and at most two characters long. If
     * neither value is usable the label turns INVISIBLE, keeping its space. Footer "AB" shows as a
     * badge. Footer "ABC" with source "XY" shows "XY" as plain text. TextUtils.isEmpty is checked
     * first, so a null value never reaches length().
     */
    public void setComfrom(TextView textView, String footer, String articleFrom) {
        if ((TextUtils.isEmpty(footer) || footer.length() > 2) && (TextUtils.isEmpty(articleFrom) || articleFrom.length() > 2)) {
            textView.setVisibility(View.INVISIBLE);
        } else {
            textView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(footer) || footer.length() > 2) {
                textView.setText(articleFrom);
                // Clearing the background removes a badge left from an earlier bind of this reused
                // view.
                textView.setBackgroundResource(0);
                textView.setTextColor(context.getResources().getColor(R.color.text_gray));
            } else {
                textView.setText(footer);
                // The badge and text are gray while ColorFilterImageView.isFilter is set, and red
                // otherwise.
                textView.setBackgroundResource(ColorFilterImageView.isFilter?R.drawable.item_gray_shape:R.drawable.item_red_shape);
                textView.setTextColor(context.getResources().getColor(ColorFilterImageView.isFilter?R.color.text_gray:R.color.red_text));
            }
        }
    }
}
