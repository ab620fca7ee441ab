/*
 * Shows a text live feed in an X5WebView, taking either a page address from url or an HTML
 * fragment from content. Both public fields must be set before onCreateView reads them, and url
 * wins when both are present. For a url, the chrome client drives the progress bar, and the web
 * view client shows the bar on page start and hides it on finish. For content, both clients are
 * replaced by plain ones and the fragment is wrapped in a full HTML page. The web view is
 * destroyed along with the fragment.
 */
package com.torvenia.mysz.activity.video.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.torvenia.mydevtool.base.BaseFragment;
import com.torvenia.mydevtool.utils.JsonUtils;
import com.torvenia.mydevtool.utils.Utils;
import com.torvenia.mysz.R;
import com.torvenia.mysz.view.X5WebView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/*
 * 文字直播fragment
 */
public class TextLiveFragment extends BaseFragment {
	public String url;//直播url
    private X5WebView webview;
    private ProgressBar progress;

	public String content;//文中直播内容
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.textlive_layout, container, false);
		webview =getView(view, R.id.webview);
		progress = getView(view, R.id.progress);

		webview.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView webView, int newProgress) {
				progress.setProgress(newProgress);
				super.onProgressChanged(webView, newProgress);
			}
		});
		webview.setWebViewClient(new WebViewClient(){

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancelling stops the load of any page whose SSL certificate fails validation.
				handler.cancel();

			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progress.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progress.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});
		if(JsonUtils.checkStringNotNull(url)){
			webview.loadUrl(Utils.getUrl(url));
		}else if(JsonUtils.checkStringNotNull(content)){
			// Replacing both clients drops the progress callbacks above for inline content.
			webview.setWebViewClient(new WebViewClient());
			webview.setWebChromeClient(new WebChromeClient());
			// The wrapper adds a stylesheet link, no-cache meta tags and a viewport that allows
			// zooming up to 2x, then places content unchanged inside the body.
			String content_2 = "<html><head><link href=\"http://static.example/ui/news/v5/wap-part-v5-liveContent.css\"" +
					" rel=\"stylesheet\" type=\"text/css\" /><meta http-equiv=\"pragma\" content=\"no-cache\"><meta" +
					" http-equiv=\"cache-control\" content=\"no-cache\"/><meta http-equiv=\"expires\" content=\"0\"/>" +
					"<meta http-equiv=\"keywords\" content=\"keyword1,keyword2,keyword3\"/>" +
					"<meta name=\"viewport\"content=\"width=device-width, user-scalable=yes initial-scale=1.0, maximum-scale=2.0\" />" +
					"</head><body>";
			content_2 += content;
			content_2 += "</body></html>";
			webview.loadDataWithBaseURL(null, content_2,
					"text/html", "utf-8", null);
		}
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Any exception from destroy is swallowed so that fragment teardown continues.
		try {
			webview.destroy();
        } catch (Exception e) {
        }
	}
}
