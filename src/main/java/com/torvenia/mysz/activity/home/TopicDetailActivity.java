/*
 * Shows one topic page. initView builds a list whose header holds a banner, a title, a summary and
 * a row of channel tabs. initData then uses the "id" extra read there to fetch the topic detail
 * and fill the header, the tabs and the share fields. When the detail has news items, the adapter
 * takes them first, and getComment then appends comment rows before handing the list back. Tapping
 * a tab scrolls through smoothMoveToPosition, whose last case ends in a second step run from the
 * scroll listener. A RESULT_OK return from the comment list reloads the whole page.
 */
package com.torvenia.mysz.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenia.mydevtool.base.BaseActivity;
import com.torvenia.mydevtool.utils.JsonUtils;
import com.torvenia.mydevtool.utils.ToastUtils;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mydevtool.view.GreyColorImage;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.common.CommentUtil;
import com.torvenia.mysz.activity.home.biz.CommentBiz;
import com.torvenia.mysz.activity.home.biz.NewsBiz;
import com.torvenia.mysz.activity.home.model.NewListBean;
import com.torvenia.mysz.activity.home.model.TopDetailBean;
import com.torvenia.mysz.activity.home.model.TopicListBean;
import com.torvenia.mysz.adapter.NewsAdapter;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.utils.TextFontUtils;
import com.torvenia.mysz.utils.ViewTool;
import com.torvenia.mysz.utils.share.ShareDialog;
import com.torvenia.mysz.view.MultipleTextView;
import com.torvenia.mysz.view.ReplyDialog;
import com.torvenia.mysz.view.xrecyclerview.XRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题详情
 */
public class TopicDetailActivity extends BaseActivity {
    private ImageView image_banner ;
    private TextView tv_title;
    private TextView tv_subtitle;

    private XRecyclerView top_news_list;
    private NewsAdapter adapter;

    private View headerView;
    private MultipleTextView topictitle_layout;
    private String id;
    private TextView tv_news_title;
    /**
     * Request code for the comment list screen. onActivityResult compares against the literal 0,
     * so the two must stay equal.
     */
    private final static int REQUEST_COMMENT_TAG = 0;
    private View nonet_tv;
    private String share_title;
    private String share_content;
    private String share_img;
    private String share_url;
    /**
     * Copied from the detail's canComment. Only the value 1 lets getComment add comment rows and
     * lets comment() open the reply dialog.
     */
    private int Commentable;
    private TextView reply_tv;

    private ReplyDialog replyDialog;

    private ImageView image_share;
    /**
     * Tabs from the last detail that had any. While it is null, a tab click uses the raw tab
     * index.
     */
    private List<TopicListBean> list;
    /**
     * Comment count string from the detail, put on the heading row that getComment adds.
     */
    private String commenentCount;

    @Override
    public void initView() {
        // Topic id from the caller. The detail request, the comment request, the reply dialog and
        // the comment list screen all use it.
        id=getIntent().getStringExtra("id");
        reply_tv = (TextView) getView(R.id.reply_tv);
        tv_news_title = (TextView) getView(R.id.tv_news_title);
        nonet_tv = getView(R.id.nonet_tv);
        top_news_list = (XRecyclerView) getView(R.id.top_news_list);
        image_share = (ImageView) getView(R.id.image_share);

        ViewTool.setListviewStyleVertical(this,top_news_list);
        // The header is inflated without a parent, and its views are looked up inside it before it
        // is added to the list.
        headerView = View.inflate(this, R.layout.zhuantigroup_detail_header, null);
        topictitle_layout = (MultipleTextView) getView(headerView, R.id.topictitle_layout);

        topictitle_layout.setOnMultipleTVItemClickListener(new MultipleTextView.OnMultipleTVItemClickListener() {
            @Override
            public void onMultipleTVItemClick(View view, int position) {
               // Maps the tapped tab index to the list position stored on that tab.
               if(list!=null)
               {
                   position=list.get(position).position;
               }
                // Both branches add 2, so a tab whose position is 3 scrolls to list position 5.
                // The offset covers rows that come before the news items, such as the header view.
                if (position == 0) {
                    smoothMoveToPosition(top_news_list, position + 2);
                } else {
                    smoothMoveToPosition(top_news_list, position + 2);
                }
            }
        });

        image_banner = (ImageView) getView(headerView, R.id.image_banner);
        tv_title = (TextView) getView(headerView, R.id.tv_title);
        tv_subtitle = (TextView) getView(headerView, R.id.tv_subtitle);
        // Sizes the banner to screen width at a 750:350 ratio. For example, a width of 1080 gives
        // a height of 1080*350/750 = 504.
        ViewGroup.LayoutParams layoutParams = image_banner.getLayoutParams();
        layoutParams.width = MyApplication.width; // 设置图片宽度
        layoutParams.height = MyApplication.width * 350 / 750;
        image_banner.setLayoutParams(layoutParams);

        // The header is added before the adapter is set.
        top_news_list.addHeaderView(headerView);
        adapter = new NewsAdapter(this);
        top_news_list.setAdapter(adapter);
        // Paging and pull refresh are both off, since the page is filled by the single detail
        // request.
        top_news_list.setLoadingMoreEnabled(false);
        top_news_list.setPullRefreshEnabled(false);
        TextFontUtils.setFonts(this, tv_news_title);
    }

