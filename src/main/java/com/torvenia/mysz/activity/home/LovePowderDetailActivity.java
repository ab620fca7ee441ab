/*
 * Shows one post: it fetches the post's detail by id, renders the HTML body in a WebView, and
 * fills a list below it with a header item, up to three comments and trailing items. initData
 * stores the id and calls refreshData; its callback fills the header views, loads the HTML,
 * records the share fields and then calls loadReplys, whose callback builds and sets the list
 * adapter. When the page finishes loading, its scripts call back through the jsbridge interface,
 * and a lazily created WebJsAndClientBiz handles those messages and later activity results. The
 * scroll position is saved per post id in a static map on back press and restored the next time
 * the page finishes loading.
 */
package com.torvenia.mysz.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvenia.mydevtool.base.BaseActivity;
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
import com.torvenia.mysz.activity.home.model.PostDetailBean;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.utils.TextFontUtils;
import com.torvenia.mysz.utils.share.ShareDialog;
import com.torvenia.mysz.view.CustomLinearProgressBar;
import com.torvenia.mysz.view.ReplyDialog;
import com.torvenia.mysz.view.WebLongClickDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LovePowderDetailActivity extends BaseActivity {

    /**
     * Intent extra key read in initView to choose between two layouts.
     */
    public static final String STRUCTURE_TYPE = "structure_type";
    //一个稿件一次浏览过程中一次记录
    public static Map<String, Integer> webPosMap = new HashMap<>();
    public static String webcontent;
    private int structureType; //结构类型
    private int CanLike;
    private int Commentable;
    private int Liked;

    private int likeCount;
    private String commenentCount;
    private List<String> list_header;
    private String activityLink;

    private int isfaved;
    private String id;

    private WebView news_webview;
    private ListView listview;
    private ScrollView scrollview;
    private CustomLinearProgressBar loading_bar;
    private View emptyview;
    private View nonet_tv, reply_tv, commentbtn;
    private ImageView image_phone;
    private TextView tv_name, tv_time, tv_title;

    private WebLongClickDialog longClickDialog;
    private WebJsAndClientBiz clientBiz;
    private ReplyDialog replyDialog;
    private ImageButton icon_fav;
    private NewsDetailAdapter adapter;

    /**
     * Handed to the WebJsAndClientBiz created in litchiNewsBridge; its callback has no body, so
     * voice play events cause nothing here.
     */
    WebJsAndClientBiz.OnVoicePlayListener voicePlayListener = new WebJsAndClientBiz.OnVoicePlayListener() {
        @Override
        public void onVoicePlay() {
        }
    };

    @Override
    public void initView() {
        structureType = getIntent().getIntExtra(STRUCTURE_TYPE, 0);

        structureType=1;

        // structureType is 1 at this point, so the second branch runs. Only that branch assigns
        // scrollview, emptyview and loading_bar, which initData, the web clients and the scroll
        // save and restore all use.
        if (structureType == 0){
            news_webview = (WebView) getView(R.id.webview);
            listview = (ListView) getView(R.id.listview);
        } else {
            scrollview = (ScrollView) getView(R.id.news_scrollview);
            scrollview.setVisibility(View.VISIBLE);

            news_webview = (WebView) getView(R.id.news_webview);
            listview = (ListView) getView(R.id.news_listview);

            emptyview = getView(R.id.emptyview);
            emptyview.setVisibility(View.VISIBLE);
            loading_bar = (CustomLinearProgressBar) getView(R.id.loading_bar);
        }

        icon_fav = (ImageButton) getView(R.id.icon_fav);
        nonet_tv = getView(R.id.nonet_tv);
        reply_tv = getView(R.id.reply_tv);
        commentbtn = getView(R.id.commentbtn);
        image_phone = (ImageView) getView(R.id.image_phone);
        tv_name = (TextView) getView(R.id.tv_name);
        tv_time = (TextView) getView(R.id.tv_time);
        tv_title = (TextView) getView(R.id.tv_title);
        tv_title.setSelected(true);
        TextFontUtils.setFonts(this,tv_title);



        // When the grey filter flag is set, the author name is drawn in black, otherwise in the
        // accent color.
        if (GreyColorImage.isFilter){
            tv_name.setTextColor(getResources().getColor(R.color.black));
        }else {
            tv_name.setTextColor(getResources().getColor(R.color.colorAccent));
        }

    }

    @Override
    public void initListener() {
        // Exposes this activity's @JavascriptInterface methods to page scripts under the name
        // jsbridge; the script run in onPageFinished calls litchiNewsBridge through it.
        news_webview.addJavascriptInterface(this, "jsbridge");
        news_webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL certificate error cancels the load rather than proceeding with the page.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link navigation inside the article opens WebContentAcitvity with that URL;
                // returning true keeps this web view on the article.
                startActivity(new Intent(LovePowderDetailActivity.this, WebContentAcitvity.class)
                        .putExtra("url", url));
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loading_bar.setVisibility(View.GONE);
                if (emptyview != null) {
                    emptyview.setVisibility(View.GONE);
                }

                // Restores the offset saved in onBackPressed for this post; posting the scroll
                // delays it until the scroll view has laid out the new content.
                if (scrollview != null && webPosMap.get(id) != null) {
                    scrollview.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollview.scrollTo(0, webPosMap.get(id));
                        }
                    });
                }

                // Tells the page it is ready, then runs a script that sends the whole body text,
                // prefixed with "text:", into litchiNewsBridge.
                view.loadUrl("javascript:litchiNewsBridgeComplete()");
                view.loadUrl("javascript:jsbridge.litchiNewsBridge('text:'+document.body.innerText)");
                super.onPageFinished(view, url);
            }
        });
        news_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                System.out.println("onProgressChanged:"+newProgress);
                // The loading bar and empty view are hidden once progress passes 70, before
                // onPageFinished: 71 hides them, 70 does not.
                if (newProgress > 70) {
                    loading_bar.setVisibility(View.GONE);
                    if (emptyview != null) {
                        emptyview.setVisibility(View.GONE);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        news_webview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult hit = news_webview.getHitTestResult();
                // Only a long press on an image opens the dialog; hit.getExtra() supplies the
                // image address, and any earlier dialog is closed first.
                if (hit.getType() == WebView.HitTestResult.IMAGE_TYPE) {// 如果是图片类型
                    // 获取图片link地址
                    closeDialog(longClickDialog);
                    longClickDialog = new WebLongClickDialog(LovePowderDetailActivity.this, hit.getExtra());
                    longClickDialog.show();
                }
                // Returning false leaves the long press unconsumed, so the web view's default
                // handling still runs.
                return false;
            }
        });
    }

    @Override
    public void initData() {
        // The id must be set before refreshData, which sends it with the request and later uses it
        // as the key for the saved scroll position.
        id = getIntent().getStringExtra("id");

        loading_bar.setVisibility(View.VISIBLE);
        refreshData();

    }

    //加载新闻正文
    private String share_url, share_title, share_img, share_content;
    private void refreshData() {
        NewsBiz.getIntsance().obtainPostDetail(this, id, new AsyncHttpClientUtil.OnHttpRequestListener<PostDetailBean>() {
            @Override
            public void onHttpRequest(int code, String msg, PostDetailBean bean) {
                // A response counts as success only when the bean exists and its contentBody is
                // non-empty; anything else takes the no-network branch.
                if (bean != null && !TextUtils.isEmpty(bean.contentBody)) {
                    list_header=bean.headList;
                    tv_title.setText(bean.plateTitle);
                    commenentCount=""+bean.commentCount;
                    CanLike=bean.canLike;
                    likeCount=bean.likeCount;
                    ImageLoader.getInstance().displayImage(bean.portrait,image_phone,MyApplication.options);
                    tv_name.setText(bean.nickName);
                    tv_time.setText(bean.creatTime);

                    activityLink=bean.activityLink;
                    String content = bean.getContent(
                            LovePowderDetailActivity.this,
                            MyApplication.StaticFilesBaseUrl,bean.title,bean.id,bean.contentBody,bean.creatTime,bean.portrait,bean.images);
                    // The stored baseurl, or an empty string if none is saved, becomes the base
                    // for resolving relative links and resources in the generated HTML.
                    String baseurl = MyApplication.obtainData(LovePowderDetailActivity.this, "baseurl", "");

                    news_webview.loadDataWithBaseURL(baseurl, content, "text/html", "utf-8", null);

                    share_title=bean.title;
                    share_content=bean.title;
                    // Uses the first post image, or null when the list is null or empty.
                    share_img = bean.images == null || bean.images.isEmpty() ? null : bean.images.get(0);
                    share_url=bean.activityLink;
                    //加载评论列表
                    loadReplys();
                } else {
                    // On failure the no-network view is shown and the loading bar hidden; no
                    // comment list is built.
                    nonet_tv.setVisibility(View.VISIBLE);
                    loading_bar.setVisibility(View.GONE);
                }
            }
        });
    }

    //加载评论列表
    private void loadReplys() {
        // Loads comments for this post id; whatever list the callback receives, including null,
        // goes to initReltiveNews.
        CommentBiz.getInstance().obtainCommentList(this, id, "0", 2, new AsyncHttpClientUtil.OnHttpRequestListListener<CommentListBean>() {
            @Override
            public void onHttpRequest(int code, String msg, ArrayList<CommentListBean> arrayList) {
                initReltiveNews(arrayList);
            }
        });
    }

    private void initReltiveNews(List<CommentListBean> relatives) {
        // Starts from a fresh empty list, so each load replaces the whole list rather than
        // appending to it.
        initOtherPart(new ArrayList<>(), relatives, 0, "");
    }

    //加载列表
    private void initOtherPart(ArrayList<BaseBean> lists, List<CommentListBean> relatives, int voteItemLengh,String Title) {
        //新闻头部
        NewListBean bean0 = new NewListBean();
        // The header item always comes first and carries the post's link, id, like count and
        // header images.
        bean0.ShowType = 107;
        bean0.Href=activityLink;
        bean0.globalId=id;
        bean0.LikeCount=likeCount;
        bean0.thumbnails=list_header;
        lists.add(bean0);

        //添加最多3条评论
        if (null != relatives && !relatives.isEmpty()){
            // With 5 comments the list becomes header, comments 1 to 3, the see-more item, then
            // the final item: 6 entries. With 2 comments it is header, both comments, final item:
            // 4 entries. With null or no comments it is header and final item only.
            if (relatives.size() > 3) {
                lists.addAll(relatives.subList(0, 3));
                //添加查看更多评论
                NewListBean bean3 = new NewListBean();
                bean3.ShowType = 104;
                bean3.globalId=id;
                bean3.type=2;
                lists.add(bean3);
            } else {
                lists.addAll(relatives);
            }
        }
        // This item is appended in every case, so it is always last.
        lists.add(new NewListBean(103));


        setListViewAdapter(lists, voteItemLengh,Title);
    }

    //添加列表
    private void setListViewAdapter(ArrayList<BaseBean> lists, int voteItemLengh, String Title) {
        // A new adapter is created on every load; all its fields are set before setAdapter so the
        // list never draws with defaults.
        adapter = new NewsDetailAdapter(this);
        adapter.dataList = lists;
        adapter.flag = true;
        adapter.Title = Title;
        adapter.navId = id;
        adapter.CanLike = CanLike;
        adapter.voteItemLengh = voteItemLengh;
        listview.setAdapter(adapter);
    }

    @Override
    public int getContentView() {
        return R.layout.love_power_detail_layout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reply_tv:
                comment();
                break;
            case R.id.share_iv: //分享
                // Share fields stay null until refreshData succeeds; when share_content fails
                // checkStringNotNull, the click_check_detail string is used as the text.
                ShareDialog sharedDialog = new ShareDialog(this,
                        share_title,
                        JsonUtils.checkStringNotNull(share_content) ? share_content : getResources().getString(R.string.click_check_detail),
                        share_img,
                        share_url);
                sharedDialog.show();
                break;
        }
    }

    private void comment() {
        // The reply dialog opens only if the login check passes; any earlier dialog is closed
        // first.
        if (MyApplication.isLogin(this, 0)) {
            closeDialog(replyDialog);
            // The callback's own id parameter shadows the field, which is why the intent below
            // names LovePowderDetailActivity.this.id.
            replyDialog = new ReplyDialog(this, id, 2, new CommentUtil.OnHttpRequestValueListener<String>() {
                @Override
                public void onHttpRequest(int code, String msg, String result, String id) {
                    ToastUtils.showToast(LovePowderDetailActivity.this, msg);
                    // The toast shows the message for every response, but only code 200 closes the
                    // dialog, opens the comment list with request code 0 and reloads the whole
                    // post.
                    if (200 == code) {
                        closeDialog(replyDialog);
                        startActivityForResult(new Intent(LovePowderDetailActivity.this, CommentListActivty.class)
                                .putExtra("id", LovePowderDetailActivity.this.id)
                                .putExtra("type", 2), 0);
                        refreshData();
                    }
                }
            });
            replyDialog.show();
        }
    }

    @JavascriptInterface
    public void litchiNewsBridge(final String message) {
        if (JsonUtils.checkStringNotNull(message)) {
            if (message.startsWith("text:")) {
            }
        }
        // The helper is created on the first bridge call and reused after that; until then
        // onActivityResult has nothing to forward to.
        if (clientBiz == null) {
            clientBiz = new WebJsAndClientBiz(LovePowderDetailActivity.this);
            clientBiz.voicePlayListener=voicePlayListener;
        }
        // The share content is passed again on each call so the helper has the values from the
        // latest refreshData.
        clientBiz.initShareContent(share_title, JsonUtils.checkStringNotNull(share_content) ? share_content :
                getResources().getString(R.string.click_check_detail), share_img, share_url);
        clientBiz.litchiNewsBridge(news_webview, message, id, share_title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is dropped without reaching the helper or the
        // superclass.
        if (Activity.RESULT_OK != resultCode) return;
        switch (requestCode) {
            case 0://回复
                // Request code 0 comes from the comment list opened after a successful reply; only
                // the comments are reloaded, not the article.
                loadReplys();

                break;
            default: // the page's login or picture
                // Other request codes go to the helper, and only once litchiNewsBridge has created
                // it.
                if (clientBiz != null)
                    clientBiz.onActivityResult(news_webview, requestCode, resultCode, data);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBack(View v) {
        super.onBack(v);
    }


    @Override
    public void onBackPressed() {
        if (scrollview != null) {

            // Negative scroll values are clamped to 0 before saving.
            int pos = scrollview.getScrollY();
            if (pos < 0) pos = 0;
            // The map is static, so the offset survives this activity and is found by the next
            // instance opened for the same id; it is saved only on back press, not on other exits.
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

        try {
            // Any exception thrown while destroying the web view is caught and ignored, so
            // super.onDestroy still runs.
            news_webview.destroy();
        } catch (Exception e) {

        }
        super.onDestroy();
    }

}
