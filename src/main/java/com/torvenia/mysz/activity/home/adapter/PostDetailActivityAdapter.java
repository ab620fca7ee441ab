/*
 * Supplies the image pages of a post's header from a list of URLs, one cell per URL. setData
 * replaces the list and refreshes the view. onBindViewHolder hands each position to
 * PostDetailHolder, which loads the image through Universal Image Loader and reports taps to
 * onItemClickListener.
 */
package com.torvenia.mysz.activity.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torvenia.mydevtool.base.BaseViewHolder;
import com.torvenia.mydevtool.base.BaseViewHolderAdapter;
import com.torvenia.mysz.R;
import com.torvenia.mysz.application.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 帖子详情，头部图片的载入
 *
 */
public class PostDetailActivityAdapter extends BaseViewHolderAdapter {
    /**
     * Null until setData is called, and getItemCount treats null as an empty list.
     */
    private List<String> list;

    public PostDetailActivityAdapter(Context context) {
        super(context);
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PostDetailHolder(context, View.inflate(context, R.layout.post_detail_activity_adapter, null));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {

        // refreshUi reads the URL from list again by position, so the item passed here is only
        // carried along.
        holder.refreshUi(position, list.get(position));
    }

    /**
     * Keeps the caller's list reference, so later changes to that list appear after the next
     * refresh.
     */
    public void setData(List<String> dtas) {
        list = dtas;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }


    /**
     * Non-static, so it can read the adapter's list and listener.
     */
    public class PostDetailHolder extends BaseViewHolder {
        private ImageView image_bg;
        private View itemView;
        public PostDetailHolder(Context context, View itemView) {
            super(context, itemView);
            this.itemView = itemView;
            image_bg = (ImageView) getView(itemView, R.id.image_bg);
        }

        @Override
        public void refreshUi(final int position, String item) {

            String url = list.get(position);
            ImageLoader.getInstance().displayImage(url,image_bg, MyApplication.options);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Taps are dropped while no listener is set. The reported position is the one
                    // from the last bind.
                    if (onItemClickListener != null) {
                        onItemClickListener.click(position);
                    }
                }
            });
        }
    }
    public OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void click(int position);
    }
}
