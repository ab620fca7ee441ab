/*
 * Shows a web page in an X5WebView and lets the user share it. The page address comes from the
 * "url" intent extra or, when only an id is known, from a news-detail request. Once the address is
 * set, the handler's message 0 builds the web view in initWebView. The detail response fills the
 * share fields first. When the page finishes loading, its own share config overwrites any
 * non-empty fields. The share button and the page bridge fall back to the page title and address,
 * and request code 6000 ties the page's file chooser to onActivityResult.
 */
package com.torvenia.mysz.activity.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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

public class WebContentAcitvity extends BaseActivity {
	private String url;
	private String id;
	private TextView titleTv;
	private ProgressBar progressbar;
	private View icon_share;
	private WebLongClickDialog longClickDialog;

	public static final String SHOW_SHARE = "show_share";
	private ViewGroup weblayout;
	private View navigation1;
	private View line;
	private X5WebView mWebView;
	/**
	 * Cleared only when initData finds no network; after that, back presses never walk the page
	 * history.
	 */
	private boolean net_flag = true;
	private View nonet_tv;
	/**
	 * Holds the "title" extra, which onReceivedTitle shows instead of the page title for pages
	 * from one specific host.
	 */
	private String myScore;
	
	@Override
	public void initView() {
		// May be replaced in initData by an "id" query parameter from the launching URI.
		id = getIntent().getStringExtra("id");
		titleTv = (TextView) getView(R.id.title);
		ViewGroup.LayoutParams ps = titleTv.getLayoutParams();
		ps.width = MyApplication.width / 2;//控制title，避免跟分享图标重合
		titleTv.setLayoutParams(ps);
		weblayout = (ViewGroup) getView(R.id.weblayout);
		progressbar = (ProgressBar) getView(R.id.progressbar);
		icon_share = findViewById(R.id.icon_share);
		// The share icon is shown unless the caller passes SHOW_SHARE as false.
		boolean flag = getIntent().getBooleanExtra(SHOW_SHARE, true);
		icon_share.setVisibility(flag ? View.VISIBLE : View.GONE);
		myScore = getIntent().getStringExtra("title");
		navigation1 = getView(R.id.navigation1);
		line = getView(R.id.line);
		nonet_tv = getView(R.id.nonet_tv);
	}

	@Override
	public void initListener() {
		// Must exist before the page can call litchiNewsBridge; onActivityResult still checks it
		// for null.
		clientBiz = new WebJsAndClientBiz(this);
	}

	@Override
	public void initData() {
		// A non-empty "id" query parameter wins and leaves url null, so the detail request
		// supplies the address. Otherwise the "url" extra is used.
		Uri uri = getIntent().getData();
		if (uri != null) {
			String param = uri.getQueryParameter("id");
			if (JsonUtils.checkStringNotNull(param)) {
				id = param;
			} else {
				url = getIntent().getStringExtra("url");
			}
		} else {
			url = getIntent().getStringExtra("url");
		}

		// With no network, only the notice is shown and no web view is built, so mWebView stays
		// null.
		if (NetTools.getInstance().getNetworkState(this) == NetTools.NONE) {
			nonet_tv.setVisibility(View.VISIBLE);
			net_flag = false;
		} else {
			if (JsonUtils.checkStringNotNull(url)) {
				// The 10 ms delayed message makes the handler build the web view.
				handler.sendEmptyMessageDelayed(0, 10);
			} else {
				// No address yet, so it is fetched by id; the web view is built only if that
				// request returns a bean.
				loadWebDetail();
			}

		}
	}

