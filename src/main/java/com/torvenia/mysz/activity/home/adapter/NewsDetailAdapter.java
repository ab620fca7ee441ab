/*
 * Backs a news detail list that mixes a like-count or sign-up row, promotion, section titles,
 * replies, a divider, a "more" row and news rows. getItemViewType maps a NewListBean's ShowType to
 * a view type id, a CommentListBean or any other bean to 4 (reply), and a RelatedArticleBean to 5
 * (news row). getView creates the holder and layout for a type when there is no view to reuse, and
 * otherwise takes the holder from the view's tag. It then sets navId and calls refreshNews with
 * the full dataList and the position.
 */
package com.torvenia.mysz.activity.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.torvenia.mydevtool.base.MyBaseAdapter;
import com.torvenia.mydevtool.model.BaseBean;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.home.adapter.viewholder.BaseViewHolder;
import com.torvenia.mysz.activity.home.adapter.viewholder.CheckMoreHolder;
import com.torvenia.mysz.activity.home.adapter.viewholder.GeneralizeGViewHolder;
import com.torvenia.mysz.activity.home.adapter.viewholder.NewsImageTextHolder;
import com.torvenia.mysz.activity.home.adapter.viewholder.NewsPrisedViewHolder;
import com.torvenia.mysz.activity.home.adapter.viewholder.NewsReplyHolder;
import com.torvenia.mysz.activity.home.adapter.viewholder.SignUpViewHolder;
import com.torvenia.mysz.activity.home.adapter.viewholder.TitleViewHolder;
import com.torvenia.mysz.activity.home.model.CommentListBean;
import com.torvenia.mysz.activity.home.model.NewListBean;
import com.torvenia.mysz.activity.home.model.RelatedArticleBean;

import java.util.List;

public class NewsDetailAdapter extends MyBaseAdapter {

    public NewsDetailAdapter(Context context) {
        super(context);
    }

    public List<BaseBean> dataList;
    /**
     * Chooses the type 0 row: true gives the sign-up row and false the like-count row. It is read
     * only when a new view is created.
     */
    public boolean flag = false;
    public int likeCount;
    public String navId;
    public int selectIndex = -1;
    public int voteItemLengh;//投票项的数量
    public String Title;
    public int CanLike;
    public String Vote_Count;
    public String Option;

    @Override
    public int getViewTypeCount() {
        // Type ids go up to 12, and Android needs each one to be below this count.
        return 13;
    }

    @Override
    public int getItemViewType(int position) {
        BaseBean baseBean = dataList.get(position);
        if(baseBean instanceof NewListBean){
            // Example: ShowType 107 gives 0, 102 gives 3 (the reply title), and an unlisted value
            // such as 1 gives 5, the default news row. Ids 9, 11 and 12 have no case of their own
            // in getView and fall to the default row.
            switch (((NewListBean)baseBean).ShowType) {
                case 107://prised次数
                    return 0;
                case 4:
                    return 1;
                case 101://相关新闻
                    return 2;
                case 102://评论
                    return 3;
                case 103://相关新闻和推广广告之间的分割线
                    return 6;
                case 104://查看更多
                    return 7;
                case 105://投票
                    return 9;
                case 106://报名的项目
                    return 12;
                case 15://投票报名详情
                    return 11;
                default:
                    return 5;
            }
        }else if(baseBean instanceof CommentListBean){
            return 4;
        }else if(baseBean instanceof RelatedArticleBean){
            return 5;
        }else{
            return 4;
        }
    }

    @Override
    public int getCount() {
        return dataList==null?0:dataList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        BaseViewHolder baseViewHolder =null;
        int viewType = getItemViewType(position);
            if (view == null) {
                switch (viewType) {
                    case 0://prised次数
                        // A recycled type 0 view keeps the holder it was built with, so changing
                        // flag later affects only newly created rows.
                        if(flag)
                            {
                                baseViewHolder= new SignUpViewHolder(context);
                                view = baseViewHolder.getView(position, R.layout.sign_up_item);
                            }
                        else {
                            baseViewHolder = new NewsPrisedViewHolder(context);
                            view = baseViewHolder.getView(position, R.layout.news_detail_prised);
                        }

                        break;
                    case 1://相关推广
                        baseViewHolder= new GeneralizeGViewHolder(context);
                        view = baseViewHolder.getView(position, R.layout.new_bigimg_title_item);
                        break;
                    case 2://相关新闻
                        baseViewHolder = new TitleViewHolder(context);
                        view = baseViewHolder.getView(position, R.layout.news_detail_relative_title);
                        break;
                    case 3://热门评论
                        baseViewHolder = new TitleViewHolder(context);
                        view = baseViewHolder.getView(position, R.layout.news_detail_reply_title);
                        break;
                    case 4://评论
                        // Reply holders also receive navId at construction; the assignment below
                        // keeps it current on reuse.
                        baseViewHolder = new NewsReplyHolder(context, navId);
                        view = baseViewHolder.getView(position, R.layout.news_detail_reply_item);
                        break;
                    case 6://为了手机端点击查看更多的时候布局更灵活，点击查看更多后移除该布局分割线。
                        baseViewHolder = new TitleViewHolder(context);
                        view = baseViewHolder.getView(position, R.layout.empty_title);
                        break;
                    case 7://查看更多
                        baseViewHolder = new CheckMoreHolder(context);
                        view = baseViewHolder.getView(position, R.layout.check_more);
                        break;
                    default://其他
                        baseViewHolder = new NewsImageTextHolder(context, null);
                        baseViewHolder.showBottonLine = true;
                        view = baseViewHolder.getView(position, R.layout.item_news_default);
                        break;
                }
            } else {
                // The cast assumes the holder was stored as the view's tag when the view was
                // built.
                baseViewHolder = (BaseViewHolder) view.getTag();
            }
            // Set on every bind, reused holders included, so a changed navId reaches every row
            // bound after the change.
            baseViewHolder.isVisibleToUser = true;
            baseViewHolder.navId = navId;
            baseViewHolder.refreshNews(dataList, position);
        return view;
    }
}
