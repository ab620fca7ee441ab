package com.torvenia.mysz.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

/**
 * Tells whether images may still be loaded for a view's context.
 */
public class AndroidLifecycleUtils {

    /**
     * False when the context belongs to an Activity that is finishing or destroyed.
     */
    public static boolean canLoadImage(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == null || base == context) {
                break;
            }
            context = base;
        }
        if (!(context instanceof Activity)) {
            return true;
        }
        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            return false;
        }
        return !(Build.VERSION.SDK_INT >= 17 && activity.isDestroyed());
    }
}
