/*
 * Shows a list of people as LoveTopicBean items, each with avatar, nickname, summary, thread count
 * and a follow icon whose image tracks bean.isConcern. setData replaces the list and redraws it.
 * Tapping a row opens FollowActivity with the bean id. Tapping the icon sends a follow or unfollow
 * request through LoveBiz with type 2, and the bean and icon are updated only when the response
 * code is 200.
 */
package com.torvenia.mysz.activity.love.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.torvenia.mydevtool.base.BaseViewHolder;
import com.torvenia.mydevtool.base.BaseViewHolderAdapter;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.love.FollowActivity;
import com.torvenia.mysz.activity.love.biz.LoveBiz;
import com.torvenia.mysz.activity.love.model.LoveTopicBean;
import com.torvenia.mysz.application.MyApplication;

import java.util.List;

public class FollowPeopleAdapter extends BaseViewHolderAdapter {
    /**
     * Set through setData. getItemCount treats null as empty, and onBindViewHolder reads entries
     * by position.
     */
    public List<LoveTopicBean> mlist;
    /**
     * Passed as the second argument of MyApplication.isLogin when the follow icon is tapped.
     */
    private final int LOGIN = 2000;

    public FollowPeopleAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FollowPeopleHolder(context, View.inflate(context, R.layout.item_follow_people, null));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        final LoveTopicBean bean = mlist.get(position);
        final FollowPeopleHolder followPeopleHolder = (FollowPeopleHolder) holder;
        if (holder.itemView != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("id", bean.id);
                    intent.setClass(context, FollowActivity.class);
                    context.startActivity(intent);
                }
            });
        }
        followPeopleHolder.tvTitle.setText(bean.nickName);
        followPeopleHolder.tvContent.setText(bean.summary);
        // Concatenating with an empty string turns threadCount into text whatever its type.
        followPeopleHolder.tvCommentNumber.setText(bean.threadCount + "");

        Glide.with(context).load(bean.headImage).into(followPeopleHolder.image);
        // isConcern 0 shows ic_follow; any other value shows ic_unfollow.
        if (bean.isConcern == 0) {
            followPeopleHolder.ivFollow.setImageResource(R.mipmap.ic_follow);
        } else {
            followPeopleHolder.ivFollow.setImageResource(R.mipmap.ic_unfollow);
        }
        followPeopleHolder.ivFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.isLogin(context, LOGIN)) {
                    // The last argument is the wanted state, the opposite of the current one:
                    // isConcern 0 requests 1, and any other value requests 0.
                    LoveBiz.getIntsance().obtainFollow(context, bean.id, 2, (bean.isConcern == 0) ? 1 : 0, new AsyncHttpClientUtil.OnHttpRequestListener<String>() {
                        @Override
                        public void onHttpRequest(int code, String message, String requestType) {
                            // Only a 200 response flips isConcern, and it does so on the bean
                            // itself, so the new state survives rebinding; for example 0 becomes 1
                            // and the icon turns to ic_unfollow. The server message is shown in a
                            // toast whether or not the call succeeded.
                            if (code == 200){
                                if (bean.isConcern == 0) {
                                    bean.isConcern = 1;
                                    followPeopleHolder.ivFollow.setImageResource(R.mipmap.ic_unfollow);
                                } else {
                                    bean.isConcern = 0;
                                    followPeopleHolder.ivFollow.setImageResource(R.mipmap.ic_follow);
                                }
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return (mlist == null) ? 0 : mlist.size();
    }


    /**
     * Keeps the caller's list reference and rebinds every row.
     */
    public void setData(List<LoveTopicBean> list) {
        this.mlist = list;
        notifyDataSetChanged();
    }

    public class FollowPeopleHolder extends BaseViewHolder {
        private ImageView image;
        private TextView tvTitle;
        private ImageView ivFollow;
        private TextView tvContent;
        private TextView tvCommentNumber;


        public FollowPeopleHolder(Context context, View itemView) {
            super(context, itemView);
            image = (ImageView) getView(itemView, R.id.image);
            ivFollow = (ImageView) getView(itemView, R.id.iv_follow);
            tvTitle = (TextView) getView(itemView, R.id.tv_title);
            tvContent = (TextView) getView(itemView, R.id.tv_content);
            tvCommentNumber = (TextView) getView(itemView, R.id.tv_comment_number);
        }
    }

}
