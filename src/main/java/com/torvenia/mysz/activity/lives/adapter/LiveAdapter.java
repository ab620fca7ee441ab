/*
 * Feeds a list of NewListBean rows into a RecyclerView-style adapter, picking a holder per row
 * type and sending row taps to BannerRedirectUtils. setData swaps the list and redraws;
 * getItemViewType chooses each row's type, onCreateViewHolder turns that type into a holder
 * through getViewHolderByViewType, and onBindViewHolder fills the holder and sets its click
 * listener. While no list has been set the adapter reports zero rows.
 */
package com.torvenia.mysz.activity.lives.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.torvenia.mydevtool.base.BaseViewHolder;
import com.torvenia.mydevtool.base.BaseViewHolderAdapter;
import com.torvenia.mydevtool.model.BaseBean;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.BannerRedirectUtils;
import com.torvenia.mysz.activity.home.model.NewListBean;
import com.torvenia.mysz.model.ViewTypeConst;
import com.torvenia.mysz.activity.home.type.ShowType;
import com.torvenia.mysz.adapter.holder.LiveHolder;
import com.torvenia.mysz.adapter.holder.TextVideoHolder;
import com.torvenia.mysz.adapter.holder.VideoHolder;

import java.util.List;

//直播
public class LiveAdapter extends BaseViewHolderAdapter {
    /**
     * Public and null until setData runs; getItemCount turns null into 0, so no row method reads
     * it before a list exists.
     */
    public List<NewListBean> mlist;
    private int CurremtPostion;

    public LiveAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getViewHolderByViewType(viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // A null row is still passed to refreshUi, but it fails the instanceof check below and
        // gets no click listener.
        final BaseBean baseBean = mlist.get(position);
        holder.refreshUi(position, baseBean);
        if (baseBean instanceof NewListBean) {
            if (holder.itemView != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BannerRedirectUtils.recirect(context, (NewListBean) baseBean);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return mlist == null ? 0 : mlist.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row, when both roomStatus and showType are 2, maps to VIEWTYPE_LIVE_TYPE
        // and gets LiveHolder. Every other row uses its own showType. This is only called while
        // getItemCount is above 0, so mlist is not null here.
        return position == 0 && mlist.get(0).roomStatus == 2 && mlist.get(0).showType == 2 ? ViewTypeConst.VIEWTYPE_LIVE_TYPE : mlist.get(position).showType;
    }

    protected BaseViewHolder getViewHolderByViewType(int viewType) {
        BaseViewHolder viewHolder;
        // Types other than the live type and 2 fall to default, which builds the same holder and
        // layout as type 3; e.g. showType 6 also gets TextVideoHolder with item_video_three_image.
        switch (viewType) {
            case ViewTypeConst.VIEWTYPE_LIVE_TYPE:
                viewHolder = new LiveHolder(context, View.inflate(context, R.layout.item_live, null));
                break;
            // A showType 2 row gets VideoHolder unless it is the first row with roomStatus 2,
            // which getItemViewType sends to LiveHolder instead.
            case ShowType.SHOWTYPE_BIGPIC_TEXT_DOWN:
                viewHolder = new VideoHolder(context, View.inflate(context, R.layout.item_new_video, null));
                break;
            case ShowType.SHOWTYPE_BIGPIC_TEXT_UP:
                viewHolder = new TextVideoHolder(context, View.inflate(context, R.layout.item_video_three_image, null));
                break;
            default:
                viewHolder = new TextVideoHolder(context, View.inflate(context, R.layout.item_video_three_image, null));
                break;
        }
        return viewHolder;
    }

    /**
     * Keeps the given list object itself and redraws every row; passing null empties the adapter.
     */
    public void setData(List<NewListBean> list) {
        this.mlist = list;
        notifyDataSetChanged();
    }


}
