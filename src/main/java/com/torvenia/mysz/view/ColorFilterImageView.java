package com.torvenia.mysz.view;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that can show its picture in grey, for the app-wide grey theme.
 */
public class ColorFilterImageView extends ImageView {

    /**
     * App-wide grey theme switch; read by many screens to pick grey or normal colours.
     */
    public static boolean isFilter;

    public ColorFilterImageView(Context context) {
        super(context);
    }

    public ColorFilterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorFilterImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Greys the picture while isFilter is set, otherwise shows it in colour.
     */
    public void setImgColorFilter() {
        if (isFilter) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            setColorFilter(new ColorMatrixColorFilter(matrix));
        } else {
            clearColorFilter();
        }
    }
}
