/*
 * Shows one editor-published video item: initData fetches its record by the "id" intent extra,
 * renders the record's HTML in a web view, starts the video through a VideoController and then
 * lists comments below. initView binds the views and initListener wires the player callbacks and
 * web view hooks. The record's response fills the share fields, isfaved and Commentable, which
 * sharing, favouriting, commenting and the page bridge all read, so those actions see null or zero
 * until it arrives. The loaded page calls back into this activity, registered under two script
 * names, to send its text and height. Comments flow through loadReplys, initReltiveNews,
 * initOtherPart and setListViewAdapter, and each pass builds a fresh adapter.
 */
package com.torvenia.mysz.activity.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenia.mydevtool.model.BaseBean;
import com.torvenia.mydevtool.utils.JsonUtils;
import com.torvenia.mydevtool.utils.ToastUtils;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mydevtool.view.GreyColorImage;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.common.CommentUtil;
import com.torvenia.mysz.activity.common.WebContentAcitvity;
import com.torvenia.mysz.activity.common.WebJsAndClientBiz;
import com.torvenia.mysz.activity.home.adapter.NewsDetailAdapter;
import com.torvenia.mysz.activity.home.biz.CommentBiz;
import com.torvenia.mysz.activity.home.biz.NewsBiz;
import com.torvenia.mysz.activity.home.model.CommentListBean;
import com.torvenia.mysz.activity.home.model.NewListBean;
import com.torvenia.mysz.activity.home.model.NewsInfoBean;
import com.torvenia.mysz.activity.home.model.SmallUserBean;
import com.torvenia.mysz.activity.home.model.VideoController;
import com.torvenia.mysz.activity.video.LiveBaseActivity;
import com.torvenia.mysz.activity.video.model.LiveBiz;
import com.torvenia.mysz.activity.video.model.VideoLiveBean;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.utils.NetTools;
import com.torvenia.mysz.utils.share.ShareDialog;
import com.torvenia.mysz.view.CustomLinearProgressBar;
import com.torvenia.mysz.view.NoScrollListView;
import com.torvenia.mysz.view.ReplyDialog;
import com.torvenia.mysz.view.detailview.NewsDetailWebView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.List;

/** 小编出新闻详情 */
public class SmallUserDetailActivity extends LiveBaseActivity {

    /**
     * Kept so comment() can close an earlier dialog before opening a new one, and close this one
     * after a successful post.
     */
    private ReplyDialog replyDialog;
    private String id;
    private View emptyview;
    private RelativeLayout footlayout, rl_bg;
    private ImageView share_btn, icon_share, icon_fav;

    private TextView nonet_tv, reply_tv, tv_start_play;

    private NoScrollListView news_listview;

    private View livetitle_layout, view_line_left;
    private ImageView book_imageview, video_play_btn;
    private TextView title_back, tv_title;
    private View video_layout;
    private NewsDetailWebView news_webview;
    private VideoController controller;
    private CustomLinearProgressBar loading_bar;
    private NewsDetailAdapter adapter;

    private String share_title, share_content, commenentCount, share_url, share_img;
    /**
     * Both come from the server record. comment() needs Commentable to equal 1, while
     * initOtherPart hides comments only when it equals 0. setFav treats isfaved value 1 as
     * favourited.
     */
    private int isfaved, Commentable;
    private boolean isLive, isInitComplate;
    /**
     * Wall-clock milliseconds of the latest play start, set by the controller's onPlay callback.
     */
    public long videoPlayStartStamp;
    /**
     * Href4live holds the record's video URL, which both play buttons and the Wi-Fi autoplay pass
     * to playVideo.
     */
    private String Href4live, Photo;

    @Override
    public int getContentView() {
        return R.layout.small_user_detail_activity;
    }

