/*
 * Shows the load or end-of-list state at the bottom of the list, driven by the three
 * CustomFooterViewCallBack methods, which the list calls with this footer as the argument. The row
 * starts hidden, and onMeasure reports 0 x 0 while hidden so the empty row leaves no gap.
 * onLoadingMore and onSetNoMore(true) share one text view and one progress bar, and each sets
 * both, so either can follow the other.
 */
package com.torvenia.mysz.view.xrecyclerview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvenia.mysz.R;

/**
 * Last row of an {@link XRecyclerView}: "loading…" while more items load, "no more" once the list
 * has ended, hidden otherwise.
 */
public class LoadingMoreFooter extends LinearLayout implements CustomFooterViewCallBack {

    private final ProgressBar progressBar;
    private final TextView text;

    public LoadingMoreFooter(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 12 dp in pixels, truncated: a density of 2.0 gives 24 px above and below, and the text's
        // left gap is half of that.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setTextColor(0xFF666666);
        text.setPadding(padding / 2, 0, 0, 0);
        text.setText(R.string.xrv_loading);
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        addView(progressBar, new LayoutParams(size, size));
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Stays hidden until a load-more starts or the list reports that it has no more.
        setVisibility(GONE);
    }

    /**
     * A hidden footer takes no room in the list.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getVisibility() == GONE) {
            setMeasuredDimension(0, 0);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onLoadingMore(View footer) {
        // Shown again because onSetNoMore(true) hides the progress bar.
        progressBar.setVisibility(VISIBLE);
        text.setText(R.string.xrv_loading);
        setVisibility(VISIBLE);
    }

    @Override
    public void onLoadMoreComplete(View footer) {
        // Only hides the row; the text keeps its last value until the next call sets it.
        setVisibility(GONE);
    }

    @Override
    public void onSetNoMore(View footer, boolean noMore) {
        if (noMore) {
            progressBar.setVisibility(GONE);
            text.setText(R.string.xrv_no_more);
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }
}
