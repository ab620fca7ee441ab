/*
 * Shows one news article by id. getNewsDetail fetches the detail, renders its HTML in the X5
 * WebView and copies the like, favourite, comment and share values into fields, then loadReplys
 * fetches comments and initOtherPart builds the ListView rows beneath. Links tapped in the page
 * are sent to native screens rather than opened in place. When a page finishes, a script call
 * returns the page text into litchiNewsBridge, which hands it to a WebJsAndClientBiz created on
 * first use. Favouriting, replying and sharing read fields that stay null or zero until the detail
 * arrives.
 */
package com.torvenia.mysz.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.torvenia.mydevtool.base.BaseActivity;
import com.torvenia.mydevtool.model.BaseBean;
import com.torvenia.mydevtool.utils.JsonUtils;
import com.torvenia.mydevtool.utils.ToastUtils;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.common.CommentUtil;
import com.torvenia.mysz.activity.common.WebContentAcitvity;
import com.torvenia.mysz.activity.common.WebJsAndClientBiz;
import com.torvenia.mysz.activity.home.adapter.NewsDetailAdapter;
import com.torvenia.mysz.activity.home.biz.CommentBiz;
import com.torvenia.mysz.activity.home.biz.NewsBiz;
import com.torvenia.mysz.activity.home.model.CommentListBean;
import com.torvenia.mysz.activity.home.model.NewListBean;
import com.torvenia.mysz.activity.home.model.NewsDeTailBean;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.utils.share.ShareDialog;
import com.torvenia.mysz.utils.share.ShareUtils;
import com.torvenia.mysz.view.CustomLinearProgressBar;
import com.torvenia.mysz.view.ReplyDialog;
import com.torvenia.mysz.view.WebLongClickDialog;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsDetailActivity extends BaseActivity {
    public static final String STRUCTURE_TYPE = "structure_type";
    //0代表老的UI,WebView,1代表新的UI，1个滑动界面，里面有WebView和ListView
    private int structureType = 0;
    private ListView listview;
    private String id;
    /**
     * Static, so every instance shares it and it outlives the activity; onBackPressed stores the
     * clamped scroll offset under the article id and onPageFinished reads it back to restore the
     * position when the same article is opened again.
     */
    public  static Map<String, Integer> webPosMap = new HashMap<>();
    private String share_title, share_content, share_img, share_url;
    private WebView news_webview;
    private ImageView icon_fav;
    private View nonet_tv, reply_tv, commentbtn;
    private WebJsAndClientBiz clientBiz;
    private WebLongClickDialog longClickDialog;
    private NewsDetailAdapter adapter;
    /**
     * Copied from the detail response: CanLike, Liked and likeCount feed the like row and the
     * adapter, isfaved is flipped by favNews, and Commentable gates both the comment rows and the
     * reply dialog.
     */
    private int likeCount, CanLike, Liked, isfaved, Commentable;
    private ReplyDialog replyDialog;
    private String commenentCount;
    private CustomLinearProgressBar loading_bar;
    private View emptyview;
    private ScrollView scrollview;
    private NewsDeTailBean deTailBean;//评论后刷新评论列表使用

    WebJsAndClientBiz.OnVoicePlayListener voicePlayListener = new WebJsAndClientBiz.OnVoicePlayListener() {
        @Override
        public void onVoicePlay() {

        }
    };

    @Override
    public int getContentView() {
        return R.layout.news_detail_layout;
    }

    @Override
    public void initView() {
        structureType = getIntent().getIntExtra(STRUCTURE_TYPE, 0);
        structureType = 0;//固定使用旧布局
        // scrollview is only assigned in the other branch; while it is null, the scroll-saving
        // steps in onPageFinished and onBackPressed are skipped.
        if (structureType == 0) {
            news_webview = (WebView) getView(R.id.webview);

            listview = (ListView) getView(R.id.listview);
        } else {
            scrollview = (ScrollView) getView(R.id.news_scrollview);
            scrollview.setVisibility(View.VISIBLE);
            news_webview = (WebView) getView(R.id.news_webview);
            listview = (ListView) getView(R.id.news_listview);
        }
        icon_fav = (ImageView) getView(R.id.icon_fav);
        nonet_tv = getView(R.id.nonet_tv);
        reply_tv = getView(R.id.reply_tv);
        commentbtn = getView(R.id.commentbtn);
        loading_bar = (CustomLinearProgressBar) getView(R.id.loading_bar);
        emptyview = getView(R.id.emptyview);
        // The empty view covers the content while it loads; onPageFinished, or onProgressChanged
        // above 70, hides it again.
        emptyview.setVisibility(View.VISIBLE);
    }

    @Override
    public void initListener() {
        // The name "jsbridge" is what the script in onPageFinished calls, so
        // jsbridge.litchiNewsBridge(...) in the page reaches this activity's litchiNewsBridge
        // method.
        news_webview.addJavascriptInterface(this, "jsbridge");
        news_webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Cancelling aborts the load on any certificate error instead of proceeding.
                sslErrorHandler.cancel();

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Product links open the native goods screen: the prefix and ".html" are stripped
                // to leave the id, so ".../mall/product/123.html" opens GoodsDetailsActivity with
                // id "123".
                if (url.contains("https://news.portal.example/mall/product")) {
                    url = url.replace("https://news.portal.example/mall/product/", "");
                    url = url.replace(".html", "");
                    startActivity(new Intent(NewsDetailActivity.this, GoodsDetailsActivity.class).putExtra("id", url));
                    return true;
                } else if (url.contains("https://news.portal.example/article/GraphText") || url.contains("https://news.portal.example/article/graphtext")) {
                    url = url.replace("https://news.portal.example/article/graphtext/", "");
                    url = url.replace("https://news.portal.example/article/GraphText/", "");
                    url = url.replace(".html", "");
                    startActivity(new Intent(NewsDetailActivity.this, NewsDetailActivity.class).putExtra("id", url));
                } else {
                    // Any other link opens WebContentAcitvity with the full URL. Every branch
                    // returns true, so the WebView itself never navigates away from the article.
                    startActivity(new Intent(NewsDetailActivity.this, WebContentAcitvity.class).putExtra("url", url));
                    return true;
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loading_bar.setVisibility(View.GONE);
                if (emptyview != null)
                    emptyview.setVisibility(View.GONE);
                // The saved offset is restored by posting the scroll to the view's queue, so it
                // runs after this callback returns instead of inside it.
                if (scrollview != null && webPosMap.get(id) != null) {
                    scrollview.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollview.scrollTo(0, webPosMap.get(id));
                        }
                    });

                }
                // The first call runs the page's completion hook; the second has the page send its
                // visible text, prefixed "text:", back through the jsbridge interface into
                // litchiNewsBridge.
                view.loadUrl("javascript:litchiNewsBridgeComplete()");
                view.loadUrl("javascript:jsbridge.litchiNewsBridge('text:'+document.body.innerText)");
                super.onPageFinished(view, url);
            }
        });

        news_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                System.out.println("onProgressChanged:" + newProgress);


                // The bar and empty view are hidden once progress passes 70, without waiting for
                // onPageFinished; 71 hides them, 70 does not.
                if (newProgress > 70) {
                    loading_bar.setVisibility(View.GONE);
                    if (emptyview != null)
                        emptyview.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        news_webview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                WebView.HitTestResult result = news_webview.getHitTestResult();
                // Only a long press on an image opens the dialog, given the image address from
                // getExtra. Any earlier dialog is closed first, so at most one is open. Returning
                // false leaves the press unconsumed for default handling.
                if (result.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                    closeDialog(longClickDialog);
                    longClickDialog = new WebLongClickDialog(NewsDetailActivity.this, result.getExtra());
                    longClickDialog.show();
                }
                return false;
            }
        });

    }

 
    @Override
    public void initData() {
        // The id has to be read before refreshData, because the detail request, the comment
        // request and every later action use it.
        id = getIntent().getStringExtra("id");
        loading_bar.setVisibility(View.VISIBLE);
        refreshData();
    }

    private void refreshData() {
        getNewsDetail();

    }

    //获取评论列表
    private void loadReplys(final NewsDeTailBean newsInfoBean) {
        // Requests this article's comments with "0" and 1 as fixed arguments. The callback always
        // goes on to build the rows, so the like row and related news still appear when the
        // comment list is null or empty.
        CommentBiz.getInstance().obtainCommentList(this, id, "0", 1, new AsyncHttpClientUtil.OnHttpRequestListListener<CommentListBean>() {
            @Override
            public void onHttpRequest(int requestCode, String message, ArrayList<CommentListBean> resultList) {
                initReltiveNews(resultList, newsInfoBean);
            }

        });

    }

    private void initReltiveNews(final List<CommentListBean> commentlist, final NewsDeTailBean newsInfoBean) {
        // Starts from an empty row list with no vote items and an empty title.
        initOtherPart(new ArrayList<BaseBean>(), commentlist, newsInfoBean, 0, "");
    }

    /**
     * Builds the rows in a fixed order, with ShowType marking each kind: like row (107), optional
     * ad (4), related-news header (101) and its articles, comment header (102) and comments, then
     * a closing row (103). Comments appear only when the list is non-empty and Commentable is
     * non-zero. With 5 comments the first 3 are added, followed by a 104 row that carries the
     * article id. With 3 or fewer, all are added and there is no 104 row.
     */
    private void initOtherPart(final ArrayList<BaseBean> defaultArrayList, final List<CommentListBean> commentlist,
                               NewsDeTailBean newsInfoBean, int voteItemLengh, String Title) {

        //相关新闻显示在前，评论显示在后
        NewListBean newListBean3 = new NewListBean();
        newListBean3.LikeCount = likeCount;
        newListBean3.Liked = Liked;
        newListBean3.CanLike = CanLike;
        newListBean3.ShowType = 107;
        newListBean3.GlobalID = id;
        defaultArrayList.add(newListBean3);

        if(newsInfoBean.adList != null) {
            NewListBean adListBean = new NewListBean();
            adListBean.ShowType = 4;
            adListBean.articleType = newsInfoBean.adList.articleType;
            adListBean.Title = newsInfoBean.adList.title;
            adListBean.Photo = newsInfoBean.adList.imageUrl;
            adListBean.globalId = newsInfoBean.adList.globalId;
            defaultArrayList.add(adListBean);
        }

        if (newsInfoBean.relatedArticle != null && !newsInfoBean.relatedArticle.isEmpty()) {
            defaultArrayList.add(new NewListBean(101));
            defaultArrayList.addAll(newsInfoBean.relatedArticle);
        }
        if (commentlist != null && !commentlist.isEmpty() && Commentable != 0) {
            NewListBean commentShowAll = new NewListBean(102);
            commentShowAll.commenentCount = commenentCount;
            defaultArrayList.add(commentShowAll);
            if (commentlist.size() > 3) {
                defaultArrayList.addAll(commentlist.subList(0, 3));
                NewListBean newListBean = new NewListBean();
                newListBean.ShowType = 104;
                newListBean.globalId = id;
                defaultArrayList.add(newListBean);
            } else {
                defaultArrayList.addAll(commentlist);
            }
        }
        defaultArrayList.add(new NewListBean(103));
        setListViewAdapter(defaultArrayList, voteItemLengh, Title);

    }

    private void setListViewAdapter(ArrayList<BaseBean> baseBeenList, int voteItemLengh, String Title) {
        // A new adapter is built on every call, so the reload after commenting replaces the whole
        // list rather than updating it.
        adapter = new NewsDetailAdapter(NewsDetailActivity.this);
        adapter.dataList = baseBeenList;
        adapter.Title = Title;
        adapter.navId = id;
        adapter.CanLike = CanLike;
        adapter.likeCount = likeCount;
        adapter.voteItemLengh = voteItemLengh;
        listview.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reply_tv:
                comment();
                break;
            case R.id.icon_fav:
                favNews();
                break;
            case R.id.icon_share:
                shareWithUi();
                break;
            default:
                break;
        }
    }

    //带UI
    public void shareWithUi() {
        // The summary is used when checkStringNotNull accepts it, else the click_check_detail text.
        // These fields stay null until the detail loads.
        ShareDialog shareDialog = new ShareDialog(this, share_title, JsonUtils.checkStringNotNull(share_content) ? share_content :
                getResources().getString(R.string.click_check_detail), share_img, share_url);
        shareDialog.show();
    }

    //不带UI
    public void shareWithOutUi(int SHARETYPE) {
        // Uses the same fallback text as shareWithUi but shares straight to the platform given by
        // SHARETYPE, with no dialog.
        ShareUtils shareUtils = new ShareUtils(this, share_title, JsonUtils.checkStringNotNull(share_content) ? share_content :
                getResources().getString(R.string.click_check_detail), share_img, share_url);
        shareUtils.shareByPlatFrom(SHARETYPE);
    }

    //js回调
    @JavascriptInterface
    public void litchiNewsBridge(final String info) {
        if (JsonUtils.checkStringNotNull(info)) {
            if (info.startsWith("text:")) {
            }

        }
        // The helper is created on the first callback and reused after that; onActivityResult
        // forwards to it only once it exists. The share values are passed again on every call, so
        // they reflect the latest loaded fields.
        if (clientBiz == null) {
            clientBiz = new WebJsAndClientBiz(this);

            clientBiz.voicePlayListener = voicePlayListener;
        }
        clientBiz.initShareContent(share_title, JsonUtils.checkStringNotNull(share_content) ? share_content :
                getResources().getString(R.string.click_check_detail), share_img, share_url);
        clientBiz.litchiNewsBridge(news_webview, info, id, share_title);

    }

    private void comment() {
        // Only a value of exactly 1 allows a reply, while initOtherPart shows the comments for any
        // non-zero value.
        if (Commentable == 1) {
            if (MyApplication.isLogin(NewsDetailActivity.this, 0)) {
                closeDialog(replyDialog);
                replyDialog = new ReplyDialog(NewsDetailActivity.this, id, 1,
                        new CommentUtil.OnHttpRequestValueListener<String>() {
                            @Override
                            public void onHttpRequest(int requestCode, String message, String value1, String value2) {
                                ToastUtils.showToast(NewsDetailActivity.this, message);
                                // On a 200 result the dialog closes and the comment list opens
                                // with request code 0, which onActivityResult uses to reload the
                                // replies on return.
                                if (200 == requestCode) {
                                    closeDialog(replyDialog);
                                    startActivityForResult(new Intent(NewsDetailActivity.this, CommentListActivty.class).putExtra("id", id).putExtra("type", 1), 0);
                                }
                            }
                        });
                replyDialog.show();
            }
        } else {
            Toast.makeText(NewsDetailActivity.this, getString(R.string.forbid), Toast.LENGTH_SHORT).show();
        }

    }

    //收藏
    private void favNews() {
        if (MyApplication.isLogin(NewsDetailActivity.this, 0)) {
            // Toggles before the request: the new state is sent, and the icon changes only on 200,
            // while any other code flips the field back. For example, 0 becomes 1 and is sent; if
            // that fails it returns to 0 and the icon never changed.
            if (isfaved == 0) {
                isfaved = 1;
            } else {
                isfaved = 0;
            }
            NewsBiz.getIntsance().favNews(this, isfaved, id, 1, new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {
                @Override
                public void onHttpRequest(int requestCode, String message, BaseBean result1) {
                    ToastUtils.toast(NewsDetailActivity.this, message);
                    if (200 == requestCode) {
                        setFav(isfaved);
                    } else {
                        isfaved = isfaved == 0 ? 1 : 0;
                    }
                }
            });
        }

    }

    private void setFav(int isfaved) {
        if (isfaved == 1) {
            icon_fav.setImageResource(R.mipmap.news_have_collection);
        } else {
            icon_fav.setImageResource(R.mipmap.image_collect);
        }

    }


    //获取新闻详情
    private void getNewsDetail() {
        NewsBiz.getIntsance().obtainNewsDetail(this, id,
                new AsyncHttpClientUtil.OnHttpRequestListener<NewsDeTailBean>() {
                    @Override
                    public void onHttpRequest(int requestCode, String message, final NewsDeTailBean result) {
                        if (result != null) {
                            deTailBean = result;
                            CanLike = result.canLike;
                            isfaved = result.isFavourited;
                            setFav(isfaved);
                            Liked = result.liked;
                            likeCount = result.likeCount;
                            commenentCount = result.commentCount;
                            Commentable = result.canComment;
                            // getContent assembles the page HTML from the title, id, body, publish
                            // time and source. The base URL comes from stored app data with "" as
                            // the default, and relative links in the page resolve against it.
                            String data = result.getContent(NewsDetailActivity.this, MyApplication.StaticFilesBaseUrl,
                                    result.title, result.globalId, result.htmlContent, result.publishTime, result.articleFrom);
                            String baseurl = MyApplication.obtainData(NewsDetailActivity.this, "baseurl", "");
                            news_webview.loadDataWithBaseURL(baseurl, data, "text/html", "utf-8", null);
                            share_title = result.title;
                            share_content = result.summary;
                            share_img = result.shareThumbnail;
                            share_url = result.shareLink;

                            // Comments are requested only after a successful detail, and the bean
                            // is passed along so the related articles and ad are placed with them.
                            loadReplys(result);
                        } else {
                            // A null result shows the no-network view and stops the loading bar;
                            // no comment request is made.
                            nonet_tv.setVisibility(View.VISIBLE);
                            loading_bar.setVisibility(View.GONE);
                        }
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. Code 0 is the comment list opened from comment(), the others are the page's.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 0:
                // deTailBean is kept from getNewsDetail so the rows can be rebuilt after posting a
                // comment; it is null if the detail never loaded.
                if (deTailBean != null)
                    loadReplys(deTailBean);
                break;
            default:
                // a login or picture the page asked for goes back to the page
                if (clientBiz != null)
                    clientBiz.onActivityResult(news_webview, requestCode, resultCode, data);
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBack(View view) {
        super.onBack(view);

    }


    @Override
    public void onBackPressed() {
        if (scrollview != null) {
            int pos = scrollview.getScrollY();
            // Negative offsets are clamped to 0 before saving, so the restore in onPageFinished
            // never scrolls to a negative position.
            if (pos < 0)
                pos = 0;
            webPosMap.put(id, pos);
        }


        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, and any exception it throws is ignored
        // so teardown still finishes.
        try {
            news_webview.destroy();
        } catch (Exception e) {
        }

        super.onDestroy();

    }
}
