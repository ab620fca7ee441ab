/*
 * Wraps the loopj asynchronous HTTP client for a backend that uses bearer tokens. Each instance
 * built from a Context sends the stored token and client headers, signs URLs through
 * AntiTheftUtils, and reports results through small listener interfaces. The wrapper methods post,
 * get and getBitmap first run checkExpireAndRequest, which logs in again or refreshes when the
 * stored expiry is near. They then call postJson, httpGet or httpGetBitmap, and after a 401 they
 * log in again and retry once. Replies that flag an expired signature timestamp reset the static
 * clock offset and are resent, at most once per instance. Login results are parsed from the token
 * payload and saved through BaseApplication, which later feeds automatic re-login.
 */
package com.torvenia.mydevtool.utils.net;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.torvenia.mydevtool.R;
import com.torvenia.mydevtool.application.BaseApplication;
import com.torvenia.mydevtool.utils.JsonUtils;
import com.torvenia.mydevtool.utils.MD5;
import com.torvenia.mydevtool.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpVersion;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-request state (requestTime, context, the client and its headers) belongs to each instance.
 * The token URLs, the clock offset and the scheme registry are static and shared by every
 * instance.
 */
public class AsyncHttpClientUtil {
    /**
     * When true, postJson, httpGet, httpGetBitmap and getBitmapSample send the URL returned by
     * AntiTheftUtils.transform instead of the raw one. The form post signs regardless of this
     * flag.
     */
    public boolean isSecret = true;
    public AsyncHttpClient httpClient;
    /**
     * Seconds added to the local clock when signing, taken from the server's X-CheckSignTimestamp
     * header. It is static, so one correction applies to every instance. Example: the server
     * reports 1000, the local clock reads 990 seconds, and the offset becomes 10.
     */
    public static int timeStampExtra;
    /**
     * Counts timestamp-expiry resends on this instance. It is checked for zero and never reset, so
     * only the first flagged response resends; later ones are delivered as normal results.
     */
    private int requestTime;
    public Context context;
    /**
     * Milliseconds applied to the client only in httpPostWithFile, and only when positive. Other
     * requests keep the 5000 set in the Context constructor.
     */
    public int timeout;
    /**
     * Login and refresh endpoint URLs. init must set them before getToken or refreshToken runs,
     * because those methods post to them directly.
     */
    public static String tokenLogin;
    public static String tokenRefresh;
    public static SchemeRegistry registry;

    /**
     * The values are static, so one call serves every instance, including the ones reGetToken
     * creates.
     */
    public static void init(String tokenLogin, String tokenRefresh) {
        AsyncHttpClientUtil.tokenLogin = tokenLogin;
        AsyncHttpClientUtil.tokenRefresh = tokenRefresh;
    }

    /**
     * Builds a bare client with no scheme registry, no Authorization, client or version headers,
     * and a null context.
     */
    public AsyncHttpClientUtil() {
        super();
        httpClient = new AsyncHttpClient();
    }

    public AsyncHttpClientUtil(Context context) {
        super();
        this.context = context;
        httpClient = new AsyncHttpClient(getSchemeRegistry());
        // Reads the saved token so every request from this instance carries it. The header is left
        // out while no non-empty token is stored, as before the first login.
        String token = BaseApplication.obtainData(context, "token", null);
        if (JsonUtils.checkStringNotNull(token))
            httpClient.addHeader("Authorization", "Bearer " + token);
        httpClient.addHeader("client", "android");
        httpClient.addHeader("App-Version", Utils.obtainCurrentVersion(context));
        // Timeout in milliseconds for every request on this client, unless httpPostWithFile later
        // overrides it.
        httpClient.setTimeout(5000);
    }

    /**
     * Lets callers turn URL signing off; reGetToken always passes true.
     */
    public AsyncHttpClientUtil(Context context, boolean isEncrypt) {
        this(context);
        this.isSecret = isEncrypt;
    }

