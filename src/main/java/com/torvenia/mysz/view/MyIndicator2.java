package com.torvenia.mysz.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Tab strip for a few pages (the community tab's "话题"/"关注"): the titles share the strip's
 * width equally; otherwise as {@link MyIndicator}.
 */
public class MyIndicator2 extends MyIndicator {

    public MyIndicator2(Context context) {
        this(context, null);
    }

    public MyIndicator2(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillWidth = true;
    }
}
