/*
 * Renders a horizontal row of NavBean tabs in which one position, held in number, is highlighted
 * in pink. When isLine is true, the highlighted tab is also underlined by a bar sized to its text.
 * Tapping a tab while a listener is set moves the highlight, reports that tab's NavBean id and
 * rebinds all rows.
 */
package com.torvenia.mysz.activity.love.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.love.model.NavBean;

import java.util.List;

public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.ViewHolder> {
    private Context context;
    private List<NavBean> mlist;
    private OnitemClick onitemClick;
    /**
     * Fixed at construction; when false, the underline is hidden for every tab, selected or not.
     */
    private boolean isLine = false;

    public HorizontalAdapter(Context context, boolean isLine) {
        this.context = context;
        this.isLine = isLine;
    }

    public void setOnitemClickLintener(OnitemClick onitemClick) {
        this.onitemClick = onitemClick;
    }

    /**
     * Selected position, starting at the first tab; only a tap while a listener is registered
     * changes it.
     */
    private int number = 0;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_horizontal, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final HorizontalAdapter.ViewHolder holder, final int position) {
        final NavBean navBean = mlist.get(position);
        holder.textView.setText(navBean.navName);
        //测量View的宽高
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        holder.textView.measure(w, h); //用来设置给textView自行测量大小
        int width = holder.textView.getMeasuredWidth();
        ViewGroup.LayoutParams lp = holder.viewBottom.getLayoutParams();
        lp.width = width;
        if (number == position) {
            holder.textView.setTextColor(context.getResources().getColor(R.color.color_pink));
            holder.viewBottom.setVisibility(View.VISIBLE);
        } else {
            holder.textView.setTextColor(context.getResources().getColor(R.color.black));
            holder.viewBottom.setVisibility(View.GONE);
        }
        if (!isLine) {
            holder.viewBottom.setVisibility(View.GONE);
        }
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener a tap changes nothing, not even the highlight.
                if (onitemClick != null) {
                    number = position;
                    onitemClick.onItemClick(navBean.id);
                    // A full rebind is used because both the old and the new selected rows need
                    // new colors and underline visibility.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mlist != null ? mlist.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;
        private View viewBottom;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.textView);
            viewBottom = itemView.findViewById(R.id.view_bottom);
        }
    }

    public void setData(List<NavBean> mlist) {
        this.mlist = mlist;
        notifyDataSetChanged();
    }

    public interface OnitemClick {
        void onItemClick(int id);
    }
}
