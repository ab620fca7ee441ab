/*
 * Backs a list screen whose rows are a mix of BaseBean kinds: sign-up, promotion, section titles,
 * replies, a divider, a "more" row and default news rows. getItemViewType maps each NewListBean's
 * ShowType to a view type id and every other bean to 4, the reply type. getView builds the
 * matching holder and layout when there is no view to reuse, and otherwise takes the holder back
 * from the recycled view's tag. It then always sets navId and hands the whole dataList and the
 * position to refreshNews.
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
import com.torvenia.mysz.activity.home.adapter.viewholder.NewsReplyHolder;
import com.torvenia.mysz.activity.home.adapter.viewholder.SignUpViewHolder;
import com.torvenia.mysz.activity.home.adapter.viewholder.TitleViewHolder;
import com.torvenia.mysz.activity.home.model.NewListBean;

import java.util.List;

public class LovePowerDetailAdapter extends MyBaseAdapter {

    public LovePowerDetailAdapter(Context context) {
        super(context);
    }

    /**
     * Assigned directly by callers; getCount treats null as an empty list.
     */
    public List<BaseBean> dataList;
    public String navId;
    public int selectIndex = -1;
    public int voteItemLengh;//投票项的数量
    public String Title;
    public int CanLike;
    public String Vote_Count;
    public String Option;

    @Override
    public int getViewTypeCount() {
        // Android requires every id from getItemViewType to be below this count; the ids used here
        // reach 12.
        return 13;
    }

    @Override
    public int getItemViewType(int position) {
        BaseBean baseBean = dataList.get(position);
        if(baseBean instanceof NewListBean){
            // Example: ShowType 104 gives 7, which getView turns into a CheckMoreHolder with
            // check_more. ShowType 108 gives 4 and so renders as a reply, like a bean that is not
            // a NewListBean. Ids 5, 9, 11 and 12 have no case of their own in getView and use the
            // default news row.
            switch (((NewListBean)baseBean).ShowType) {
                case 107://报名
                    return 0;
                case 4:
                    return 1;
                case 101://相关新闻
                    return 2;
                case 102://评论
                    return 3;
                case 108:
                    return 4;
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
        }else {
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
                    case 0://报名
                        baseViewHolder= new SignUpViewHolder(context);
                        view = baseViewHolder.getView(position, R.layout.sign_up_item);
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
                        // navId is passed in here and is also set again on every bind below.
                        baseViewHolder = new NewsReplyHolder(context, navId);
                        view = baseViewHolder.getView(position, R.layout.news_love_power_detail_reply_item);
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
                // created.
                baseViewHolder = (BaseViewHolder) view.getTag();
            }
            // Set on every bind, reused holders included, so a changed navId reaches rows created
            // earlier.
            baseViewHolder.isVisibleToUser = true;
            baseViewHolder.navId = navId;
            baseViewHolder.refreshNews(dataList, position);
        return view;
    }
}
