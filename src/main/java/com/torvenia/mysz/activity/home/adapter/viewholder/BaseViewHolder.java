/*
 * Base for list-item holders that build their own row view. getView inflates a layout, tags it
 * with the holder, and lets the subclass find its child views in convertView. Callers then bind
 * data through refreshDatas or refreshNews, which pass the work to refreshData or refreshNewsData.
 * Subclasses implement whichever path their list uses, and refreshDataAnim wraps refreshData in a
 * fade.
 */
package com.torvenia.mysz.activity.home.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.torvenia.mydevtool.model.BaseBean;
import com.torvenia.mysz.activity.home.model.NewListBean;

import java.util.List;

public abstract class BaseViewHolder {
    public Context context;
    public LayoutInflater inflate;
    public int selectIndex;
    public String navId;
    public boolean isCache;
    public boolean showBottonLine;
    public boolean isVisibleToUser;

    public BaseViewHolder(Context context) {
        this.context = context;
        inflate = LayoutInflater.from(context);
    }

    public View getView(int position, int resID) {
        // Inflates without a parent, so the root's layout params from the XML are not applied. The
        // tag lets a caller recover this holder from a reused view.
        View view = inflate.inflate(resID, null);
        view.setTag(this);
        convertView(position, view);
        return view;

    }

    public void refreshDatas(List<NewListBean> newListBeens, int i) {
        // The line is shown or hidden according to showBottonLine, but only when the field holds a
        // view.
        if (item_bottom_line != null) {
            item_bottom_line.setVisibility(showBottonLine ? View.VISIBLE : View.GONE);
        }
        refreshData(newListBeens, i);
        final NewListBean newListBean = newListBeens.get(i);
    }

    public void refreshNews(List<BaseBean> newListBeens, int i) {
        // Same bottom-line handling as refreshDatas, followed by the news binding path.
        if (item_bottom_line != null) {
            item_bottom_line.setVisibility(showBottonLine ? View.VISIBLE : View.GONE);
        }
        refreshNewsData(newListBeens, i);
        BaseBean newListBean = newListBeens.get(i);
        if (newListBean instanceof NewListBean) {
            NewListBean newListBean1 = (NewListBean) newListBean;
            if (isCache) return;


        }
    }

    private View item_bottom_line;

    public abstract void convertView(int position, View view);

    public abstract void refreshData(List<NewListBean> dtas, int position);

    /**
     * Empty by default, so holders bound only through refreshDatas need not override it.
     */
    public void refreshNewsData(List<BaseBean> dtas, int position) {

    }


    /**
     * The cast is unchecked: the caller's target type decides it, and a mismatch fails with
     * ClassCastException only at the assignment.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T getView(View view, int resId) {
        return (T) view.findViewById(resId);
    }

    /**
     * 淡出后重新加载数据,再淡入
     */
    public void refreshDataAnim(final List<NewListBean> dtas, final View itemView, final int position) {

        // Fades out over 500 ms. The delayed task runs after the same 500 ms, so new data is bound
        // while the view is invisible and then fades back in.
        itemView.animate().setDuration(500).alpha(0);
        itemView.postDelayed(new Runnable() {
            public void run() {
                refreshData(dtas, position);

                itemView.animate().setDuration(500).alpha(1);
            }
        }, 500);

    }


    public void changeTextColorBySearchText(View view) {

    }

    public interface OnSmartChangeListener {
        public void onSmartChange(BaseViewHolder viewHolder, View item, int position, NewListBean newListBean);
    }
}
