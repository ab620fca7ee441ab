/*
 * Lists topics as LoveTopicBean items, each with cover photo, title, summary, thread count and a
 * follow icon driven by bean.isConcern and the isAll flag passed to setData. Tapping a row opens
 * TopicActivity with the bean id. Tapping the icon, once isLogin passes, sends a follow or
 * unfollow request through LoveBiz with type 1 and updates the bean and icon on a 200 response.
 * With isAll set, a topic whose isConcern is 1 shows ic_remove_follow and its icon ignores taps.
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
import com.torvenia.mysz.activity.love.TopicActivity;
import com.torvenia.mysz.activity.love.biz.LoveBiz;
import com.torvenia.mysz.activity.love.model.LoveTopicBean;
import com.torvenia.mysz.application.MyApplication;

import java.util.List;

public class FollowTopicAdapter extends BaseViewHolderAdapter {
    public List<LoveTopicBean> mlist;
    /**
     * Set together with the list in setData. It chooses the image for followed topics and whether
     * a topic can be unfollowed from this list.
     */
    private boolean isAll;

    public FollowTopicAdapter(Context context) {
        super(context);
    }
    private final int LOGIN = 2000;

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FollowTopicHolder(context, View.inflate(context, R.layout.item_follow_topic, null));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        final LoveTopicBean bean = mlist.get(position);
        final FollowTopicHolder topicHolder = (FollowTopicHolder) holder;
        if (holder.itemView != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, TopicActivity.class).putExtra("id",bean.id));
                }
            });
        }
        topicHolder.tvTitle.setText(bean.title);
        topicHolder.tvContent.setText(bean.summary);
        topicHolder.tvCommentNumber.setText(bean.threadCount + "");

        Glide.with(context).load(bean.photo).into(topicHolder.image);
        if (bean.isConcern == 0) {
            topicHolder.ivFollow.setImageResource(R.mipmap.ic_follow);
        } else {
            // Any non-zero isConcern counts as followed when choosing the icon.
            if (isAll){
                topicHolder.ivFollow.setImageResource(R.mipmap.ic_remove_follow);
            }else {
                topicHolder.ivFollow.setImageResource(R.mipmap.ic_unfollow);
            }
        }
        topicHolder.ivFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.isLogin(context, LOGIN)) {
                    // Skipped only when isAll is set and isConcern is exactly 1. For example,
                    // isAll false with isConcern 1 sends target 0, and isAll true with isConcern 0
                    // sends target 1.
                    if (!isAll || bean.isConcern != 1){
                        LoveBiz.getIntsance().obtainFollow(context, bean.id, 1,(bean.isConcern==0)?1:0, new AsyncHttpClientUtil.OnHttpRequestListener<String>() {
                            @Override
                            public void onHttpRequest(int code, String message, String requestType) {
                                if (code == 200){
                                    // The bean is updated in place so rebinding keeps the new
                                    // state, and after a follow the icon matches the current isAll
                                    // choice.
                                    if (bean.isConcern == 0) {
                                        bean.isConcern = 1;
                                        if (isAll){
                                            topicHolder.ivFollow.setImageResource(R.mipmap.ic_remove_follow);
                                        }else {
                                            topicHolder.ivFollow.setImageResource(R.mipmap.ic_unfollow);
                                        }
                                    } else {
                                        bean.isConcern = 0;
                                        topicHolder.ivFollow.setImageResource(R.mipmap.ic_follow);
                                    }
                                    // The server message is shown in a toast for every response,
                                    // and non-200 codes leave the bean and icon unchanged.
                                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                }else{
                                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return (mlist == null) ? 0 : mlist.size();
    }


    /**
     * Both fields are replaced before a full rebind, so the new isAll applies to every row at
     * once.
     */
    public void setData(List<LoveTopicBean> list,boolean isAll) {
        this.mlist = list;
        this.isAll = isAll;
        notifyDataSetChanged();
    }

    public class FollowTopicHolder extends BaseViewHolder {
        private ImageView image;
        private TextView tvTitle;
        private ImageView ivFollow;
        private TextView tvContent;
        private TextView tvCommentNumber;


        public FollowTopicHolder(Context context, View itemView) {
            super(context, itemView);
            image = (ImageView) getView(itemView, R.id.image);
            ivFollow = (ImageView) getView(itemView, R.id.iv_follow);
            tvTitle = (TextView) getView(itemView, R.id.tv_title);
            tvContent = (TextView) getView(itemView, R.id.tv_content);
            tvCommentNumber = (TextView) getView(itemView, R.id.tv_comment_number);
        }
    }

}
