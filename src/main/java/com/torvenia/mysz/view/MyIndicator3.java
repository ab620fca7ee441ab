package com.torvenia.mysz.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * Tab strip like {@link MyIndicator} whose titles and colour scheme are set together by
 * setTextColor.
 */
public class MyIndicator3 extends MyIndicator {

    public MyIndicator3(Context context) {
        super(context);
    }

    public MyIndicator3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the titles. onLightBar: grey titles with the current one red, on the screen's own
     * background; otherwise the strip paints itself red with white titles. fillWidth: the
     * titles share the width equally instead of scrolling.
     */
    public void setTextColor(String[] titles, boolean onLightBar, boolean fillWidth) {
        this.fillWidth = fillWidth;
        if (onLightBar) {
            normalTextColor = COLOR_GREY;
            selectedTextColor = COLOR_RED;
        } else {
            setBackgroundColor(COLOR_RED);
            normalTextColor = 0xFFF5C6C5;
            selectedTextColor = Color.WHITE;
        }
        setTitles(titles);
    }
}
