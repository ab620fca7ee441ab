package com.torvenia.mysz.application;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.torvenia.mydevtool.application.BaseApplication;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mysz.activity.me.LoginActivity;
import com.torvenia.mysz.model.Urls;
import com.torvenia.mysz.model.UserInfoBean;
import com.torvenia.mysz.service.LoginService;
import com.torvenia.mysz.utils.db.OpenHelper;

import org.litepal.LitePal;

import java.util.List;

/**
 * The app's Application: sets up what every screen relies on (screen size, image loading, token
 * addresses, utilcode, the search-history store, the DB helper, push/share/feedback SDKs) and
 * holds the app-wide state: the logged-in user's profile and the SMS countdown.
 */
public class MyApplication extends BaseApplication {

    /** The logged-in user's profile, null until fetched or after logout. */
    public static UserInfoBean userInfoBean;
    /** Seconds left before another SMS code may be asked for; TimeSerVice counts it down. */
    public static int time;
    /** The local channel database. */
    public static OpenHelper helper;
    /** Base address of the static files (style sheets) that detail pages link. */
    public static String StaticFilesBaseUrl = "http://static.example/";
    /** The "about us" page. */
    public static String UsUrl = Urls.ABOUT_US;
    /** Header pictures for the "me" page; one is picked at random. */
    public static List<String> UserCenterBannerImage;

    @Override
    public void onCreate() {
        super.onCreate();
        getScreenSize(this);
        com.blankj.utilcode.util.Utils.init(this);
        initImageLoader(this, Urls.DEFAULT_IMAGECACHE_FOLDER);
        initDisplayImageOptions(this, com.torvenia.mydevtool.R.drawable.iconfont_downgrey);
        initDisplayRoundImageOptions(this, 0);
        AsyncHttpClientUtil.init(Urls.TOKENLOGIN, Urls.TOKENREFRESH);
        LitePal.initialize(this);
        helper = new OpenHelper(this);
        // The device id needs the phone-state permission; without it the first screen asks for
        // it and calls initSetting once it is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            initSetting(this);
        }
        initX5Setting();
        FeedbackAPI.init(this);
        startService(new Intent(this, LoginService.class));
    }

    /** Logged in: a token and an account (stored "phone") are present. A guest token alone is not. */
    public static boolean isLogin(Context context) {
        return !TextUtils.isEmpty(obtainData(context, "token", null))
                && !TextUtils.isEmpty(obtainData(context, "phone", null));
    }

    /**
     * Like isLogin(Context), but when logged out it also opens the login screen, for a result with
     * requestCode when context is an Activity.
     */
    public static boolean isLogin(Context context, int requestCode) {
        if (isLogin(context)) {
            return true;
        }
        Intent intent = new Intent(context, LoginActivity.class);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return false;
    }

    /** The stored user id ("" when none). */
    public static String getUid(Context context) {
        return obtainData(context, "uid", "");
    }
}
