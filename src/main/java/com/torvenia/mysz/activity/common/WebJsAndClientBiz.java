/*
 * Takes JSON requests from a web page, each with operationType, callbackFuncName and params, and
 * dispatches them to login, getUser, image viewers, photo upload, sharing, praise and voice
 * reading. Replies go back by loading javascript: URLs that call the page's named function with
 * user data or a praise id. Callback names are kept per request code so that a reply can be sent
 * after LoginActivity returns through onActivityResult. The webView field is set only by
 * litchiNewsBridge, so the handler, showPic and upload depend on an earlier bridge call, and
 * initShareContent must supply share text before a share request.
 */
package com.torvenia.mysz.activity.common;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.torvenia.mydevtool.utils.JsonUtils;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.home.ImagesActivity;
import com.torvenia.mysz.activity.me.LoginActivity;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.utils.Const;
import com.torvenia.mysz.utils.SelectPhotoTools;
import com.torvenia.mysz.utils.SelectPicPopupWindow;
import com.torvenia.mysz.utils.share.ShareUtils;
import com.loopj.android.http.RequestParams;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebJsAndClientBiz {

    SelectPicPopupWindow picPopupWindow;
    WebView webView;
    public OnVoicePlayListener voicePlayListener;
    Activity context;
    SelectPhotoTools photoTools;
    private String shareTitle;
    private String shareContent;
    private String shareImg;
    private String shareUrl;
    /**
     * Maps request code to page callback name (3000 getUser, 3001 login); a later request with the
     * same code replaces the earlier name.
     */
    private Map<Integer, String> callBackFunc = new HashMap<>();

    public WebJsAndClientBiz(Activity context) {
        this.context = context;
    }

    public void initShareContent(String shareTitle, String shareContent, String shareImg, String shareUrl) {
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.shareImg = shareImg;
        this.shareUrl = shareUrl;
    }

    // 按 operationType 分发页面发来的请求
    public void litchiNewsBridge(WebView webView, String msg, String praiseId, String picUrl) {
        // Saved for later use by the handler, showPic and upload, which all act on this view.
        this.webView = webView;
        if (JsonUtils.checkStringNotNull(msg)) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                String operationType = JsonUtils.validStringIsNull(jsonObject, "operationType");
                String callbackFuncName = JsonUtils.validStringIsNull(jsonObject, "callbackFuncName");
                String params = JsonUtils.validStringIsNull(jsonObject, "params");
                // Defaults to "0"; an empty or "0" uid counts as logged out in the login branch.
                String uid = MyApplication.obtainData(context, "uid", "0");
                String userName = MyApplication.obtainData(context, "u_name", null);
                if ("getUser".equals(operationType)) {
                    // getUser answers at once; the name is also stored under 3000.
                    callBackFunc.put(3000, callbackFuncName);
                    callBack(webView, callbackFuncName);
                } else if ("login".equals(operationType)) {// 登录
                    callBackFunc.put(3001, callbackFuncName);
                    // Logged-out users go to LoginActivity with code 3001, and onActivityResult
                    // replies to the stored callback only when the result is OK.
                    if (!JsonUtils.checkStringNotNull(uid) || "0".equals(uid)) {
                        context.startActivityForResult(new Intent(context, LoginActivity.class), 3001);
                    } else {
                        callBack(webView, callbackFuncName);
                    }
                } else if ("showPicSet".equals(operationType)) {// 展示组图信息
                    showPicSet(params);
                } else if ("showPic".equals(operationType)) {// 展示大图
                    showPic(params, picUrl);
                } else if ("upload".equals(operationType)) {// 上传图片
                    upload(callbackFuncName, params);
                } else if ("share".equals(operationType)) {// 分享
                    share(callbackFuncName, params);
                } else if ("addPraise".equals(operationType)) {// 点赞
                    // The praise id comes from the method argument, not from params.
                    addParise(callbackFuncName, praiseId);
                } else if ("vr".equals(operationType)) {// vr
                    vrPlay(params);
                } else if ("readArticle".equals(operationType)) {// read the article
                    if (voicePlayListener != null) {
                        voicePlayListener.onVoicePlay();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //点赞
    public void addParise(String js, String globalId) throws JSONException {

        // Replies only when key uid&globalId is stored; example: uid "7", globalId "g1" reads key
        // "7&g1" and sends javascript:cb({globalid:'g1'}); otherwise nothing happens.
        String uid = MyApplication.obtainData(context, "uid", "0");
        String STR = MyApplication.obtainData(context, uid + "&" + globalId, null);
        if (STR != null) {
            //已经点过赞了
            Toast.makeText(context, R.string.has_prised, Toast.LENGTH_SHORT).show();
            String final_js = "javascript:" + js + "({" + "globalid" + ":'" + globalId + "'})";
            handler.obtainMessage(0, final_js).sendToTarget();
            return;
        }
    }

    /**
     * Message 0 loads a javascript: URL into the saved webView; message 100 shares through
     * ShareUtils using the stored share fields.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    webView.loadUrl((String) msg.obj);
                    break;
                case 100://分享

                    int tag = msg.arg1;
                    ShareUtils shareUtils = new ShareUtils(context, shareTitle, shareContent, shareImg,
                            shareUrl);
                    // The page's shareData is 1-based; example: shareData 1 selects platform index
                    // 0.
                    shareUtils.shareByPlatFrom(tag - 1);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    // 展示组图信息
    public void showPicSet(String params) throws JSONException {
        if (JsonUtils.checkStringNotNull(params)) {
            JSONObject jsonObject = new JSONObject(params);
            String globalid = JsonUtils.validStringIsNull(jsonObject, "globalid");
            // Opens ImagesActivity for the group id with the isWebPicSet flag and no transition
            // animation.
            context.startActivity(new Intent(context, ImagesActivity.class).putExtra("id", globalid).putExtra
                    ("isWebPicSet", true));
            context.overridePendingTransition(0, 0);
        }
    }

    // 展示大图
    public void showPic(String params, String picUrl) throws JSONException {
        if (JsonUtils.checkStringNotNull(params)) {
            JSONObject jsonObject = new JSONObject(params);
            // num is the index the dialog starts on; if images exists but is not a JSON array,
            // getJSONArray throws and litchiNewsBridge catches and prints it.
            final int num = JsonUtils.validIntIsNull(jsonObject, "num");
            String images = JsonUtils.validStringIsNullNoDecode(jsonObject, "images");
            if (JsonUtils.checkStringNotNull(images)) {
                JSONArray jsonArray = jsonObject.getJSONArray("images");
                int length = jsonArray.length();
                final ArrayList<String> imageList = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    imageList.add(jsonArray.getString(i));
                }
                // Posted to the web view so the dialog is built on its UI thread.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        ImagesDialog imagesDialog = new ImagesDialog(context);
                        imagesDialog.select_index = num;
                        imagesDialog.images = imageList;
                        imagesDialog.show();
                    }
                });
            }
        }
    }

    // vr
    private void vrPlay(String params) throws JSONException {
        if (JsonUtils.checkStringNotNull(params)) {
            JSONObject jsonObject = new JSONObject(params);
            String url = JsonUtils.validStringIsNull(jsonObject, "url");
            String title = JsonUtils.validStringIsNull(jsonObject, "title");
            int islive = JsonUtils.validIntIsNull(jsonObject, "islive");
        }
    }

    ProgressDialog progressDialog;

    // 上传图片
    public void upload(String js, String params) throws JSONException {
        if (JsonUtils.checkStringNotNull(params)) {
            JSONObject jsonObject = new JSONObject(params);
            final String uploadProcessorUrl = JsonUtils.validStringIsNull(jsonObject, "uploadProcessorUrl");
            // Created once and reused; onActivityResult lets it consume camera and gallery results
            // before callback replies.
            if (photoTools == null) {
                photoTools = new SelectPhotoTools(context, Const.DEFAULT_IMAGE_FOLDER, 0);
            }
            // 实例化SelectPicPopupWindow
            picPopupWindow = new SelectPicPopupWindow(context, new View.OnClickListener() {

                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.btn_take_photo:
                            picPopupWindow.dismiss();
                            photoTools.takePhoto(new SelectPhotoTools.OnPicSelectListener() {

                                @Override
                                public void onPicSelect(Bitmap bitmap, String path) {
                                    uploadPic(uploadProcessorUrl, path);
                                }
                            });
                            break;
                        case R.id.btn_pick_photo:
                            picPopupWindow.dismiss();
                            photoTools.pickPhoto(new SelectPhotoTools.OnPicSelectListener() {

                                @Override
                                public void onPicSelect(Bitmap bitmap, String path) {
                                    uploadPic(uploadProcessorUrl, path);
                                }
                            });
                            break;
                        default:
                            break;
                    }
                }
            });
            picPopupWindow.showPopupWindow(webView);
        }
    }

    private void closeDialig(Dialog dialog) {
        // Skips dismissal once the activity is finishing.
        if (dialog != null && context != null && !context.isFinishing()) {
            dialog.dismiss();
        }
    }

    private void uploadPic(String uploadProcessorUrl, String path) {
        File file = new File(path);// 可以是任何图片格式.jpg,.png等
        // A missing file is dropped without feedback; otherwise the file is posted as field "file"
        // and the progress dialog is dismissed on success or failure, with a toast but no reply to
        // the page.
        if (file.exists()) {
            try {
                progressDialog = ProgressDialog.show(context, null, "正在上传，请稍候...");
                AsyncHttpClientUtil asyncClient = new AsyncHttpClientUtil();
                RequestParams params = new RequestParams();
                params.put("file", file);
                asyncClient.httpPostWithFile(context, uploadProcessorUrl, params, new AsyncHttpClientUtil
                        .OnRequestWithProgressListener() {
                    @Override
                    public void onSuccess(int i, String s) {
                        Toast.makeText(context, "上传成功", Toast.LENGTH_SHORT).show();
                        closeDialig(progressDialog);
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show();
                        closeDialig(progressDialog);
                    }

                    @Override
                    public void onProgress(long l, long l1) {
                    }
                });
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    // 分享
    public void share(String js, String params) throws JSONException {
        if (JsonUtils.checkStringNotNull(params)) {
            JSONObject jsonObject = new JSONObject(params);
            int shareData = JsonUtils.validIntIsNull(jsonObject, "shareData");
            // shareData is sent as both arg1 and arg2; the handler reads only arg1.
            handler.obtainMessage(100, shareData, shareData).sendToTarget();
        }
    }

    public void onActivityResult(WebView webView, int requestCode, int resultCode, Intent intent) {
        // Non-OK results are ignored; photo results are taken by photoTools first, and any other
        // code replies to the callback stored for it.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (photoTools != null && photoTools.onActivityResult(requestCode, resultCode, intent)) {
            return;
        }
        callBack(webView, callBackFunc.get(requestCode));
    }

    // login call back
    private void callBack(WebView webView, String js) {
        // Builds javascript:NAME({uid:ID,uname:'NAME',uAvatar:'URL'}) with uid unquoted; without
        // userInfoBean the uid is 0, the name is the app name and the avatar is 'null'.
        String userId = "0";
        String userName = null;
        if (MyApplication.userInfoBean == null) {
            userName = context.getString(R.string.app_name);
            userId = "0";
        } else {
            userId = MyApplication.userInfoBean.uid;
            userName = MyApplication.userInfoBean.truename;
        }
        // Backslashes are escaped before quotes so the added escapes are not doubled; example:
        // O'Neil becomes 'O\'Neil'.
        final String js_url = "javascript:" + js + "({uid:" + userId + ",uname:'" + String.valueOf(userName).replace("\\", "\\\\").replace("'", "\\'") + "'" + "," + "uAvatar:'" + (MyApplication.userInfoBean == null ? null : MyApplication.userInfoBean.head_pic) + "'})";
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(js_url);
            }
        });
    }

    /**
     * Set through the public voicePlayListener field; called for "readArticle" requests.
     */
    public interface OnVoicePlayListener {
        void onVoicePlay();
    }
}
