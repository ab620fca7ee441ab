/*
 * Application class that holds process-wide static state: device manufacturer, screen size, device
 * id and cached image display options. Image loading needs a call order. getScreenSize must fill
 * width before initImageLoader sizes its memory cache from it. The stored "token" preference is
 * read into the display options as the downloader extra, which the custom downloader sends as a
 * bearer header. Every key-value helper uses the private SharedPreferences file "data". onCreate
 * only records the manufacturer, so initSetting, initX5Setting and the image setup must be called
 * separately.
 */
package com.torvenia.mydevtool.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.mob.MobSDK;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.tencent.smtt.sdk.QbSdk;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

public class BaseApplication extends Application {
    public static String manufacturer;
    /**
     * Set only by getScreenSize and read by initImageLoader, so getScreenSize should run first.
     */
    public static int width;
    public static int height;
    public static long exp;
    public static long serverTimeDiff;

    public static String imei;

    @Override
    public void onCreate() {
        super.onCreate();
        // Lowercased at startup, so "ABC" becomes "abc".
        manufacturer = Build.MANUFACTURER.toLowerCase();
    }

    /**
     * Returns true when the API level is below 23 or every permission is already granted. At the
     * first missing permission it requests the whole array with requestCode and returns false. The
     * user's answer arrives later in the activity's onRequestPermissionsResult.
     */
    public static boolean checkPermession(Activity ctx, String[] permisessions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for(String permession : permisessions){
                if(ctx.checkSelfPermission(permession) != PackageManager.PERMISSION_GRANTED ){
                    ctx.requestPermissions(permisessions, requestCode);
                    return false;
                }
            }
        }


        return true;
    }

    public void initSetting(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        imei = tm.getDeviceId();
        MobSDK.init(getApplicationContext());
        //初始化jpush
        JPushInterface.init(getApplicationContext());
        JPushInterface.setStatisticsEnable(false);
        JPushInterface.setAlias(getApplicationContext(),0, "V1");
    }

    /**
     * Builds the global ImageLoader configuration. Images in the memory cache are bounded to a
     * third of the screen width on each side, so a 1080 px wide screen gives 360x360. It also sets
     * an unlimited disk cache in cacheDirectory and a downloader that adds the token header. It
     * must run before ImageLoader displays anything.
     */
    public static void initImageLoader(Context context, String cacheDirectory) {
        // initialize image loader
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(width/3, width /3)
                .diskCache(new UnlimitedDiskCache(new File(cacheDirectory))) //自定义缓存路径

                .imageDownloader(new BaseImageDownloader(context) {
                    @Override
                    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
                        HttpURLConnection conn = super.createConnection(url, extra);
                        // extra is the value set through extraForDownloader in the display
                        // options. Here that is the stored token, sent as a bearer credential
                        // to the app's own server (the host that gives the token) alone.
                        if (conn.getURL().getHost().equalsIgnoreCase(Uri.parse(AsyncHttpClientUtil.tokenLogin).getHost()))
                            conn.setRequestProperty("Authorization", "Bearer "+extra.toString());
                        return conn;
                    }
                })
                .build();

        ImageLoader.getInstance().init(config);

    }
    public static DisplayImageOptions options;
    /**
     * The options are built once and cached in the static field. Later calls return the same
     * object even with a different context or drawable id. The token is read from preferences only
     * at build time, so a token saved afterwards is not sent with these options.
     */
    public static DisplayImageOptions initDisplayImageOptions(Context context , int defaultDrawableId  ){
        if (options == null) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .showImageOnFail(defaultDrawableId)
                    .showStubImage(defaultDrawableId)
                    .extraForDownloader(obtainData(context, "token", ""))
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheInMemory(true)
                    .cacheOnDisc()
                    .cacheOnDisc(true)
                    .cacheOnDisk(true)
                    .resetViewBeforeLoading(false);
            // An id of 0 names no drawable, so the empty-URI image is only set for a real resource
            // id.
            if (defaultDrawableId!=0){
                builder.showImageForEmptyUri(defaultDrawableId);
            }
            options = builder.build();
        }
        return  options;
    }
    public static DisplayImageOptions roundedOptions;
    /**
     * Works like initDisplayImageOptions but caches its own instance, whose displayer rounds the
     * corners with a 30 px radius.
     */
    public static DisplayImageOptions initDisplayRoundImageOptions(Context context , int defaultDrawableId  ){
        if (roundedOptions == null) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .showImageOnFail(defaultDrawableId)
                    .showStubImage(defaultDrawableId)
                    .extraForDownloader(obtainData(context, "token", ""))
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheInMemory(true)
                    .cacheOnDisc()
                    .cacheOnDisc(true)
                    .cacheOnDisk(true)
                    .resetViewBeforeLoading(false)
                    .displayer(new RoundedBitmapDisplayer(30));
            if (defaultDrawableId!=0){
                builder.showImageForEmptyUri(defaultDrawableId);
            }
            roundedOptions = builder.build();
        }
        return  roundedOptions;
    }

    /**
     * Both callback methods are empty, so the outcome of the X5 initialization is not acted on
     * here.
     */
    public void initX5Setting() {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean loaded) {
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        //x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(),  cb);
    }

    /**
     * Stores the default display's pixel size in the static width and height that initImageLoader
     * reads.
     */
    public static void getScreenSize(Context context){
        //获取手机的宽度与高度

        Display display = ((WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay();
        int screenHeight = display.getHeight();
        int screenWidth = display.getWidth();
        width = screenWidth;
        height = screenHeight;
    }
    /**
     * Returns defData when ctx is null, without touching preferences.
     */
    public static int obtainIntData(Context ctx, String key, int defData) {
        if (ctx != null) {
            SharedPreferences sp = ctx.getSharedPreferences("data",
                    Activity.MODE_PRIVATE);
            return sp.getInt(key, defData);
        }
        return defData;

    }

    public static void saveIntData(Context ctx, String key, int value) {
        if (ctx != null) {
            SharedPreferences sp = ctx.getSharedPreferences("data",
                    Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(key, value);
            // commit writes synchronously and blocks until the value is stored.
            editor.commit();
        }
    }

    /**
     * Any exception, including one from a null ctx, is swallowed, so a failed save gives no
     * signal.
     */
    public static void saveData(Context ctx, String key, String value) {
        try {
            SharedPreferences sp = ctx.getSharedPreferences("data",
                    Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();

            editor.putString(key, value);
            editor.commit();
        } catch (Exception e) {

        }
    }

    /**
     * Unlike the int and long readers, this one has no null check on ctx.
     */
    public static String obtainData(Context ctx, String key, String defData) {
        SharedPreferences sp = ctx.getSharedPreferences("data",
                Activity.MODE_PRIVATE);
        return sp.getString(key, defData);

    }


    public static void saveLongData(Context ctx, String key, long t) {
        try {
            SharedPreferences sp = ctx.getSharedPreferences("data",
                    Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();

            editor.putLong(key, t);
            editor.commit();
        } catch (Exception e) {

        }
    }
    /**
     * defData is an int widened to long. It is returned when ctx is null or the key is absent.
     */
    public static long obtainLongData(Context ctx, String key, int defData) {
        if (ctx!=null){
            SharedPreferences sp = ctx.getSharedPreferences("data",
                    Activity.MODE_PRIVATE);
            return sp.getLong(key, defData);
        }
        return defData;
    }
}
