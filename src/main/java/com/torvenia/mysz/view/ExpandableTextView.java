package com.torvenia.mysz.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's name for the ms-square ExpandableTextView (served library): text folded to a few
 * lines with a button to expand it. Its layout must hold a TextView @id/expandable_text and an
 * ImageButton @id/expand_collapse.
 */
public class ExpandableTextView extends com.ms.square.android.expandabletextview.ExpandableTextView {

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
