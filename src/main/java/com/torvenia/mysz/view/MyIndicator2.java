package com.torvenia.mysz.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * Tab strip for a few pages on the red title bar (the community tab's "话题"/"关注"): white
 * titles, the current one brighter and bold, sharing the strip's width; otherwise as
 * {@link MyIndicator}.
 */
public class MyIndicator2 extends MyIndicator {

    public MyIndicator2(Context context) {
        this(context, null);
    }

    public MyIndicator2(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillWidth = true;
        normalTextColor = 0xFFF5C6C5;
        selectedTextColor = Color.WHITE;
    }
}
