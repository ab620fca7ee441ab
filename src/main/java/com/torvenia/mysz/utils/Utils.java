package com.torvenia.mysz.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * App helpers: sizes, phone numbers, dates, money, html text, keyboard, dialing and the
 * reading-size / no-picture settings (prefs file "lizhiuserinfo").
 */
public class Utils {
    /** Prefs file of the reader settings ("nopic" is read from it too). */
    private static final String SETTINGS = "lizhiuserinfo";
    private static final String KEY_TEXT_SIZE = "textSize";

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 13812345678 becomes 138****5678. Null gives "", a value shorter than 7 comes back as it is.
     */
    public static String hideFourNumberToStar(String phone) {
        if (phone == null) {
            return "";
        }
        if (phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * An 11-digit mainland mobile number starting with 1.
     */
    public static boolean isMobile(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Relative time of a comment. The stamp may be epoch seconds or milliseconds.
     */
    public static String getReplyTime(String createTimeStamp) {
        long time = toMillis(createTimeStamp);
        if (time <= 0) {
            return createTimeStamp == null ? "" : createTimeStamp;
        }
        return getReplyTime2(time, System.currentTimeMillis());
    }

    /**
     * Both values in milliseconds: "刚刚" under a minute, then minutes, hours, otherwise the date.
     */
    public static String getReplyTime2(long time, long now) {
        long diff = now - time;
        if (diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        }
        if (diff < 24 * 60 * 60 * 1000L) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        return format(time, "yyyy-MM-dd HH:mm");
    }

    /**
     * Epoch seconds (or milliseconds) as text to milliseconds; 0 when it is no number.
     */
    public static long getLongTimeStamp(String timeStamp) {
        return toMillis(timeStamp);
    }

    /** Milliseconds as text to "yyyy-MM-dd HH:mm". */
    public static String changeTime2Date(String millis) {
        return changeTimestamp2Date(millis, "yyyy-MM-dd HH:mm");
    }

    /** Milliseconds as text to "yyyy.MM.dd". */
    public static String changeTimeTypeDate(String millis) {
        return changeTimestamp2Date(millis, "yyyy.MM.dd");
    }

    /** Milliseconds as text to "yyyy-MM-dd". */
    public static String changeTimestamp2Date(String millis) {
        return changeTimestamp2Date(millis, "yyyy-MM-dd");
    }

    /** Milliseconds as text to "yyyy-MM-dd HH:mm". */
    public static String changeTimestamp2Datemm(String millis) {
        return changeTimestamp2Date(millis, "yyyy-MM-dd HH:mm");
    }

    /** Milliseconds as text in the given pattern; "" when it is no number. */
    public static String changeTimestamp2Date(String millis, String pattern) {
        try {
            return format(Long.parseLong(millis.trim()), pattern);
        } catch (Exception e) {
            return "";
        }
    }

    /** Money with two decimals, e.g. 12.5 gives "12.50". */
    public static String doubleToString(double value) {
        return new BigDecimal(String.valueOf(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** The text, html-escaped, in a font tag of the given colour. */
    public static String getTextHtml(String text, String color) {
        return "<font color=\"" + color + "\">" + TextUtils.htmlEncode(text == null ? "" : text) + "</font>";
    }

    public static void setTextHtml(TextView textView, String html) {
        textView.setText(Html.fromHtml(html));
    }

    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Opens the dialer with the number filled in. */
    public static void dialWithView(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Keeps only letters, digits and Chinese characters (for a receiver's name). */
    public static String stringFilter(String str) {
        if (str == null) {
            return "";
        }
        return str.replaceAll("[^a-zA-Z0-9\\u4E00-\\u9FA5]", "");
    }

    public static boolean obtainBooleanValue(Context context, String prefsName, String key, boolean defValue) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defValue);
    }

    /** The stored article text size in px, or defValue. */
    public static float obtainSize(Context context, int defValue) {
        SharedPreferences sp = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
        return sp.getFloat(KEY_TEXT_SIZE, defValue);
    }

    public static void saveSize(Context context, float size) {
        context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).edit().putFloat(KEY_TEXT_SIZE, size).apply();
    }

    private static long toMillis(String stamp) {
        try {
            long value = Long.parseLong(stamp.trim());
            // Below 10^12 it can only be seconds (10^12 ms is in 2001).
            return value < 1000000000000L ? value * 1000L : value;
        } catch (Exception e) {
            return 0;
        }
    }

    private static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
