/*
 * Adapter for a mixed news list in which each NewListBean's showType serves as its view type and
 * picks a holder and layout in getViewHolderByViewType. setData swaps in a list and refreshes it.
 * setRefreashData prepares a page by merging consecutive showType 4 beans in pairs into one bean
 * for the two-content holder; unpaired ones become showType 100, which falls to the default
 * holder. Binding hands each bean to its holder and, for all types except 4, -4 and -3, makes the
 * whole row open BannerRedirectUtils.recirect.
 */
package com.torvenia.mysz.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.torvenia.mydevtool.base.BaseViewHolder;
import com.torvenia.mydevtool.base.BaseViewHolderAdapter;
import com.torvenia.mydevtool.model.BaseBean;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.BannerRedirectUtils;
import com.torvenia.mysz.activity.home.model.NewListBean;
import com.torvenia.mysz.adapter.holder.BigImageHolder;
import com.torvenia.mysz.adapter.holder.CommentCheckMoreHolder;
import com.torvenia.mysz.adapter.holder.DefaultNewsHolder;
import com.torvenia.mysz.adapter.holder.SmallHolder;
import com.torvenia.mysz.adapter.holder.SpecialHolder;
import com.torvenia.mysz.adapter.holder.ThreeImagesHolder;
import com.torvenia.mysz.adapter.holder.TopCommentHolder;
import com.torvenia.mysz.adapter.holder.TopCommentTopHolder;
import com.torvenia.mysz.adapter.holder.TopTitleHolder;
import com.torvenia.mysz.adapter.holder.TwoContentsHolder;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends BaseViewHolderAdapter {


    public List<NewListBean> mlist;

    public NewsAdapter(Context context) {
        super(context);
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getViewHolderByViewType(viewType);
    }


    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        final BaseBean baseBean = mlist.get(position);
        holder.refreshUi(position, baseBean);
        holder.refreshConnmmenUi(position, mlist.size());
        //---------对整个view设置对应的点击事件---------
        if (!(baseBean instanceof NewListBean) || holder.itemView == null) return;
        NewListBean bean = (NewListBean) baseBean;
        if (bean.showType == 4 || bean.showType == -4 || bean.showType == -3) return;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BannerRedirectUtils.recirect(context, (NewListBean) baseBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mlist == null ? 0 : mlist.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's showType is returned unchanged, so onCreateViewHolder receives it as the
        // viewType to switch on.
        return mlist.get(position).showType;
    }


    protected BaseViewHolder getViewHolderByViewType(int viewType) {
        BaseViewHolder holder;
        //-1===置顶
        switch (viewType) {
            // default falls through to case 1, so any unlisted showType, 100 included, uses
            // DefaultNewsHolder.
            default:
            case 1:
                View inflate = View.inflate(context, R.layout.item_news_default, null);
                holder = new DefaultNewsHolder(context, inflate);
                break;
            case 2:
                holder = new BigImageHolder(context, View.inflate(context, R.layout.item_news_big_image, null));
                break;
            case 3:
                holder = new ThreeImagesHolder(context, View.inflate(context, R.layout.item_news_three_image, null));
                break;
            case 4:
                holder = new TwoContentsHolder(context, View.inflate(context, R.layout.item_news_tow_content, null));
                break;
            case -1:
                holder = new TopTitleHolder(context, View.inflate(context, R.layout.top_title_layout, null));
                break;
            case 20:
                holder = new SpecialHolder(context, View.inflate(context, R.layout.item_special, null));
                break;
            case -2:
                holder = new TopCommentHolder(context, View.inflate(context, R.layout.news_detail_reply_item, null));
                break;
            case -3:
                holder = new TopCommentTopHolder(context, View.inflate(context, R.layout.news_comment_title, null));
                break;
            case -4:
                holder = new CommentCheckMoreHolder(context, View.inflate(context, R.layout.check_more, null));
                break;
            case -5:
                holder = new SmallHolder(context, View.inflate(context, R.layout.item_small_video, null));
                break;
            // -6 reuses TopCommentTopHolder, but with the empty_title layout instead of
            // news_comment_title.
            case -6:
                holder = new TopCommentTopHolder(context, View.inflate(context, R.layout.empty_title, null));
                break;

        }
        return holder;
    }


    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show up
     * after the next notify.
     */
    public void setData(List<NewListBean> mList) {
        this.mlist = mList;
        notifyDataSetChanged();
    }


    /**
     * Builds the list for a loaded page by pairing consecutive showType 4 beans; newList and the
     * last bean of curlist are changed in place. With append false and newList types [4, 4, 4, 1],
     * the first two become one bean that carries the second bean's fields in its ...1 fields. The
     * third has no type 4 partner and becomes 100, giving [4, 100, 1].
     */
    public List<NewListBean> setRefreashData(Boolean append, List<NewListBean> curlist, List<NewListBean> newList) {
        List<NewListBean> mList = new ArrayList<>();
        int i = 0;
        Boolean isNeedAdd = false;
        //判断是否需要添加上一页的数据
        if (append && curlist != null && !curlist.isEmpty()) {
            //获取当前的数据的最后一条数据
            i = curlist.size() - 1;
            //查看当前数据是否都已经转型成100
            if (curlist.get(i).showType == 100) {
                // A lone bean left as 100 by the previous call goes back to 4 and is put first in
                // newList so it can pair with the new page's first bean.
                curlist.get(i).showType = 4;
                newList.add(0, curlist.get(i));
            } else if (curlist.get(i).showType == 4) {
                // title1 is set by the merge below, so a non-empty value marks a bean already
                // paired; it is kept out of pairing and re-added after the loop.
                if (!TextUtils.isEmpty(curlist.get(i).title1)) {
                    isNeedAdd = true;
                } else {
                    newList.add(0, curlist.get(i));
                }

            } else {
                newList.add(0, curlist.get(i));
            }


        }
        for (int j = 0; j < newList.size(); j++) {
            if (newList.get(j).showType == 4) {
                if ((j + 1) < newList.size() && newList.get(j + 1).showType == 4) {
                    NewListBean bean = newList.get(j);
                    NewListBean bean2 = newList.get(j + 1);
                    bean.articleFrom1 = bean2.articleFrom;
                    bean.publishTime1 = bean2.publishTime;
                    bean.footer1 = bean2.footer;
                    bean.title1 = bean2.title;
                    bean.globalId1 = bean2.globalId;
                    bean.articleType1 = bean2.articleType;
                    bean.orderIndex1 = bean2.orderIndex;
                    //数据合并
                    mList.add(bean);
                    // Skips the partner that was just merged so it isn't added again on its own.
                    j += 1;
                } else {
                    // An unpaired 4 becomes 100, which shows with the default holder and lets a
                    // later append pair it again.
                    newList.get(j).showType = 100;
                    mList.add(newList.get(j));
                }
            } else {
                mList.add(newList.get(j));
            }
        }
        if (isNeedAdd) {
            mList.add(0, curlist.get(i));
        }
        return mList;
    }


}