    @Override
    public void initView() {
        emptyview = getView(R.id.emptyview);
        loading_bar = (CustomLinearProgressBar) getView(R.id.loading_bar);
        view_line_left = getView(R.id.view_line_left);
        rl_bg = (RelativeLayout) getView(R.id.rl_bg);
        share_btn = (ImageView) getView(R.id.share_btn);
        icon_share = (ImageView) getView(R.id.icon_share);
        tv_start_play = (TextView) getView(R.id.tv_start_play);
        icon_fav = (ImageView) getView(R.id.icon_fav);
        reply_tv = (TextView) getView(R.id.reply_tv);
        tv_title = (TextView) getView(R.id.tv_title);
        nonet_tv = (TextView) getView(R.id.nonet_tv);
        footlayout = (RelativeLayout) getView(R.id.footlayout);
        video_layout = getView(R.id.video_layout1);
        controller = (VideoController) findViewById(R.id.controller1);
        livetitle_layout = getView(R.id.livetitle_layout);
        title_back = (TextView) getView(R.id.title_back);
        book_imageview = (ImageView) getView(R.id.book_imageview);
        video_play_btn = (ImageView) getView(R.id.video_play_btn1);
        news_webview = (NewsDetailWebView) getView(R.id.news_webview);
        news_listview = (NoScrollListView) getView(R.id.news_listview);
        // Starts the player at its non-fullscreen size, the same call the screen-change listener
        // makes when leaving fullscreen.
        controller.changeSize(video_layout, false);

        // When GreyColorImage.isFilter is set the divider is black instead of the accent colour.
        if (GreyColorImage.isFilter) {
            view_line_left.setBackgroundColor(getResources().getColor(R.color.black));
        } else {
            view_line_left.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        }

        // Covers the page until the first record response arrives; the response hides it whether
        // or not the record is usable.
        emptyview.setVisibility(View.VISIBLE);
    }


