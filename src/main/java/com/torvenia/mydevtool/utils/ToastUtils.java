/*
 * Static shortcuts that build a Toast from a string or from a string resource id resolved through
 * the context, and show it at once. LENGTH_SHORT is the default and showLong uses LENGTH_LONG; the
 * overloads that take an extra int pass it to setGravity with zero offsets.
 */
package com.torvenia.mydevtool.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast弹出工具类
 */
public class ToastUtils {
    public static void showToast(Context context, int res) {
        showToast(context, context.getString(res));
    }
    
    public static void toast(Context context, int res) {
        Toast.makeText(context, context.getString(res), Toast.LENGTH_SHORT)
                .show();
    }
    
    public static void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The int reaches setGravity through the String overload below, and the toast stays
     * LENGTH_SHORT.
     */
    public static void showToast(Context context, int res, int duration) {
        showToast(context, context.getString(res), duration);
    }

    public static void showLong(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void showToast(Context context, String message, int width) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(width, 0, 0);
        toast.show();
    }

    public static void showLong(Context context, String text, int width) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        toast.setGravity(width, 0, 0);
        toast.show();
    }

}
