// Stand-in for JPush (cn.jpush.android.api.JPushInterface, Aurora push SDK), which no registry
// serves. Push is not rebuilt: this keeps what the app sets (initialised, statistics, alias) so
// the app runs and tests can read it, and sends nothing anywhere.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {

    static boolean initialized;
    static boolean statisticsEnabled = true;
    static String alias;

    public static void init(Context context) {
        initialized = true;
    }

    public static void setStatisticsEnable(boolean enable) {
        statisticsEnabled = enable;
    }

    /** The numbered form: sequence is the caller's request number. */
    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
    }

    /** The callback form: reports success (code 0) on the main thread, as the SDK does. */
    public static void setAlias(Context context, final String newAlias, final TagAliasCallback callback) {
        alias = newAlias;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, newAlias, null);
                }
            });
        }
    }
}
