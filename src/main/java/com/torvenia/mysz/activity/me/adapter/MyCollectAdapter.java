/*
 * Binds saved news items to rows that show a title, publish date, first thumbnail and a footer
 * tag, and lets rows be ticked for removal while edit mode is on. The caller must assign list
 * before items appear, and getItemCount reports zero until then. Ticking a row's checkbox sets the
 * item's IsSelected flag, records its globalId in idMap keyed by adapter position, and updates the
 * select-all label on the hosting MyCollectActivity. The adapter therefore has to be created with
 * that activity as its context.
 */
package com.torvenia.mysz.activity.me.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.BannerRedirectUtils;
import com.torvenia.mysz.activity.home.model.NewListBean;
import com.torvenia.mysz.activity.me.MyCollectActivity;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.utils.Utils;
import com.torvenia.mysz.view.ColorFilterImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCollectAdapter extends RecyclerView.Adapter<MyCollectAdapter.MyViewHolder> {

    /**
     * Items to show. They are set from outside and read by position in onBindViewHolder, so the
     * list must be non-null once rows are bound.
     */
    public List<NewListBean> list;
    /**
     * Selected rows, as adapter position mapped to the item's globalId. Its size is compared with
     * list.size() to pick the select-all label, so an entry is removed whenever its row is
     * unticked.
     */
    public Map<Integer, String> idMap = new HashMap<>();

    private Context context;

    public MyCollectAdapter(Context context) {
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout params on the XML root are not applied against
        // the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_collection, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final NewListBean bean = list.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a row hands the whole bean to BannerRedirectUtils to open it.
                BannerRedirectUtils.recirect(context, bean);
            }
        });
        // Checkboxes appear only when the stored value under "is_editor" equals "ok". Any other
        // value, including the empty default, hides them.
        if (MyApplication.obtainData(context, "is_editor", "").equals("ok")) {
            holder.iv_delete.setVisibility(View.VISIBLE);
        } else {
            holder.iv_delete.setVisibility(View.GONE);
        }
        String footer = bean.footer;
        String articleFrom = bean.articleFrom;
        // The literal string "null" counts as absent, just like null or empty. For example, a
        // footer of "null" with an empty articleFrom hides the tag entirely.
        if ((TextUtils.isEmpty(footer) || "null".equals(footer)) && (TextUtils.isEmpty(articleFrom) || "null".equals(articleFrom))) {
            holder.tv_foot.setVisibility(View.GONE);
        } else {
            holder.tv_foot.setVisibility(View.VISIBLE);
            // A real footer wins over articleFrom. The footer is drawn on a red shape (the gray
            // variant when ColorFilterImageView.isFilter is set), while articleFrom alone is plain
            // gray text.
            if (TextUtils.isEmpty(footer) || "null".equals(footer)) {
                holder.tv_foot.setText(articleFrom);
                // Resource 0 clears any red background left over from a recycled row that showed a
                // footer.
                holder.tv_foot.setBackgroundResource(0);
                holder.tv_foot.setTextColor(context.getResources().getColor(R.color.text_gray));
            } else {
                holder.tv_foot.setText(footer);
                holder.tv_foot.setBackgroundResource(ColorFilterImageView.isFilter ? R.drawable.gray_theme_item_red_shape : R.drawable.item_red_shape);
                holder.tv_foot.setTextColor(ColorFilterImageView.isFilter ? Color.GRAY : context.getResources().getColor(R.color.red_text));
            }
        }

        holder.tv_title.setText(bean.title);
        // The timestamp is multiplied by 1000 and passed as a string, then formatted as yyyy-MM-dd
        // after the time label. For example, 1500000000 becomes "1500000000000".
        holder.news_time.setText(context.getString(R.string.time) + Utils.changeTimestamp2Date(bean.publishTimestamp * 1000L + "", "yyyy-MM-dd"));
        // Falls back to the default image when there are no thumbnails or the first one is empty.
        // Setting it explicitly also replaces an image left from a recycled row.
        if (bean.thumbnails == null || bean.thumbnails.size() == 0 || TextUtils.isEmpty(bean.thumbnails.get(0))) {
            holder.news_image.setImageResource(R.mipmap.ic_default);
        } else {
            ImageLoader.getInstance().displayImage(bean.thumbnails.get(0), holder
                    .news_image, MyApplication
                    .initDisplayImageOptions(context, R.mipmap.ic_default));
        }
        // The checked state is restored from the bean, so a recycled row never keeps another
        // item's tick.
        if (bean.IsSelected) {
            holder.iv_delete.setChecked(true);
        } else {
            holder.iv_delete.setChecked(false);
        }
        // This is a click listener rather than a check-change listener, so the setChecked call
        // above does not trigger it.
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCollectActivity activity = (MyCollectActivity) context;
                if (holder.iv_delete.isChecked()) {
                    bean.IsSelected = true;
                    // The label turns into "取消全选" only when every item is in idMap. For example,
                    // with 3 items it changes once 3 entries are present; otherwise it stays "全选".
                    idMap.put(position, bean.globalId);
                    activity.select_all.setText(idMap.size() == list.size() ? "取消全选" : "全选");
                } else {
                    bean.IsSelected = false;
                    // Unticking any row means not all rows are selected, so the label always
                    // reverts to "全选".
                    idMap.remove(position);
                    activity.select_all.setText("全选");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Looks up the row's views once per inflated layout, so each bind can reuse them.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, news_time, tv_foot;
        ImageView iv_play, news_image;
        CheckBox iv_delete;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.news_title);
            tv_foot = (TextView) itemView.findViewById(R.id.tv_foot);
            news_time = (TextView) itemView.findViewById(R.id.news_time);
            news_image = (ImageView) itemView.findViewById(R.id.news_image);
            iv_play = (ImageView) itemView.findViewById(R.id.play);
            iv_delete = (CheckBox) itemView.findViewById(R.id.iv_delete);
        }
    }
}
