package com.torvenia.mysz.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.speech.tts.TextToSpeech;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.torvenia.mydevtool.utils.Configs;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.me.LoginActivity;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.utils.LocationUtils;
import com.torvenia.mysz.view.X5WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Page-to-app bridge of WebContentNewActivity, added to the page as "jstv". A page may ask for the
 * signed-in user (login), for the device location (getLocation, permission request 1000) and to
 * have its text read aloud (readArticle). register() also adds the "handler" object through which
 * the screen hands over the page text when a page has finished loading. Answers go back by
 * calling the page function whose name the page passed.
 */
public class WebJsAndInteractive {
    /** Request code of the login screen started for a page. */
    public static final int REQUEST_LOGIN = 3001;
    /** Permission request code for the location, handled by the screen. */
    public static final int REQUEST_LOCATION = 1000;

    private final Activity activity;
    private final X5WebView webView;
    private String loginCallback;
    private String locationCallback;
    private LocationUtils locationUtils;
    private volatile String pageText;
    private TextToSpeech textToSpeech;
    private boolean speechReady;

    public WebJsAndInteractive(Activity activity, X5WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /** Adds the "handler" object whose show(text) receives the page text after each page load. */
    public void register() {
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void show(String text) {
                pageText = text;
            }
        }, "handler");
    }

    /**
     * Calls back with the user ({uid, uname, uAvatar}) when logged in; otherwise opens the login
     * screen and calls back after a successful login.
     */
    @JavascriptInterface
    public void login(String callback) {
        loginCallback = callback;
        if (MyApplication.isLogin(activity)) {
            callJs(callback, userJson());
        } else {
            activity.startActivityForResult(new Intent(activity, LoginActivity.class), REQUEST_LOGIN);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
            callJs(loginCallback, userJson());
        }
    }

    /**
     * Locates the device and calls back once with {longitude, latitude, address}. Without the
     * location permission it asks for it (request 1000); the screen calls this again with "" once
     * the user has answered, and then the earlier callback is used, or {} is sent back when the
     * permission was refused.
     */
    @JavascriptInterface
    public void getLocation(String callback) {
        final boolean afterPermission = TextUtils.isEmpty(callback);
        if (!afterPermission) {
            locationCallback = callback;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (hasLocationPermission()) {
                    startLocation();
                } else if (afterPermission) {
                    callJs(locationCallback, "{}");
                } else {
                    MyApplication.checkPermession(activity, Configs.PERMESSION_ARR, REQUEST_LOCATION);
                }
            }
        });
    }

    private boolean hasLocationPermission() {
        for (String permission : Configs.PERMESSION_ARR) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void startLocation() {
        if (locationUtils != null) {
            locationUtils.onDestroy();
        }
        locationUtils = new LocationUtils(activity);
        locationUtils.onLocationListener = new LocationUtils.OnLocationListener() {
            @Override
            public void onLocation(String json) {
                callJs(locationCallback, json);
                locationUtils.onDestroy();
                locationUtils = null;
            }
        };
    }

    /** Reads the text of the loaded page aloud. */
    @JavascriptInterface
    public void readArticle() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (textToSpeech == null) {
                    textToSpeech = new TextToSpeech(activity, new TextToSpeech.OnInitListener() {
                        @Override
                        public void onInit(int status) {
                            speechReady = status == TextToSpeech.SUCCESS;
                            if (speechReady) {
                                textToSpeech.setLanguage(Locale.CHINESE);
                                speak();
                            }
                        }
                    });
                } else if (speechReady) {
                    speak();
                }
            }
        });
    }

    private void speak() {
        if (!TextUtils.isEmpty(pageText)) {
            textToSpeech.speak(pageText, TextToSpeech.QUEUE_FLUSH, null, "page");
        }
    }

    public void onDestroy() {
        if (locationUtils != null) {
            locationUtils.onDestroy();
            locationUtils = null;
        }
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
            textToSpeech = null;
        }
    }

    private String userJson() {
        JSONObject json = new JSONObject();
        try {
            if (MyApplication.userInfoBean == null) {
                json.put("uid", MyApplication.getUid(activity));
                json.put("uname", activity.getString(R.string.app_name));
            } else {
                json.put("uid", MyApplication.userInfoBean.uid);
                json.put("uname", MyApplication.userInfoBean.truename);
                json.put("uAvatar", MyApplication.userInfoBean.head_pic);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private void callJs(String function, String argument) {
        if (TextUtils.isEmpty(function)) {
            return;
        }
        final String js = "javascript:" + function + "(" + argument + ")";
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(js);
            }
        });
    }
}
