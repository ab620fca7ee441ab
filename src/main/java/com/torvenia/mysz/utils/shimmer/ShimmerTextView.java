package com.torvenia.mysz.utils.shimmer;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The served library's ShimmerTextView (com.romainpiel.shimmer), under the app's package for
 * layouts and Shimmer.start().
 */
public class ShimmerTextView extends com.romainpiel.shimmer.ShimmerTextView {

    public ShimmerTextView(Context context) {
        super(context);
    }

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShimmerTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
