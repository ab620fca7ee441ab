package com.torvenia.mysz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Thin indeterminate horizontal loading bar shown while a list loads.
 */
public class CustomLinearProgressBar extends ProgressBar {

    public CustomLinearProgressBar(Context context) {
        this(context, null);
    }

    public CustomLinearProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(true);
    }
}
