/*
 * Starts a third-party login through ShareSDK for a named platform and reports the outcome to one
 * OnLoginListener. otherLogin stores the listener in a shared field and registers a
 * PlatformActionListener whose error, complete and cancel callbacks post messages 0, 1 and 2 to
 * the handler. It then either reports an already valid authorization at once or starts a new
 * login. handleMessage turns each message into onLogin on the handler's thread. Because the
 * listener field is overwritten on every call, only the latest caller receives results.
 */
package com.torvenia.mysz.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

/**
 * 登录操作类
 */
public class LoginUtil {

    /**
     * The singleton, and with it the Handler, is built when getInstance first touches this holder,
     * so that first call must come from a thread with a Looper, normally the main thread.
     */
    private static final class LoginUtilInstance {
        private static final LoginUtil instance = new LoginUtil();
    }

    public static LoginUtil getInstance() {
        return LoginUtilInstance.instance;
    }

    public interface OnLoginListener {
        /**
         * state is 0 for error, 1 for success and 2 for cancel; pf is non-null only with state 1.
         */
        public void onLogin(Platform pf, int state);
    }

    public OnLoginListener loginListener;

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    if (loginListener != null) {
                        loginListener.onLogin(null, 0);
                    }
                }
                break;
                case 1: {
                    Platform pf = (Platform) msg.obj;

                    if (loginListener != null) {
                        loginListener.onLogin(pf, 1);
                    }

                }
                break;
                case 2: {
                    if (loginListener != null) {
                        loginListener.onLogin(null, 2);
                    }
                }
                break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Returns true as soon as any network reports CONNECTED; a missing service or an empty list
     * gives false.
     */
    public static boolean isNetworkAvailable(Activity activity) {
        Context context = activity.getApplicationContext();
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
            if (networkInfo != null && networkInfo.length > 0) {
                for (int i = 0; i < networkInfo.length; i++) {
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    public void otherLogin(String platform, OnLoginListener listener) {

        loginListener = listener;

        Platform pf = ShareSDK.getPlatform(platform);
        if (pf == null) {
            // An unknown platform name returns here without ever calling the listener.
            return;
        }
        if (SinaWeibo.NAME.equals(platform)) {
            pf.SSOSetting(true);
        }
        pf.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int arg1, Throwable arg2) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onComplete(Platform platform, int arg1,
                                   HashMap<String, Object> arg2) {

                handler.obtainMessage(1, platform).sendToTarget();

            }

            @Override
            public void onCancel(Platform platform, int arg1) {
                handler.sendEmptyMessage(2);
            }
        });

        if (pf != null) {

            if (pf.isAuthValid()) {
                pf.SSOSetting(true);
                // A still valid authorization is reported as success without a new login; posting
                // the message instead of calling the listener directly keeps delivery on the
                // handler's thread.
                handler.obtainMessage(1, pf).sendToTarget();
                return;
            }

            if (Wechat.NAME.equals(platform)) {
                pf.showUser(null);
                return;
            }
            pf.authorize();
        }
    }

}
