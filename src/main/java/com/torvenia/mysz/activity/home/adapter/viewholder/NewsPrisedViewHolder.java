/*
 * Binds the like-and-share row of a news detail list to a NewListBean and sends like requests.
 * convertView looks up the views and routes the four share buttons to onClick. refreshNewsData
 * must run after convertView; it draws the like icon and count and attaches the like listener. A
 * like tap is checked against CanLike, then goes to prised, which calls NewsBiz.newsPrised and
 * redraws the row from the returned code. The holder-level dianZan flag is set after a successful
 * like, and from then on a logged-in user's taps only show a toast.
 */
package com.torvenia.mysz.activity.home.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenia.mydevtool.model.BaseBean;
import com.torvenia.mydevtool.utils.JsonUtils;
import com.torvenia.mydevtool.utils.ToastUtils;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.home.NewsDetailActivity;
import com.torvenia.mysz.activity.home.biz.NewsBiz;
import com.torvenia.mysz.activity.home.model.NewListBean;
import com.torvenia.mysz.application.MyApplication;

import java.util.List;

/**
 * 点赞和分享
 */

public class NewsPrisedViewHolder extends BaseViewHolder implements View.OnClickListener{


    private ImageView prised_btn;
    private TextView newsprised_tv;
    private View top_line,share_wechat,share_wechatmoments,share_qq,share_link;

    /**
     * Shared by every item this holder binds, not stored per bean; it starts false and is set only
     * in the prised callback.
     */
    private Boolean dianZan = false;


    public NewsPrisedViewHolder(Context context) {
        super(context);

    }

    @Override
    public void convertView(int position, View view) {
        prised_btn = getView(view, R.id.prised_btn);
        newsprised_tv = getView(view, R.id.newsprised_tv);
        top_line = getView(view, R.id.top_line);
        share_wechat = getView(view, R.id.share_wechat);
        share_wechatmoments = getView(view, R.id.share_wechatmoments);
        share_qq = getView(view, R.id.share_qq);
        share_link = getView(view, R.id.share_link);

        share_wechat.setOnClickListener(this);
        share_wechatmoments.setOnClickListener(this);
        share_qq.setOnClickListener(this);
        share_link.setOnClickListener(this);

    }

    @Override
    public void refreshData(List<NewListBean> data, int position) {

    }

    @Override
    public void refreshNewsData(List<BaseBean> data, int position) {

        // The first row hides its top divider; INVISIBLE keeps the space the divider takes, so row
        // heights stay the same.
        top_line.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        final NewListBean bean = (NewListBean) data.get(position);
        //是否点赞了
        prised_btn.setImageResource(bean.Liked == 0 ? R.mipmap.icon_news_prised_default : R.mipmap.icon_news_prised);
        newsprised_tv.setText(String.format(context.getString(R.string.newsprised_num), String.valueOf(bean.LikeCount)));

        // A new listener is set on each bind so that it captures the bean of the current position.
        prised_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //CanLike（0关闭，1可点）
                if(bean.CanLike == 1){
                    prised(bean);
                }else {
                    Toast.makeText(context,"该点赞功能正在维护中",Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Skips the request when the user is logged in and this holder has already liked; otherwise it
     * sends type 1 with the news GlobalID.
     */
    private void prised(final NewListBean bean) {

        //判断是否登录
        if (MyApplication.isLogin(context) && dianZan) {
            ToastUtils.toast(context, context.getString(R.string.liked));
            prised_btn.setImageResource(R.mipmap.icon_news_prised);
            return;
        }
        NewsBiz.getIntsance().newsPrised(context, bean.GlobalID,1, new NewsBiz.OnPrisedListener() {
            @Override
            public void onPrised(int code, String msg, String data, long timesamp) {
                // The server message is shown when checkStringNotNull accepts it; otherwise the
                // like_failed text is used.
                ToastUtils.toast(context, JsonUtils.checkStringNotNull(msg) ? msg : context.getString(R.string.like_failed));
                if (code == 200) {
                    prised_btn.setImageResource(R.mipmap.icon_news_prised);
                    // Only the text shows LikeCount + 1; bean.LikeCount keeps its value, so a
                    // later refreshNewsData shows the stored count again. For example, 10 shows as
                    // 11.
                    newsprised_tv.setText(String.format(context.getString(R.string.newsprised_num), String.valueOf(bean.LikeCount + 1)));
                    dianZan = MyApplication.isLogin(context);
                } else if(code==400){
                    prised_btn.setImageResource(R.mipmap.icon_news_prised);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Shares only when the holder was built with a NewsDetailActivity context; with any other
        // context these taps do nothing.
        if(context instanceof NewsDetailActivity){
            //1：朋友圈，2：qq，4：链接
            int type = 0;
            // share_wechat keeps 0 and, for example, share_qq sends 2 to shareWithOutUi.
            switch (v.getId()){
                case R.id.share_wechat:
                    type = 0;
                    break;
                case R.id.share_wechatmoments:
                    type = 1;
                    break;
                case R.id.share_qq:
                    type = 2;
                    break;
                case R.id.share_link:
                    type = 4;
                    break;
            }
            ((NewsDetailActivity)context).shareWithOutUi(type);

        }

    }
}