    /**
     * Builds the static registry lazily on the first call, so every Context-built instance shares
     * one. It maps http to plain sockets on port 80 and https to an SSLSocketFactory with strict
     * hostname checking on port 443. If building throws, the method returns null.
     */
    public SchemeRegistry getSchemeRegistry() {
        try {

            if (registry == null) {
                SSLSocketFactory sf = new SSLSocketFactory((KeyStore) null);
                sf.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
                BasicHttpParams params = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(params, 10000);
                HttpConnectionParams.setSoTimeout(params, 10000);
                HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
                HttpProtocolParams.setContentCharset(params, "UTF-8");
                registry = new SchemeRegistry();
                registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                registry.register(new Scheme("https", sf, 443));
            }

            return registry;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 支持报错重新获取token，重新发起请求
     *
     * @param context
     * @param url
     * @param json
     */
    public void post(final Context context, final String url, final JSONObject json, final OnResultListener listener) {
        // The request goes out only after the token check finishes. A 401 on the first attempt
        // triggers a full login through reGetToken and then one more postJson with the caller's
        // listener.
        checkExpireAndRequest(new OnHttpRequestListener<String>() {

            @Override
            public void onHttpRequest(int code, String error, String id) {
                postJson(context, url, json, new OnResultListener() {

                    @Override
                    public void onSuccess(int code, String response) {
                        listener.onSuccess(code, response);
                    }

                    @Override
                    public void onFinish() {
                        listener.onFinish();
                    }

                    @Override
                    public void onStart() {
                        listener.onStart();
                    }

                    @Override
                    public void onFailure(int code, String error) {
                        if (401 == code) {
                            reGetToken(context, new OnHttpRequestListener<String>() {

                                @Override
                                public void onHttpRequest(int state,
                                                          String error, String data) {

                                    // Calls postJson directly rather than post, so this retry
                                    // skips the expiry check, and a second 401 reaches the caller
                                    // unchanged instead of looping.
                                    postJson(context, url, json, listener);
                                }
                            });
                        } else {
                            listener.onFailure(code, error);
                        }
                    }
                });
            }
        });
    }

    /**
     * 直接发起post请求（不检查token是否过期）
     *
     * @param context
     * @param url
     * @param json
     * @param listener
     */
    public void postJson(final Context context, final String url, final JSONObject json, final OnResultListener listener) {
        StringEntity entity = null;
        String jsonData = json.toString();

        try {
            // UTF-8 support is required of every Java platform, so the catch below does not run in
            // practice and the entity is set.
            entity = new StringEntity(jsonData, "UTF-8");

        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        String wholeUrl = url;
        // Signing uses the JSON body and the shared clock offset. The unsigned url is kept for
        // retries, so each retry is signed afresh with the current offset.
        if (isSecret)
            wholeUrl = AntiTheftUtils.transform(url, json, timeStampExtra);
        httpClient.post(context, wholeUrl, entity, "application/json;charset=utf-8", new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                if (listener != null)
                    listener.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (listener != null)
                    listener.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // handleResult chooses between delivering the body and asking for a resend. Its
                // onFailure means only that the timestamp expired, not that HTTP failed.
                handleResult(statusCode, headers, responseBody, new OnResponeListener() {

                    @Override
                    public void onSuccess(int state, String s) {
                        // Success is always reported as state 0; the HTTP status is not passed on.
                        if (listener != null)
                            listener.onSuccess(0, s);
                    }

                    @Override
                    public void onFailure(int state, String s) {
                        // Resends through post rather than postJson. The retry therefore passes
                        // the token check again and is signed with the corrected timeStampExtra.
                        post(context, url, json, listener);
                    }
                });

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                // The real HTTP status reaches the caller, which is how post detects a 401. The
                // body is decoded with the platform default charset.
                String s = null;
                if (errorResponse != null)
                    s = new String(errorResponse);
                if (listener != null)
                    listener.onFailure(statusCode, s);
            }
        });
    }

    /**
     * 带签名的表单post请求，签名时间戳过期时重试一次
     *
     * @param url
     * @param json
     * @param listener
     */
    public void post(final String url, final RequestParams json, final OnResponeListener listener) {
        String wholeUrl = url;
        // Always signs, whatever isSecret says, using the form parameters instead of a JSON body.
        wholeUrl = AntiTheftUtils.transform(url, json, timeStampExtra);
        httpClient.post(wholeUrl, json , new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Repeats the timestamp check of handleResult inline, but resends by calling
                // itself rather than a wrapper.
                if (requestTime == 0) {
                    if (headers != null && headers.length > 0) {
                        int timeStamp = 0;
                        String flowControl = null;

                        for (int i = 0; i < headers.length; i++) {
                            Header header = headers[i];

                            // Both headers are read in one pass; if a header repeats, its last
                            // value wins.
                            if (header.getName().equals("X-CheckSignTimestampExpired"))
                                flowControl = header.getValue();
                            if (header.getName().equals("X-CheckSignTimestamp"))
                                timeStamp = Integer.parseInt(header.getValue());
                        }

                        if ("1".equals(flowControl)) {
                            requestTime++;
                            // The offset is server seconds minus local seconds. Example: the
                            // header is 5000 and the local clock reads 4980 seconds, so 20 is
                            // added to later signatures.
                            timeStampExtra = timeStamp - (int) (System.currentTimeMillis() / 1000);
                            // The recursive call signs the original url again. requestTime is now
                            // 1, so this second reply is delivered whatever its headers say.
                            post(url, json, listener);
                            return;
                        }
                    }
                }

                String s = null;
                if (responseBody != null)
                    s = new String(responseBody);
                if (listener != null)
                    listener.onSuccess(0, s);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                String s = null;
                if (responseBody != null)
                    s = new String(responseBody);
                if (listener != null)
                    listener.onFailure(statusCode, s);
            }
        });
    }

    /**
     * 支持报错重新获取token，重新发起请求
     *
     * @param url
     * @param listener
     */
    public void get(final String url, final OnResponeListener listener) {
        // Same flow as the JSON post: check the token, send with httpGet, and on a 401 log in
        // again and retry once with httpGet directly.
        checkExpireAndRequest(new OnHttpRequestListener<String>() {

            @Override
            public void onHttpRequest(int code, String error, String id) {
                httpGet(url, new OnResponeListener() {

                    @Override
                    public void onSuccess(int state, String s) {
                        listener.onSuccess(state, s);
                    }

                    @Override
                    public void onFailure(int state, String s) {
                        if (401 == state) {
                            reGetToken(context, new OnHttpRequestListener<String>() {

                                @Override
                                public void onHttpRequest(int state,
                                                          String error, String data) {

                                    httpGet(url, listener);
                                }
                            });
                        } else {
                            listener.onFailure(state, s);
                        }
                    }
                });
            }
        });
    }

    /**
     * Raw GET with no token check. When signing is on, the URL is transformed with only the clock
     * offset, since there is no body.
     */
    public void httpGet(final String url, final OnResponeListener listener) {
        String wholeUrl = url;
        if (isSecret)
            wholeUrl = AntiTheftUtils.transform(url, timeStampExtra);
        httpClient.get(wholeUrl, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                handleResult(statusCode, headers, responseBody, new OnResponeListener() {

                    @Override
                    public void onSuccess(int state, String s) {
                        if (listener != null)
                            listener.onSuccess(0, s);
                    }

                    // A flagged timestamp restarts the whole get flow, token check included, with
                    // the offset already corrected.
                    @Override
                    public void onFailure(int state, String s) {
                        get(url, listener);
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                String s = null;
                if (errorResponse != null)
                    s = new String(errorResponse);
                if (listener != null)
                    listener.onFailure(statusCode, s);
            }
        });
    }

    /**
     * Shared by postJson and httpGet. On this instance's first response, an
     * X-CheckSignTimestampExpired value of "1" stores a new clock offset and calls onFailure(0,
     * null), so the caller resends. Otherwise, or once requestTime is nonzero, the body is decoded
     * and passed to onSuccess; a null body stays null.
     */
    private void handleResult(int statusCode, Header[] headers, byte[] responseBody, OnResponeListener listener) {
        if (requestTime == 0) {
            if (headers != null && headers.length > 0) {
                int timeStamp = 0;
                String flowControl = null;
                for (int i = 0; i < headers.length; i++) {
                    Header header = headers[i];

                    if (header.getName().equals("X-CheckSignTimestampExpired"))
                        flowControl = header.getValue();
                    if (header.getName().equals("X-CheckSignTimestamp"))
                        timeStamp = Integer.parseInt(header.getValue());
                }
                if ("1".equals(flowControl)) {
                    requestTime++;
                    timeStampExtra = timeStamp - (int) (System.currentTimeMillis() / 1000);
                    listener.onFailure(0, null);
                    return;
                }
            }
        }
        String s = null;
        if (responseBody != null)
            s = new String(responseBody);
        listener.onSuccess(0, s);
    }

    /**
     * Posts form or multipart params without signing, token checks or timestamp handling. Upload
     * progress goes straight to the listener.
     */
    public void httpPostWithFile(final Context context, final String url, final RequestParams params,
                                 final OnRequestWithProgressListener listener) {
        // setTimeout changes this instance's client, so the new value also applies to later
        // requests on it.
        if (timeout > 0)
            httpClient.setTimeout(timeout);
        httpClient.post(context, url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                if (listener != null)
                    listener.onProgress(bytesWritten, totalSize);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String s = null;
                if (responseBody != null)
                    s = new String(responseBody);

                if (listener != null)
                    listener.onSuccess(0, s);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                String s = null;
                if (errorResponse != null) {
                    s = new String(errorResponse);

                }
                if (listener != null)
                    listener.onFailure(0, s);
            }
        });
    }

    /**
     * Adds upload progress callbacks, in bytes written and total size, to the plain success and
     * failure pair.
     */
    public interface OnRequestWithProgressListener extends OnResponeListener {
        void onProgress(long bytesWritten, long totalSize);
    }

    /**
     * 检查token是否过期
     *
     * @return -1：已过期或尚未获取；0：5分钟内过期，需要刷新；1：有效
     */
    public static int checkIsExpire() {
        // BaseApplication.exp holds the expiry in epoch milliseconds. Zero or less means no token
        // has been parsed yet, which counts as expired.
        if (BaseApplication.exp > 0) {
            // Milliseconds left, measured against server-corrected time. Example: exp is
            // 1,000,000, the local time is 790,000 and serverTimeDiff is 10,000. That leaves
            // 200,000, which is under the 300,000 window, so the result is 0 and a refresh
            // follows.
            long remanent = BaseApplication.exp - (System.currentTimeMillis() + BaseApplication.serverTimeDiff);
            if (remanent <= 0)
                return -1;
            else if (remanent < 1000 * 60 * 5)
                return 0;
            return 1;
        }
        return -1;
    }

    /**
     * Calls the listener only after a token request, if one is needed, has finished. A result of
     * -1 starts a full login, 0 starts a refresh, and 1 calls the listener at once with state 0.
     * The wrappers shown send their request whatever state arrives. The return value is true when
     * a token request was started.
     */
    private boolean checkExpireAndRequest(final OnHttpRequestListener<String> listener) {
        int flag = checkIsExpire();
        if (-1 == flag) {
            reGetToken(context, new OnHttpRequestListener<String>() {

                @Override
                public void onHttpRequest(int state, String error, String id) {
                    listener.onHttpRequest(state, error, id);
                }
            });
            return true;
        } else if (flag == 0) {
            refreshToken(context, new OnHttpRequestListener<String>() {

                @Override
                public void onHttpRequest(int state, String error, String id) {
                    listener.onHttpRequest(state, error, id);
                }
            });
            return true;
        }

        listener.onHttpRequest(0, null, null);
        return false;
    }

    /**
     * 获取初始token
     *
     * @param context
     * @param platform
     * @param phone
     * @param password
     * @param callback
     */
    public void getToken(final Context context, final int platform, final String phone, final String password, final String orc,
                         final OnHttpRequestListener<String> callback) {
        JSONObject json = new JSONObject();
        // the password is kept as the hash that the server takes, so the kept one goes out as it is
        final String hash = JsonUtils.checkStringNotNull(password) && !password.equals(BaseApplication.obtainData(context, "password", null))
                ? MD5.Md5(password).toUpperCase() : password;
        try {
            // With no orc value, a random UUID is generated and sent as uuid.
            String id = orc;
            if (TextUtils.isEmpty(orc))
                id = UUID.randomUUID().toString();
            json.put("platform", platform);
            // For platform 5, the id is sent as credentials instead of the phone.
            boolean isUimId = 5 == platform;
            json.put("credentials", isUimId ? id : phone);
            // In org.json, putting a null value leaves the key out, so an empty hash sends no
            // password field.
            json.put("password", JsonUtils.checkStringNotNull(hash) ? hash : null);
            json.put("uuid", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Goes through this instance's postJson, so isSecret and the timestamp resend apply to the
        // login request too.
        postJson(context, tokenLogin, json, new OnResultListener() {

            @Override
            public void onSuccess(int s, String response) {
                try {

                    // A missing data object or a malformed token throws into the catch below. The
                    // catch then tries to read code and message from the body for the callback.
                    AsyncHttpClientUtil.this.parseToken(response, platform);

                    BaseApplication.saveData(context, "phone", phone);
                    // Saves the hash rather than the typed password. A later reGetToken reads this
                    // value back, and because it equals the stored one it is sent without hashing
                    // again.
                    BaseApplication.saveData(context, "password", hash);

                    if (callback != null)
                        callback.onHttpRequest(0, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        int state = 0;
                        String error = "";
                        try {
                            JSONObject json = new JSONObject(response);
                            state = JsonUtils.validIntIsNull(json, "code");
                            error = JsonUtils.validStringIsNull(json, "message");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        // If the body is not JSON, the callback gets state 0 and an empty error.
                        callback.onHttpRequest(state, error, null);
                    }
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(int s, String r) {
                // Every login failure, whatever its status, is reported as -1 with the no-network
                // message.
                if (callback != null)
                    callback.onHttpRequest(-1, context.getString(R.string.no_net), null);
            }
        });
    }

    /**
     * 刷新
     *
     * @param context
     * @param callback
     */
    public void refreshToken(final Context context, final OnHttpRequestListener<String> callback) {
        JSONObject json = new JSONObject();
        try {
            // The body is a fixed one-key object. The refresh carries whatever Authorization
            // header this instance already holds.
            json.put("a", "a");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postJson(context, tokenRefresh, json, new OnResultListener() {

            @Override
            public void onSuccess(int s, String response) {
                try {
                    // Platform -1 tells parseToken to keep the stored platform.
                    AsyncHttpClientUtil.this.parseToken(response, -1);

                    if (callback != null)
                        callback.onHttpRequest(0, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null)
                        callback.onHttpRequest(-1, context.getString(R.string.request_faild), null);
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(int s, String r) {
                // A 401 on refresh falls back to a full login. Any other failure reports -1 with
                // the no-network message.
                if (401 == s) {
                    reGetToken(context, callback);
                } else if (callback != null)
                    callback.onHttpRequest(-1, context.getString(R.string.no_net), null);

            }
        });
    }

    /**
     * Rebuilds the login from the saved phone, the saved password hash and the platform, which
     * defaults to 5, with BaseApplication.imei as orc. The login runs on a new signing instance
     * with its own requestTime.
     */
    private void reGetToken(Context context, final OnHttpRequestListener<String> callback) {
        String phone = BaseApplication.obtainData(context, "phone", null);
        String password = BaseApplication.obtainData(context, "password", null);
        int platform = BaseApplication.obtainIntData(context, "platform", 5);
        new AsyncHttpClientUtil(context, true).getToken(context, platform, phone, password, BaseApplication.imei, new OnHttpRequestListener<String>() {

            @Override
            public void onHttpRequest(int state, String error, String data) {
                // the request that waits for this login goes out with the token it brought
                String token = BaseApplication.obtainData(context, "token", null);
                if (JsonUtils.checkStringNotNull(token))
                    httpClient.addHeader("Authorization", "Bearer " + token);
                // The callback runs whether or not the login succeeded, and receives the login's
                // state and error.
                callback.onHttpRequest(state, error, data);
            }
        });
    }

    /**
     * Reads data.token and decodes the token's second dot-separated segment with
     * Utils.getUidFromBase64 into a JSON payload. From that payload it takes role, exp and uid,
     * then saves them with the token.
     */
    private void parseToken(String response, int platform) throws JSONException {
        JSONObject json = new JSONObject(response);

        String s = JsonUtils.validStringIsNull(json.getJSONObject("data"), "token");

        // A token with no dot throws ArrayIndexOutOfBoundsException. Both callers catch Exception
        // and turn it into a failure callback.
        String t = s.split("\\.")[1];
        t = Utils.getUidFromBase64(t);
        json = new JSONObject(t);

        String role = JsonUtils.validStringIsNull(json, "http://schemas.microsoft.com/ws/2008/06/identity/claims/role");

        // exp comes in seconds and is stored in milliseconds for checkIsExpire. Example: 3600
        // becomes 3,600,000.
        BaseApplication.exp = JsonUtils.validLongIsNull(json, "exp") * 1000;

        String id = JsonUtils.validStringIsNull(json, "uid");
        // Saves through the context field, not a parameter, so the instance must have been built
        // with a Context.
        BaseApplication.saveData(context, "token", s);
        BaseApplication.saveData(context, "uid", id);

        BaseApplication.saveData(context, "role", role);
        BaseApplication.saveLongData(context, "token_expire", BaseApplication.exp);

        if (-1 != platform)
            BaseApplication.saveIntData(context, "platform", platform);
    }

    /**
     * Same wrapper pattern as get, but the raw step is httpGetBitmap and success delivers a File.
     */
    public void getBitmap(final String url, final OnResponeBitmapListener listener) {
        checkExpireAndRequest(new OnHttpRequestListener<String>() {

            @Override
            public void onHttpRequest(int code, String error, String id) {
                httpGetBitmap(url, new OnResponeBitmapListener() {

                    @Override
                    public void onSuccess(int state, File s) {
                        listener.onSuccess(state, s);
                    }

                    @Override
                    public void onFailure(int state, String s) {
                        if (401 == state) {
                            reGetToken(context, new OnHttpRequestListener<String>() {

                                @Override
                                public void onHttpRequest(int state,
                                                          String error, String data) {

                                    // Calls httpGetBitmap directly, so a second 401 goes to the
                                    // caller without another login.
                                    httpGetBitmap(url, listener);
                                }
                            });
                        } else {
                            listener.onFailure(state, s);
                        }
                    }
                });
            }
        });
    }

    /**
     * Signs like httpGet. Transport failures report state 0, so the 401 branch in getBitmap only
     * runs if the listener is called with 401 elsewhere.
     */
    public void httpGetBitmap(final String url, final OnResponeBitmapListener listener) {
        String wholeUrl = url;
        if (isSecret)
            wholeUrl = AntiTheftUtils.transform(url, timeStampExtra);
        httpClient.get(wholeUrl, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                handleResultBitmap(statusCode, headers, responseBody, new OnResponeBitmapListener() {

                    @Override
                    public void onSuccess(int state, File s) {
                        if (listener != null)
                            listener.onSuccess(0, s);
                    }

                    @Override
                    public void onFailure(int state, String s) {
                        // A flagged timestamp restarts the whole getBitmap flow with the corrected
                        // offset.
                        getBitmap(url, listener);
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                String s = null;
                if (errorResponse != null)
                    s = new String(errorResponse);
                if (listener != null)
                    listener.onFailure(0, s);
            }
        });
    }

    /**
     * Same timestamp check as handleResult. A normal reply is written by Utils.byte2File to a
     * fixed imageCode.png under external storage, and a null body yields a null File.
     */
    private void handleResultBitmap(int statusCode, Header[] headers, byte[] responseBody, OnResponeBitmapListener listener) {
        if (requestTime == 0) {
            if (headers != null && headers.length > 0) {
                int timeStamp = 0;
                String flowControl = null;
                for (int i = 0; i < headers.length; i++) {
                    Header header = headers[i];

                    if (header.getName().equals("X-CheckSignTimestampExpired"))
                        flowControl = header.getValue();
                    if (header.getName().equals("X-CheckSignTimestamp"))
                        timeStamp = Integer.parseInt(header.getValue());
                }
                if ("1".equals(flowControl)) {
                    requestTime++;
                    timeStampExtra = timeStamp - (int) (System.currentTimeMillis() / 1000);
                    listener.onFailure(0, null);
                    return;
                }
            }
        }
        File bitmap = null;
        if (responseBody != null)
            bitmap = Utils.byte2File(responseBody, Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.torvenia.mysz/", "imageCode.png");
        listener.onSuccess(0, bitmap);
    }

    public interface OnResponeBitmapListener {
        void onSuccess(int state, File s);

        void onFailure(int state, String s);
    }

    /**
     * Fetches an image with no token check and no 401 handling. On a flagged timestamp it corrects
     * the offset and calls itself once.
     */
    public void getBitmapSample(final String url, final OnResponeBitmapListener listener) {
        String wholeUrl = url;
        if (isSecret)
            wholeUrl = AntiTheftUtils.transform(url, timeStampExtra);
        httpClient.get(wholeUrl, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (requestTime == 0) {
                    if (headers != null && headers.length > 0) {
                        int timeStamp = 0;
                        String flowControl = null;
                        for (int i = 0; i < headers.length; i++) {
                            Header header = headers[i];

                            if (header.getName().equals("X-CheckSignTimestampExpired"))
                                flowControl = header.getValue();
                            if (header.getName().equals("X-CheckSignTimestamp"))
                                timeStamp = Integer.parseInt(header.getValue());
                        }
                        if ("1".equals(flowControl)) {
                            requestTime++;
                            timeStampExtra = timeStamp - (int) (System.currentTimeMillis() / 1000);
                            getBitmapSample(url, listener);
                            return;
                        }
                    }
                }
                // Deletes the previous image first, so an old picture never passes for the new
                // one. With a null body, the listener gets the path of a file that no longer
                // exists.
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.torvenia.mysz/imageCode.png");
                if (file.exists()) {
                    file.delete();
                }
                File bitmap = file;
                if (responseBody != null)
                    bitmap = Utils.byte2File(responseBody, Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.torvenia.mysz/", "imageCode.png");
                if (listener != null)
                    listener.onSuccess(0, bitmap);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                String s = null;
                if (errorResponse != null)
                    s = new String(errorResponse);
                if (listener != null)
                    listener.onFailure(0, s);
            }
        });
    }

    /**
     * Generic completion callback. Every call in this class passes null as the last argument, or
     * forwards one that was null.
     */
    public interface OnHttpRequestListener<T> {
        void onHttpRequest(int state, String error, T id);
    }


    public interface OnNewsListRequestListener<T> {
        void onHttpRequest(int total, T list, T error);
    }

    public interface OnHttpRequestListListener<T> {
        void onHttpRequest(int state, String error, ArrayList<T> list);
    }

    /**
     * postJson relays onStart and onFinish from the loopj handler. In post, a 401 retry means the
     * caller sees onStart and onFinish twice.
     */
    public interface OnResultListener {
        void onStart();

        void onFinish();

        void onSuccess(int s, String response);

        void onFailure(int s, String response);
    }

    /**
     * The raw methods report state 0 on success. On failure they report either the HTTP status or
     * 0, depending on the method.
     */
    public interface OnResponeListener {
        void onSuccess(int state, String s);

        void onFailure(int state, String s);
    }
}
