/*
 * Renews the user's session in the background each time the service is started, then reloads the
 * user profile. login picks one path from the stored token: no token or a result of -1 means a
 * fresh login with saved credentials, 0 means a token refresh, and any other result just reloads
 * user info. Every path ends in an HTTP callback that calls stopSelf.
 */
package com.torvenia.mysz.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.torvenia.mydevtool.application.BaseApplication;
import com.torvenia.mydevtool.utils.JsonUtils;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mysz.activity.me.biz.MeBiz;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.model.UserInfoBean;

public class LoginService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        login();
        return super.onStartCommand(intent, flags, startId);
    }

    private void login() {
        String token = MyApplication.obtainData(getApplicationContext(), "token", null);
        // The stored expiry is copied into MyApplication.exp before checkIsExpire runs; 0 is used
        // when none is saved.
        MyApplication.exp = MyApplication.obtainLongData(getApplicationContext(), "token_expire", 0);
        if (JsonUtils.checkStringNotNull(token)){
            int result = AsyncHttpClientUtil.checkIsExpire();
            if (-1 == result) {
                getToken();
            } else if (result == 0) {
                refreshToken();
            } else {
                refreshUserInfo(null);
            }
        }else {
            getToken();
        }
    }

    private void getToken() {
        String phone = MyApplication.obtainData(getApplicationContext(), "phone", null);
        String password = MyApplication.obtainData(getApplicationContext(), "password", null);
        // The platform type defaults to 5 when none is stored.
        int registerType = MyApplication.obtainIntData(getApplicationContext(), "platform", 5);
        MeBiz.getInstance().login(getApplicationContext(), registerType, phone, password, BaseApplication.imei, new AsyncHttpClientUtil.OnHttpRequestListener<String>() {
            @Override
            public void onHttpRequest(int code, String msg, String data) {
                // The callback ignores code, so user info is reloaded and the service stopped
                // whether the login worked or not; refreshUserInfo's own callback calls stopSelf
                // again later.
                refreshUserInfo(null);
                stopSelf();
            }
        });

    }

    private void refreshToken() {
        AsyncHttpClientUtil client = new AsyncHttpClientUtil(getApplicationContext());
        client.refreshToken(getApplicationContext(), new AsyncHttpClientUtil.OnHttpRequestListener<String>() {
            @Override
            public void onHttpRequest(int code, String msg, String data) {
                refreshUserInfo(null);
                stopSelf();
            }
        });
    }

    private void refreshUserInfo(String id) {
        MeBiz.getInstance().getPerdonInforMation(getApplicationContext(), new AsyncHttpClientUtil.OnHttpRequestListener<UserInfoBean>() {
            @Override
            public void onHttpRequest(int code, String msg, UserInfoBean userBean) {
                stopSelf();
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
