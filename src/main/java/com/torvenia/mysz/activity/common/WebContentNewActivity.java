/*
 * Shows a web page in an X5WebView, taking the URL from the "url" extra or from a news-detail
 * request made by id, where the id comes from the extra or from a deep-link query parameter. The
 * web view is built only after a network check, through a delayed handler message, so mWebView
 * stays null while offline or before the detail request succeeds. Share fields start from the news
 * detail, are then replaced by each navigated URL and by the page's getJsbcShareConfig() result,
 * and fall back to page values when the share icon is tapped. File-chooser and bridge results come
 * back through onActivityResult and onRequestPermissionsResult, which forward them to
 * WebJsAndInteractive.
 */
package com.torvenia.mysz.activity.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.torvenia.mydevtool.base.BaseActivity;
import com.torvenia.mydevtool.utils.JsonUtils;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.home.biz.NewsBiz;
import com.torvenia.mysz.activity.home.model.NewsDeTailBean;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.utils.NetTools;
import com.torvenia.mysz.utils.share.ShareDialog;
import com.torvenia.mysz.view.WebLongClickDialog;
import com.torvenia.mysz.view.X5WebView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONObject;

/**
 * WebView
 */
public class WebContentNewActivity extends BaseActivity {
    /**
     * Intent extra key; when it is absent the share icon defaults to visible, and initData applies
     * it again unless "isRightButton" is set.
     */
    public static final String SHOW_SHARE = "show_share";
    private X5WebView mWebView;
    private String url;
    private TextView titleTv;
    private ViewGroup weblayout;
    private String webTitle;
    private View nonet_tv;
    private View navigation1;
    private View line;
    private ProgressBar progressbar;
    private ValueCallback<Uri> mUploadMessage;
    private WebLongClickDialog longClickDialog;
    private View icon_share;
    private String myScore;
    private String id;
    /**
     * Cleared only when there is no network at startup; onBackPressed then skips web history and
     * just closes.
     */
    private boolean net_flag = true;
    private WebJsAndInteractive webJsAndInteractive;
    private String share_title;
    private String share_content;
    private String share_img;
    private String share_url;

