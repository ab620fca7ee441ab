/*
 * Builds the thumbnail grid anew on each setImgCount call. It adds a horizontal row for every
 * three addresses and a square cell in each row, and each cell's picture loads through the shared
 * ImageLoader. A click goes through the listener field as it stands at click time, so the listener
 * may be set before or after the grid is built.
 */
package com.torvenia.mydevtool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvenia.mydevtool.application.BaseApplication;

import java.util.List;

/**
 * A grid of picture thumbnails (three a row, square cells) for a post's images. A tap on a
 * picture reports the list and the picture's index to onImageItemClickListener.
 */
public class MultiImageView extends LinearLayout {

    private static final int COLUMNS = 3;
    private static final int SPACING_DP = 4;

    public OnImageItemClickListener onImageItemClickListener;

    public interface OnImageItemClickListener {
        void onImageItemClick(List<String> images, int select_index, View view);
    }

    public MultiImageView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Shows one thumbnail per address, replacing what was shown before. */
    public void setImgCount(final List<String> images) {
        // Earlier rows are removed first, so calling this again replaces the grid, and null leaves
        // it empty.
        removeAllViews();
        if (images == null) {
            return;
        }
        // Spacing is converted from dp to px and rounded; at density 3, 4dp gives 12.5 + 0.5
        // truncated to 13px.
        int spacing = (int) (SPACING_DP * getResources().getDisplayMetrics().density + 0.5f);
        LinearLayout row = null;
        for (int i = 0; i < images.size(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                // A weight sum of 3 keeps each cell a third wide even in a last row with only one
                // or two pictures.
                row.setWeightSum(COLUMNS);
                LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // Only rows after the first get a top margin, so the gap lies between rows.
                if (i > 0) {
                    rowParams.topMargin = spacing;
                }
                addView(row, rowParams);
            }
            SquareImageView imageView = new SquareImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams cellParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            // Only cells in the first two columns get a right margin, so indexes 2, 5, 8 and so on
            // have none.
            if (i % COLUMNS != COLUMNS - 1) {
                cellParams.rightMargin = spacing;
            }
            row.addView(imageView, cellParams);
            ImageLoader.getInstance().displayImage(images.get(i), imageView, BaseApplication.options);
            // The final copy gives each click listener its own index.
            final int index = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onImageItemClickListener != null) {
                        onImageItemClickListener.onImageItemClick(images, index, v);
                    }
                }
            });
        }
    }

    /** An image view as high as it is wide. */
    private static class SquareImageView extends ImageView {
        SquareImageView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Passing the width spec for both directions makes a cell given an exact width w
            // measure w high as well.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
