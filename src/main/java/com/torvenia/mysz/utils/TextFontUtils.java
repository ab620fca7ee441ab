/*
 * Sets one shared bold copy of the default typeface on a given TextView; the context argument is
 * unused and a null view is ignored.
 */
package com.torvenia.mysz.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Gives titles the app's title typeface (bold).
 */
public class TextFontUtils {
    private static final Typeface TITLE = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);

    public static void setFonts(Context context, TextView textView) {
        if (textView != null) {
            textView.setTypeface(TITLE);
        }
    }
}
