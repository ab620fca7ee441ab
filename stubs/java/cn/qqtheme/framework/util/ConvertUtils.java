// Stand-in for qqtheme AndroidPicker's cn.qqtheme.framework.util.ConvertUtils (library not served by any registry).
package cn.qqtheme.framework.util;

import android.content.Context;

public class ConvertUtils {

    /** dp to px for the context's display. */
    public static int toPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