	private String webTitle;
	/**
	 * 设置分享内容
	 */
	private String share_title;
	private String share_img;
	private String share_content;
	private String share_url;
	private WebJsAndClientBiz clientBiz;
	/**
	 * Reacts only to message 0, which builds the web view; both initData and the detail callback
	 * send it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				initWebView();
			}
			super.handleMessage(msg);
		}
	};

	private void loadWebDetail() {
		NewsBiz.getIntsance().obtainWebDetail(this, id, new AsyncHttpClientUtil.OnHttpRequestListener<NewsDeTailBean>() {
			@Override
			public void onHttpRequest(int status, String detail, NewsDeTailBean bean) {
				// A null bean leaves the screen without a web view.
				if (bean != null) {
					if (!JsonUtils.checkStringNotNull(url)) {
						url = bean.url;
						handler.sendEmptyMessageDelayed(0, 10);
					}
					// These are set even when empty; the page's share config can later overwrite
					// them with non-empty values.
					share_title = bean.title;
					share_content = bean.summary;
					share_url = bean.shareLink;
					share_img = bean.shareThumbnail;
				}
			}
		});
	}

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.icon_share: {
				// title转化
				ShareDialog mShareDialog = new ShareDialog(this, JsonUtils.checkStringNotNull(share_title) ? share_title : webTitle, JsonUtils.checkStringNotNull(share_content) ? share_content : this.getResources().getString(R.string.click_check_detail),
						share_img, JsonUtils.checkStringNotNull(share_url) ? share_url : url);
				mShareDialog.show();
				break;
			}
			case R.id.ivclose:
				// Closing reports RESULT_OK with an empty intent, the same result as leaving
				// through back.
				setResult(RESULT_OK, new Intent());
				finish();
				break;
		}
	}


	@SuppressLint("InlinedApi")
	private class FullscreenHolder extends FrameLayout {
		public FullscreenHolder(Context ctx) {
			super(ctx);
			setBackgroundColor(0xFF000000);
		}
	}

	private ValueCallback<Uri> mUploadMessage;

	@TargetApi(8)
	private void initWebView() {
		mWebView = new X5WebView(this);
		weblayout.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		mWebView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Only long presses on images open the dialog, with the image address from
				// getExtra. Any earlier dialog is closed first. Returning false leaves the event
				// unconsumed.
				WebView.HitTestResult result = mWebView.getHitTestResult();
				switch (result.getType()) {
					case WebView.HitTestResult.IMAGE_TYPE:
						closeDialog(longClickDialog);
						longClickDialog = new WebLongClickDialog(WebContentAcitvity.this, result.getExtra());
						longClickDialog.show();
						break;
				}
				return false;
			}
		});
		// 移除js接口，
		if (Build.VERSION.SDK_INT > 10 && Build.VERSION.SDK_INT < 17) {
			mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
			mWebView.removeJavascriptInterface("accessibility");
			mWebView.removeJavascriptInterface("accessibilityTraversal");
		}

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
				// SSL errors cancel the load instead of proceeding.
				sslErrorHandler.cancel();
			}

			@Override
			public void onPageFinished(WebView webView, String s) {
				// The share config is read first. The two javascript: calls then invoke functions
				// the loaded page must define.
				evaluateJavascript(webView);
				progressbar.setVisibility(View.GONE);
				super.onPageFinished(webView, s);
				webView.loadUrl("javascript:window.handler.show(document.body.innerText);");
				mWebView.loadUrl("javascript:litchiNewsBridgeComplete()");
			}


			@Override
			public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
				super.onPageStarted(webView, s, bitmap);
				progressbar.setVisibility(View.VISIBLE);
			}

		});

		mWebView.setWebChromeClient(chromeClient);

		// The page is requested before the "jsbridge" interface is attached. That interface
		// exposes litchiNewsBridge to page scripts.
		mWebView.loadUrl(url);
		mWebView.addJavascriptInterface(this, "jsbridge");

	}

	/*** 获取网页的分享配置信息 ***/
	private void evaluateJavascript(WebView webView) {

		// The page's getJsbcShareConfig() result is parsed as JSON, and only non-empty fields
		// overwrite the share values. For example, {"title":"A","summary":""} changes share_title
		// to A and keeps share_content. Parse errors are printed and ignored.
		webView.evaluateJavascript("getJsbcShareConfig()", new ValueCallback() {
			@Override
			public void onReceiveValue(Object value) {
				try {
					if(value == null || !JsonUtils.checkStringNotNull(value.toString())){
						return;
					}
					JSONObject jsonObject = new JSONObject(value.toString());
					String title = JsonUtils.validStringIsNullNoDecode(jsonObject, "title");
					String summary = JsonUtils.validStringIsNullNoDecode(jsonObject, "summary");
					String thumb_url = JsonUtils.validStringIsNullNoDecode(jsonObject, "photo");
					String shareUrl = JsonUtils.validStringIsNullNoDecode(jsonObject, "shareUrl");

					if (JsonUtils.checkStringNotNull(title)) {
						share_title = title;
					}

					if (JsonUtils.checkStringNotNull(summary)) {
						share_content = summary;
					}

					if (JsonUtils.checkStringNotNull(thumb_url)) {
						share_img = thumb_url;
					}

					if (JsonUtils.checkStringNotNull(shareUrl)) {
						share_url = shareUrl;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Gives clientBiz the current share values, with the title and address falling back as the
	 * share button does. Content and image are passed as they are, even when empty.
	 */
	@JavascriptInterface
	public void litchiNewsBridge(String json) {
		// the page's "share" shares what the share button would
		clientBiz.initShareContent(JsonUtils.checkStringNotNull(share_title) ? share_title : webTitle, share_content, share_img,
				JsonUtils.checkStringNotNull(share_url) ? share_url : url);
		// Passes the "id" extra, not an id taken from the launching URI.
		clientBiz.litchiNewsBridge(mWebView, json, getIntent().getStringExtra("id"),url);
	}


	@SuppressLint("InlinedApi")
	WebChromeClient chromeClient = new WebChromeClient() {
		@Override
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

			// Kept until onActivityResult answers it once and clears it.
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			startActivityForResult(Intent.createChooser(i, "File Chooser"), 6000);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			webTitle = title; //分享的内容
			// The page title is stored for sharing in every case. It is displayed unless it
			// contains the host string and myScore is non-empty.
			if (!TextUtils.isEmpty(title) && title.contains("jintan.jstv.com") && !TextUtils.isEmpty(myScore)) {
				titleTv.setText(myScore);
			} else {
				titleTv.setText(title);
			}
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			progressbar.setProgress(newProgress);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other failed request codes return here without reaching clientBiz or super.
		if (resultCode != RESULT_OK) {
			// a cancelled file chooser still has to be answered, or the page cannot open it again
			if (requestCode == 6000 && mUploadMessage != null) {
				mUploadMessage.onReceiveValue(null);
				mUploadMessage = null;
			}
			return;
		}
		if (requestCode == 6000) {
			if (mUploadMessage == null) {
				return;
			}
			// A missing result intent gives the page a null file.
			Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;

		} else {
			// mWebView may be null here if the screen opened without a network.
			if (clientBiz != null) {
				clientBiz.onActivityResult(mWebView, requestCode, resultCode, data);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		// The web view is torn down before the activity's own teardown.
		destoryWeb();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Going back requires a web view, a network now and at start, and page history. Otherwise
		// the activity finishes with RESULT_OK.
		if (mWebView != null && NetTools.getInstance().hasNet(WebContentAcitvity.this) && net_flag && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			setResult(RESULT_OK, new Intent());
			super.onBackPressed();
		}
	}

	private void destoryWeb() {
		try {
			if (weblayout != null && mWebView != null) {
				// The view is detached from the layout before it is destroyed, and any exception
				// during teardown is ignored.
				weblayout.removeAllViews();
				mWebView.destroy();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public int getContentView() {
		return R.layout.webview_content;
	}

}