    /**
     * Message 0 builds the web view; initData and the detail callback post it with a 10 ms delay,
     * so initWebView runs later on this handler's thread and not inside the caller.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    initWebView();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public int getContentView() {
        return R.layout.webview_content;
    }

    @Override
    public void initView() {
        // initData may replace this with a non-empty "id" query parameter from the deep-link URI.
        id = getIntent().getStringExtra("id");
        titleTv = (TextView) getView(R.id.title);
        //设置标题的宽度
        ViewGroup.LayoutParams params = titleTv.getLayoutParams();
        params.width = MyApplication.width / 2;
        titleTv.setLayoutParams(params);
        weblayout = (ViewGroup) getView(R.id.weblayout);
        progressbar = (ProgressBar) getView(R.id.progressbar);
        icon_share = findViewById(R.id.icon_share);
        boolean showShare = getIntent().getBooleanExtra(SHOW_SHARE, true);
        icon_share.setVisibility(showShare ? View.VISIBLE : View.GONE);
        // Shown in place of the page title only when that title contains "score.example" (see
        // onReceivedTitle).
        myScore = getIntent().getStringExtra("title");
        navigation1 = getView(R.id.navigation1);
        line = getView(R.id.line);
        nonet_tv = getView(R.id.nonet_tv);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        Uri data = intent.getData();
        // A deep link with a non-empty id wins and url stays null, which forces loadWebDetail;
        // example: data "...?id=42" gives id "42", url null, then a detail request for 42.
        if (data != null) {
            String uid = data.getQueryParameter("id");
            if (JsonUtils.checkStringNotNull(uid)) {
                id = uid;
            } else {
                url = getIntent().getStringExtra("url");
            }
        } else {
            url = getIntent().getStringExtra("url");
        }
        // 有 isRightButton 参数时隐藏分享按钮
        if (intent != null) {
            String isRightButton = intent.getStringExtra("isRightButton");
            // Any non-empty isRightButton hides the icon whatever SHOW_SHARE says.
            if (!StringUtils.isEmpty(isRightButton)) {
                icon_share.setVisibility(View.GONE);
            } else {
                icon_share.setVisibility(intent.getBooleanExtra(SHOW_SHARE, true) ? View.VISIBLE : View.GONE);
            }
        }
        // Offline start: only the no-network view is shown, no web view is created, and nothing
        // retries later.
        if (NetTools.getInstance().getNetworkState(this) == NetTools.NONE) {
            nonet_tv.setVisibility(View.VISIBLE);
            net_flag = false;
        } else {
            // With a URL already known no detail request is made, so share_* stay null until the
            // page's share config fills them.
            if (JsonUtils.checkStringNotNull(url)) {
                handler.sendEmptyMessageDelayed(0, 10);
            } else {
                loadWebDetail();
            }
        }
    }

    /**
     * 加载web详情id
     */
    private void loadWebDetail() {
        // url is filled only if still empty, and only then is the web view scheduled; the share
        // fields are always copied from the bean, and a null bean means no page is ever loaded.
        NewsBiz.getIntsance().obtainWebDetail(this, id, new AsyncHttpClientUtil
                .OnHttpRequestListener<NewsDeTailBean>() {
            @Override
            public void onHttpRequest(int code, String message, NewsDeTailBean newsDeTailBean) {
                if (newsDeTailBean != null) {
                    if (!JsonUtils.checkStringNotNull(url)) {
                        url = newsDeTailBean.url;
                        handler.sendEmptyMessageDelayed(0, 10);
                    }
                    share_title = newsDeTailBean.title;
                    share_content = newsDeTailBean.summary;
                    share_url = newsDeTailBean.shareLink;
                    share_img = newsDeTailBean.shareThumbnail;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ivclose) {
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        } else if (i == R.id.icon_share) {
            // Each share value falls back separately: title to the page title, content to a string
            // resource, URL to the loaded url; share_img is passed as is and may be null.
            String title = JsonUtils.checkStringNotNull(share_title) ? share_title : webTitle;
            String content = JsonUtils.checkStringNotNull(share_content) ? share_content : getResources().getString
                    (R.string.click_check_detail);
            String url_ = JsonUtils.checkStringNotNull(share_url) ? share_url : url;
            ShareDialog dialog = new ShareDialog(WebContentNewActivity.this, title, content, share_img, url_);
            dialog.show();
        }
    }

    @TargetApi(8)
    private void initWebView() {
        // Created in code and added to weblayout so it exists only after the network check;
        // destoryWeb removes and destroys it.
        mWebView = new X5WebView(this);
        // 全屏显示
        weblayout.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only image hits open the dialog, with the image URL from getExtra; any open
                // dialog is closed first, and returning false leaves the long press unconsumed.
                WebView.HitTestResult hitTestResult = mWebView.getHitTestResult();
                // 如果是图片类型
                if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                    // 弹出保存图片的对话框
                    closeDialog(longClickDialog);
                    longClickDialog = new WebLongClickDialog(WebContentNewActivity.this, hitTestResult.getExtra());
                    longClickDialog.show();
                }
                return false;
            }
        });
        // Runs only on API levels 11 to 16, before any page loads, removing those three named
        // JavaScript interfaces from the view.
        if (Build.VERSION.SDK_INT > 10 && Build.VERSION.SDK_INT < 17) {
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
        }
        mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancelling stops the load on any certificate error instead of proceeding.
				handler.cancel();// 证书校验失败时不继续加载
			}
			
			// Same handling for the overload that takes the platform SslError type; it carries no
			// @Override.
			public void onReceivedSslError(WebView view, SslErrorHandler handler, android.net.http.SslError error) {
				handler.cancel();// 证书校验失败时不继续加载
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every intercepted navigation overwrites share_url, so sharing uses the last
				// followed link unless the page's share config later replaces it.
				share_url = url;
				return super.shouldOverrideUrlLoading(view, url);
			}

            @Override
            public void onPageFinished(WebView view, String url) {

                // The share config is read before the progress bar hides; the two javascript:
                // loads then call window.handler.show with the body text and loadFinish(), both of
                // which must exist in the page.
                evaluateJavascript(view);
                progressbar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
                view.loadUrl("javascript:window.handler.show(document.body.innerText);");
                view.loadUrl("javascript:loadFinish()");
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                progressbar.setVisibility(View.VISIBLE);
            }
        });

        mWebView.setWebChromeClient(chromeClient);
        // Loading starts before the "jstv" interface is added and registered.
        mWebView.loadUrl(url);
        webJsAndInteractive = new WebJsAndInteractive(this, mWebView);
        mWebView.addJavascriptInterface(webJsAndInteractive, "jstv");
        webJsAndInteractive.register();
    }

    private void evaluateJavascript(WebView view) {
        // 从页面读取分享配置
        view.evaluateJavascript("getJsbcShareConfig()", new ValueCallback() {
            @Override
            public void onReceiveValue(Object value) {
                try {
                    if (value != null) {
                        String jstr = value.toString();
                        if (JsonUtils.checkStringNotNull(jstr)) {
                            JSONObject jsonObject = new JSONObject(jstr);
                            String title = JsonUtils.validStringIsNullNoDecode(jsonObject, "title");
                            String summary = JsonUtils.validStringIsNullNoDecode(jsonObject, "summary");
                            String photo = JsonUtils.validStringIsNullNoDecode(jsonObject, "photo");
                            String shareUrl = JsonUtils.validStringIsNullNoDecode(jsonObject, "shareUrl");
                            if (JsonUtils.checkStringNotNull(title)) {
                                share_title = title;
                            }
                            if (JsonUtils.checkStringNotNull(summary)) {
                                share_content = summary;
                            }
                            if (JsonUtils.checkStringNotNull(photo)) {
                                share_img = photo;
                            }
                            if (JsonUtils.checkStringNotNull(shareUrl)) {
                                share_url = shareUrl;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @SuppressLint("InlinedApi")
    WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            // The callback is kept until onActivityResult answers request code 6000.
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            WebContentNewActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), 6000);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            webTitle = title;
            // Example: title "x score.example" with myScore "My Score" shows "My Score"; any other
            // title is shown as is.
            if (!TextUtils.isEmpty(title) && title.contains("score.example") && !TextUtils.isEmpty(myScore)) {
                titleTv.setText(myScore);
            } else {
                titleTv.setText(title);
            }
        }

        @Override
        public void onProgressChanged(WebView webView, int i) {
            progressbar.setProgress(i);
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Returns early only for a non-OK result on a code other than 6000, so a cancelled chooser
        // still reaches the 6000 branch and is answered with null.
        if (resultCode != Activity.RESULT_OK && requestCode != 6000) {
            return;
        }
        switch (requestCode) {
            case 6000:
                if (null == mUploadMessage) {
                    return;
                }
                // Null when the chooser was cancelled or gave no intent; clearing the field lets
                // each callback be answered once.
                Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
                return;
            default:
                if (webJsAndInteractive != null) {
                    webJsAndInteractive.onActivityResult(requestCode, resultCode, intent);
                }
                break;
        }
        // Reached only through the default branch, since the 6000 branch returns.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (webJsAndInteractive != null) {
            switch (requestCode) {
                // Both cases call back into the bridge without checking grantResults; code 1001
                // restarts article reading.
                case WebJsAndInteractive.REQUEST_LOCATION:
                    webJsAndInteractive.getLocation("");
                    break;
                case 1001:
                    webJsAndInteractive.readArticle();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The web view goes before the bridge's own cleanup.
        destoryWeb();
        if (webJsAndInteractive != null) {
            webJsAndInteractive.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Goes back in web history only when the view exists, the network is up now, and startup
        // was online; otherwise the activity closes with RESULT_OK.
        if (mWebView != null && NetTools.getInstance().hasNet(this) && net_flag) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                setResult(Activity.RESULT_OK, new Intent());
                super.onBackPressed();
            }
        } else {
            setResult(Activity.RESULT_OK, new Intent());
            super.onBackPressed();
        }
    }

    private void destoryWeb() {
        try {
            if (weblayout != null && mWebView != null) {
                // Clears every child of weblayout, not only the web view; exceptions during
                // teardown are swallowed.
                weblayout.removeAllViews();
                mWebView.destroy();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void finish() {
        // Every finish sets RESULT_OK with an empty intent just before closing, so callers always
        // get RESULT_OK.
        setResult(Activity.RESULT_OK, new Intent());
        super.finish();
    }

    /**
     * 内部类，自定义全屏显示view
     */
    @SuppressLint("InlinedApi")
    private class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(Color.BLACK);
        }
    }

    @JavascriptInterface
    public void litchiNewsBridge(String operationType) {

    }

}
