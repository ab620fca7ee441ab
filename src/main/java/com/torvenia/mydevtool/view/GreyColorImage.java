package com.torvenia.mydevtool.view;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image that is drawn in grey while the app-wide grey mode (isFilter, e.g. on days of
 * mourning) is on. Other screens read isFilter to grey their own colours too.
 */
public class GreyColorImage extends ImageView {

    /** App-wide grey mode. */
    public static boolean isFilter;

    public GreyColorImage(Context context) {
        super(context);
        applyFilter();
    }

    public GreyColorImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFilter();
    }

    public GreyColorImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFilter();
    }

    private void applyFilter() {
        if (isFilter) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            setColorFilter(new ColorMatrixColorFilter(matrix));
        } else {
            clearColorFilter();
        }
    }
}