    @Override
    public void initListener() {

        top_news_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Second step of a jump past the visible rows. On the next scroll state change the
                // flag is cleared and the stored target is moved again. It may then fall within
                // the visible rows, where its top is aligned with the list top.
                if (mShouldScroll) {
                    mShouldScroll = false;
                    smoothMoveToPosition(top_news_list, mToPosition);
                }

            }
        });
        reply_tv.setOnClickListener(this);
        image_share.setOnClickListener(this);

    }

    public void shareWithUi() {
        ShareDialog shareDialog;
        // The summary is shared when checkStringNotNull accepts it, otherwise the
        // click_check_detail string.
        shareDialog = new ShareDialog(this, share_title, JsonUtils.checkStringNotNull(share_content)? share_content:getResources().getString(R.string.click_check_detail), share_img, share_url);
        shareDialog.show();
    }

    /**
     * Pending jump state: set by the last case of smoothMoveToPosition and consumed once by the
     * scroll listener.
     */
    private int mToPosition = 0;
    private boolean mShouldScroll;

    /**
     * Brings the row at a layout position to the top of the list. smoothScrollToPosition alone
     * only makes a row visible. So a row already on screen is scrolled by its top offset, and a
     * row below the screen is first scrolled into view and then aligned in a second pass.
     */
    private void smoothMoveToPosition(XRecyclerView xRecyclerView, int position) {
        //第一个可见位置
        int firstItem = xRecyclerView.getChildLayoutPosition(xRecyclerView.getChildAt(0));
        //最后一个可见位置
        int lastItem = xRecyclerView.getChildLayoutPosition(xRecyclerView.getChildAt(xRecyclerView.getChildCount() - 1));
        if (position < firstItem) {
           //第一种可能: 跳转位置在列表第一个可见位置之前
            xRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            //第二种可能:跳转位置在列表可见位置之间
            int movePosition = position - firstItem;
            // Guards the child index. For example, with first visible item 4 and target 6, child 2
            // is taken and the list scrolls by that child's top.
            if (movePosition >= 0&&movePosition<xRecyclerView.getChildCount()) {
                View moveView = xRecyclerView.getChildAt(movePosition);
                xRecyclerView.smoothScrollBy(0, moveView.getTop());
            }
        } else {
            //第三种可能:跳转位置在列表最后一个可见项之后
            xRecyclerView.smoothScrollToPosition(position);
            mToPosition = position;
            mShouldScroll = true;
        }
    }

    @Override
    public void initData() {
        // A null bean leaves the page as it was. Otherwise every visible part and the share fields
        // are refreshed from it.
        NewsBiz.getIntsance().obtainTopDetail(this, id, new AsyncHttpClientUtil.OnHttpRequestListener<TopDetailBean>() {
            @Override
            public void onHttpRequest(int code, String msg, final TopDetailBean topDetailBean) {
                if (topDetailBean != null) {
                    // These fields feed comment(), shareWithUi() and getComment(), which read them
                    // later.
                    Commentable = topDetailBean.canComment;
                    share_title = topDetailBean.title;
                    share_content = topDetailBean.summary;
                    share_img = topDetailBean.shareThumbnail;
                    share_url = topDetailBean.shareLink;
                    commenentCount = topDetailBean.commentCount;
                    // An empty image URL falls back to the bundled default banner.
                    if(!TextUtils.isEmpty(topDetailBean.imageUrl))
                    ImageLoader.getInstance().displayImage(topDetailBean.imageUrl, image_banner, MyApplication.options);
                    else
                        image_banner.setImageResource(R.mipmap.top_banner_default);
                    tv_title.setText(topDetailBean.title);
                    tv_subtitle.setText(topDetailBean.summary);

                    if (topDetailBean.topicListBeanList != null && !topDetailBean.topicListBeanList.isEmpty()) {
                        list=topDetailBean.topicListBeanList;
                        // One text view is built per tab, labelled with its channel name.
                        topictitle_layout.setTextViews(topDetailBean.topicListBeanList.size(), new MultipleTextView.OnSetTextValueListener() {
                            @Override
                            public void onSetTextValue(int position, TextView tv) {
                                tv.setText(topDetailBean.topicListBeanList.get(position).channelName);
                                tv.getPaint().setFakeBoldText(false);
                            }
                        });
                        // Highlights item 0. Grey filter mode uses black for both colours and the
                        // black pressed shape; otherwise it uses grey, red and the normal shape.
                        if(GreyColorImage.isFilter)
                        {
                            topictitle_layout.changeItemStyle(0, Color.rgb(0,0,0), Color.rgb(0,0,0), R.drawable.black_topictitle_pressed_shape, R.drawable.black_topictitle_pressed_shape);
                        }else {
                            topictitle_layout.changeItemStyle(0, Color.rgb(105,105,105), Color.rgb(234,84,83), R.drawable.topictitle_pressed_shape, R.drawable.topictitle_pressed_shape);
                        }
                    }
                    // Comments are fetched only when the detail carries news items. With none,
                    // this request gives the adapter no rows.
                    if (topDetailBean.list != null && topDetailBean.list.size() > 0) {
                        // The list returned here is the one getComment extends and passes back
                        // through setData.
                        List<NewListBean> newList = adapter.setRefreashData(false, null, topDetailBean.list);
                        getComment(newList);
                    }
                }
            }
        });

    }

    /**
     * Requests the topic's comments, then appends rows to newList before handing it to the
     * adapter.
     */
    private void getComment(final List<NewListBean> newList) {// 获取评论列表
        CommentBiz.getInstance().obtainTopCommentList(this, id, 0, 1, new AsyncHttpClientUtil.OnHttpRequestListListener<NewListBean>() {
            @Override
            public void onHttpRequest(int code, String msg, ArrayList<NewListBean> mlist) {
                if (mlist != null && mlist.size() > 0) {
                    // With commenting on, a heading row (showType -3) carrying the count comes
                    // first, followed by at most three comments. If more than three came back, a
                    // showType -4 row carrying the topic id is added. For example, 5 comments give
                    // heading, 3 comments, the -4 row, then the -6 row.
                    if (Commentable == 1) {
                        NewListBean bean1 = new NewListBean();
                        bean1.showType = -3;
                        bean1.commenentCount = commenentCount;
                        newList.add(bean1);
                        if (mlist.size() > 3) {
                            newList.addAll(mlist.subList(0, 3));
                            NewListBean bean2 = new NewListBean();
                            bean2.articleType = 9;
                            bean2.showType = -4;
                            bean2.globalId=id;
                            bean2.type=1;
                            newList.add(bean2);
                        } else {
                            newList.addAll(mlist);
                        }
                    }
                    // The showType -6 row is appended whenever any comment came back, even with
                    // commenting off.
                    NewListBean bean = new NewListBean();
                    bean.showType = -6;
                    newList.add(bean);
                    adapter.setData(newList);
                } else {
                    adapter.setData(newList);//不要评论列表
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reply_tv:
              comment();
                break;
            case R.id.image_share:
                shareWithUi();

                break;
        }
    }

    /**
     * The reply dialog opens only when the topic allows comments and isLogin(this, 0) returns
     * true. A topic without comment permission shows the forbid string instead.
     */
    private void comment() {
        if (Commentable == 1) {
            if (MyApplication.isLogin(this, 0)) {
                // Any earlier dialog is closed before a new one is made, so one reply dialog is
                // kept at a time.
                closeDialog(replyDialog);
                replyDialog = new ReplyDialog(this, id, 1, new CommentUtil.OnHttpRequestValueListener<String>() {
                    @Override
                    public void onHttpRequest(int code, String msg, String liveComment, String commenentCount) {
                        // The server message is shown for every result code.
                        ToastUtils.showToast(TopicDetailActivity.this, msg);
                        // On success the comment list opens for this topic with type 1, and its
                        // RESULT_OK return reloads this page.
                        if (200 == code) {
                            closeDialog(replyDialog);
                            startActivityForResult(new Intent(TopicDetailActivity.this, CommentListActivty.class).putExtra("id", id).putExtra("type", 1), REQUEST_COMMENT_TAG);
                        }
                    }
                });
                replyDialog.show();
            }

        } else {
            Toast.makeText(this, getString(R.string.forbid), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,   Intent data) {
        // Any result code other than RESULT_OK returns before the super call. RESULT_OK with
        // request code 0 re-runs initData, which rebuilds the header and the list.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == 0) {
                    initData();
                }
                break;
            default:
                return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int getContentView() {

        return R.layout.topicdetail_layout;
    }

}