    @Override
    public void initListener() {
        tv_start_play.setOnClickListener(this);
        share_btn.setOnClickListener(this);
        icon_share.setOnClickListener(this);
        icon_fav.setOnClickListener(this);
        video_play_btn.setOnClickListener(this);
        reply_tv.setOnClickListener(this);

        controller.playListener = new VideoController.OnPlayListener() {

            @Override
            public void onPlay() {
                videoPlayStartStamp = System.currentTimeMillis();
            }
        };
        // 全屏幕切换
        controller.screenChangeListener = new VideoController.OnScreenChangeListener() {

            @Override
            public void onScreenChange(boolean isFullScreen) {
                // The danmu button appears only for non-live video in fullscreen.
                controller.showDanmuBtn(!isLive && isFullScreen);
                // Fullscreen hides the footer and share button and shows title_back. Leaving
                // fullscreen restores the footer and share button but leaves title_back as it is.
                if (isFullScreen) {
                    footlayout.setVisibility(View.GONE);
                    title_back.setVisibility(View.VISIBLE);

                    controller.changeSize(video_layout, true);
                    share_btn.setVisibility(View.GONE);

                } else {
                    controller.changeSize(video_layout, false);
                    footlayout.setVisibility(View.VISIBLE);
                    share_btn.setVisibility(View.VISIBLE);
                }
            }
        };
        controller.completeListener = new VideoController.OnCompleteListener() {

            @Override
            public void onCompletion(boolean isPlay) {
                book_imageview.setVisibility(View.VISIBLE);
                video_play_btn.setVisibility(View.VISIBLE);
            }
        };
        // Reduces progress to whole seconds and skips repeats, so 2500 ms and then 2900 ms both
        // give second 2 and the second call returns early.
        controller.playProgressListener = new VideoController.OnPlayProgressListener() {
            long time = -1;

            @Override
            public void onPlayProgress(long timeMills) {
                long currentTime = timeMills / 1000;
                System.out.println("onPlayProgress:**time:" + time + " position:" + currentTime);
                if (this.time == currentTime)
                    return;
                this.time = currentTime;// 秒
            }
        };
        controller.onSeekChangeListener = new VideoController.OnSeekChangeListener() {

            @Override
            public void onSeekChange(int currentTime) {
                int time = currentTime - 2000;
            }
        };
        controller.onVideoClickListener = new VideoController.OnVideoClickListener() {

            @Override
            public void onVideClick(boolean isFullScreen, boolean isPlayState) {
                if (isLive) {
                    boolean fullScreen = controller.isFullScreen;
                }
            }
        };

        // The same activity is registered as "jsbridge" and as "App" (below), so page scripts
        // reach litchiNewsBridge through one name and resize through the other.
        news_webview.addJavascriptInterface(this, "jsbridge");
        news_webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any certificate error cancels that load instead of continuing.
                sslErrorHandler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Each navigation opens WebContentAcitvity with the URL, and returning true keeps
                // this web view from loading it itself.
                startActivity(new Intent(SmallUserDetailActivity.this, WebContentAcitvity.class).putExtra("url", s));
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webview, String s) {
                // After load, three scripts run in order: the page's completion hook, a call
                // sending the body text prefixed with "text:" to litchiNewsBridge, and a call
                // reporting the body height to resize.
                webview.loadUrl("javascript:litchiNewsBridgeComplete()");
                webview.loadUrl("javascript:jsbridge.litchiNewsBridge('text:'+document.body.innerText)");
                webview.loadUrl("javascript:App.resize(document.body.getBoundingClientRect().height)");
                super.onPageFinished(webview, s);
            }
        });
        news_webview.addJavascriptInterface(this, "App");
        news_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                System.out.println("onProgressChanged:" + progress);
                super.onProgressChanged(view, progress);
            }
        });
        news_webview.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                news_webview.getHitTestResult().getType();
                return false;
            }
        });

    }

    /**
     * App js调用 获取html的高度 resize webview 适应页面高度
     *
     */
    @JavascriptInterface
    public void resize(float height) {
        // Bridge calls arrive off the UI thread, so layout changes are posted to it. The page
        // height in CSS pixels is scaled by density, so 800 at density 3.0 gives 2400 px, and the
        // cast truncates any fraction. The layout params are cast to RelativeLayout's, so the web
        // view's parent must be a RelativeLayout.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) news_webview.getLayoutParams();
                params.width = getResources().getDisplayMetrics().widthPixels;
                params.height = (int) (height * getResources().getDisplayMetrics().density);
                news_webview.setLayoutParams(params);
            }
        });
    }

    @Override
    public void initData() {
        // Every later request (favourite, comment, comment list) uses this id.
        id = getIntent().getStringExtra("id");
        loading_bar.setVisibility(View.VISIBLE);
        LiveBiz.getInstance().smallUserBean(SmallUserDetailActivity.this, id, new AsyncHttpClientUtil.OnHttpRequestListener<SmallUserBean>() {
            @Override
            public void onHttpRequest(int returnCode, String returnMsg, SmallUserBean smallUserBean) {
                loading_bar.setVisibility(View.GONE);
                emptyview.setVisibility(View.GONE);
                // Without a video URL the handler stops here, so the title, page, share fields and
                // comment list stay empty.
                if (smallUserBean == null || TextUtils.isEmpty(smallUserBean.videoUrl))
                    return;
                share_title = smallUserBean.title;
                share_content = smallUserBean.summary;
                share_url = smallUserBean.shareLink;
                share_img = smallUserBean.shareThumbnail;
                Commentable = smallUserBean.canComment;
                commenentCount = smallUserBean.commentCount;
                isfaved = smallUserBean.isFavourited;
                setFav(isfaved);
                tv_title.setText(smallUserBean.title);
                Href4live = smallUserBean.videoUrl;
                // The HTML body is assembled from the record's fields, and the base URL is the
                // value stored under "baseurl", with "" passed as the fallback.
                String content = smallUserBean.getContent(SmallUserDetailActivity.this, MyApplication.StaticFilesBaseUrl, smallUserBean.title, smallUserBean.globalId, smallUserBean.htmlContent, smallUserBean.publishTime, smallUserBean.articleFrom);
                String data = MyApplication.obtainData(SmallUserDetailActivity.this, "baseurl", "");
                news_webview.loadDataWithBaseURL(data, content, "text/html", "utf-8", null);

                // Off Wi-Fi the rl_bg overlay is shown and the round play button is hidden, so
                // nothing plays until tv_start_play is tapped. On Wi-Fi playback starts at once.
                if (!NetTools.getInstance().isWifiActive(SmallUserDetailActivity.this)) {
                    rl_bg.setVisibility(View.VISIBLE);
                    video_play_btn.setVisibility(View.GONE);
                } else {
                    rl_bg.setVisibility(View.GONE);
                    // oldID is inherited from LiveBaseActivity and passed back unchanged.
                    playVideo(oldID, Href4live);
                }
                // The comment request starts only after a usable record, and its argument is not
                // read.
                loadReplys(null);
            }
        });
    }

    /**
     * 添加或删除收藏
     */

    private void favNews() {
        // Nothing happens unless MyApplication.isLogin(this, 0) returns true.
        if (MyApplication.isLogin(this, 0)) {
            // isfaved is toggled before the request so that the request carries the target state.
            // The icon follows only on a 200 reply; any other reply turns isfaved back.
            if (isfaved == 0) {
                isfaved = 1;
            } else {
                isfaved = 0;
            }
            // The request carries the just-toggled isfaved value along with id.
            NewsBiz.getIntsance().favNews(this, isfaved, id, 1, new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {
                @Override
                public void onHttpRequest(int code, String msg, BaseBean result) {
                    ToastUtils.toast(SmallUserDetailActivity.this, msg);
                    if (200 == code)
                        setFav(isfaved);
                    else
                        isfaved = isfaved == 0 ? 1 : 0;
                }
            });
        }
    }

    /**
     * Value 1 shows the favourited icon, and any other value shows the unfavourited one.
     */
    private void setFav(int faved) {
        if (faved == 1) {
            icon_fav.setImageResource(R.mipmap.news_have_collection);
        } else {
            icon_fav.setImageResource(R.mipmap.image_collect);
        }
    }

    @Override
    public void onClick(View v) {
        // Both share controls share the item, and both play controls restart the stored URL.
        switch (v.getId()) {
            case R.id.share_btn:
            case R.id.icon_share:
                shareWithUi();
                break;
            case R.id.icon_fav:
                favNews();
                break;
            case R.id.reply_tv:
                comment();
                break;
            case R.id.video_play_btn1:
            case R.id.tv_start_play:
                playVideo(oldID, Href4live);
                break;

        }
    }

    public void shareWithUi() {
        // When JsonUtils.checkStringNotNull does not accept the summary, the click_check_detail
        // text is shared in its place.
        ShareDialog d = new ShareDialog(this, share_title, JsonUtils.checkStringNotNull(share_content) ? share_content : getResources().getString(R.string.click_check_detail), share_img, share_url);
        d.show();
    }

    /**
     * 评论
     */
    private void comment() {
        // A value other than 1 shows the forbid message. With comments allowed, a login is still
        // needed. After a 200 reply the dialog closes and the comment list opens with request code
        // 0, so onActivityResult reloads the comments on return.
        if (Commentable == 1) {
            if (MyApplication.isLogin(this, 0)) {
                closeDialog(replyDialog);
                replyDialog = new ReplyDialog(this, id, 1, new CommentUtil.OnHttpRequestValueListener<String>() {

                    @Override
                    public void onHttpRequest(int returnCode, String returnMsg, String itemPosFlags, String assistStr) {
                        ToastUtils.showToast(SmallUserDetailActivity.this, returnMsg);
                        if (200 == returnCode) {
                            closeDialog(replyDialog);
                            startActivityForResult(new Intent(SmallUserDetailActivity.this, CommentListActivty.class).putExtra("id", id).putExtra("type", 1), 0);

                        }
                    }
                });
                replyDialog.show();
            }
        } else {
            Toast.makeText(this, getString(R.string.forbid), Toast.LENGTH_SHORT).show();
        }
    }

    private void loadReplys(final NewsInfoBean infoBean) {
        // The reply is handed on whatever its code, and a null list is handled by initOtherPart.
        CommentBiz.getInstance().obtainCommentList(this, id, "0", 1, new AsyncHttpClientUtil.OnHttpRequestListListener<CommentListBean>() {
            @Override
            public void onHttpRequest(int code, String msg, ArrayList<CommentListBean> comments) {
                initReltiveNews(comments);
            }
        });
    }


    private void initReltiveNews(List<CommentListBean> comments) {
        initOtherPart(new ArrayList<BaseBean>(), comments, 0, "");
    }

    /**
     * Builds the list rows in a fixed order: a header (type 102) carrying commenentCount, up to
     * three comments, a "more" entry (type 104) when there are more than three, and a closing
     * entry (type 103) that is always added. Five comments give 102, three comments, 104, 103,
     * which is six rows; no comments give only 103. The vote length and title arrive as 0 and ""
     * from initReltiveNews.
     */
    private void initOtherPart(ArrayList<BaseBean> datas, List<CommentListBean> comments, int veteItemLengh, String vetoTitle) {
        // comment title, at most three comments and a "more" entry
        if (comments != null && !comments.isEmpty() && Commentable != 0) {
            NewListBean comment_newsListBean = new NewListBean(102);
            comment_newsListBean.commenentCount = commenentCount;
            datas.add(comment_newsListBean);
            if (comments.size() > 3) {
                datas.addAll(comments.subList(0, 3));
                NewListBean newListBean = new NewListBean();
                newListBean.ShowType = 104;
                newListBean.globalId = id;
                datas.add(newListBean);
            } else {
                datas.addAll(comments);
            }
        }

        datas.add(new NewListBean(103));
        setListViewAdapter(datas, veteItemLengh, vetoTitle);
    }

    private void setListViewAdapter(ArrayList<BaseBean> datas, int veteItemLengh, String vetoTitle) {

        // A new adapter replaces the old one on every reload, so rows are rebuilt and never
        // appended.
        adapter = new NewsDetailAdapter(SmallUserDetailActivity.this);
        adapter.dataList = datas;
        adapter.Title = vetoTitle;
        adapter.navId = id;
        adapter.voteItemLengh = veteItemLengh;
        news_listview.setAdapter(adapter);
    }


    /**
     * Created on the first bridge call and reused afterwards. onActivityResult forwards to it only
     * after that.
     */
    private WebJsAndClientBiz clientBiz;
    WebJsAndClientBiz.OnVoicePlayListener voicePlayListener = new WebJsAndClientBiz.OnVoicePlayListener() {
        @Override
        public void onVoicePlay() {


        }
    };

    @JavascriptInterface
    public void litchiNewsBridge(String jsonStr)
    {
        if (JsonUtils.checkStringNotNull(jsonStr)) {
            if (jsonStr.startsWith("text:")) {

            }
        }
        // The helper is built once, but the share content is set again on every call so it carries
        // the current share fields.
        if (clientBiz == null) {
            clientBiz = new WebJsAndClientBiz(this);
            clientBiz.voicePlayListener = voicePlayListener;
        }
        clientBiz.initShareContent(share_title, JsonUtils.checkStringNotNull(share_content) ? share_content :
                getResources().getString(R.string.click_check_detail), share_img, share_url);
        clientBiz.litchiNewsBridge(news_webview, jsonStr, id, share_title);

    }



    /**
     * 直播时优先返回直播地址，否则优先返回回放地址。
     */
    protected String getPlayUrl(VideoLiveBean liveBean) {
        // The preferred address falls back to the other when JsonUtils.checkStringNotNull rejects
        // it.
        if (isLive) {
            return JsonUtils.checkStringNotNull(liveBean.liveUrl) ? liveBean.liveUrl : liveBean.replayUrl;
        } else {
            return JsonUtils.checkStringNotNull(liveBean.replayUrl) ? liveBean.replayUrl : liveBean.liveUrl;
        }
    }

    /**
     * 播放 视频
     */
    @Override
    protected void playVideo(String aoldID, String oldUrl) {
        // The id and URL are stored in the inherited fields, and the cover, play button and
        // overlay are hidden before playback starts.
        oldID = aoldID;
        this.oldUrl = oldUrl;
        book_imageview.setVisibility(View.GONE);
        video_play_btn.setVisibility(View.GONE);
        rl_bg.setVisibility(View.GONE);
        if (controller != null)
            controller.play(oldUrl);
    }

    @Override
    public void onBack(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // In fullscreen, back only returns the player to portrait; a second back leaves the page.
        if (controller != null && controller.isFullScreen) {
            controller.changeScreenToPortrait();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player follows the activity lifecycle: resume, pause, and stop on destroy.
        if (controller != null)
            controller.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (controller != null)
            controller.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (controller != null)
            controller.stop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is dropped, including the one from the comment list.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Request code 0 comes only from comment(); the others are the page's.
        if (requestCode == 0) {
            loadReplys(null);

        } else if (clientBiz != null) {
            clientBiz.onActivityResult(news_webview, requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
