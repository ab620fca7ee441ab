/*
 * Shows a paged list of comments for the item named by the "id" intent extra, and lets a logged-in
 * user post a reply. initView wires the XRecyclerView and its adapter. initListener sends
 * pull-to-refresh and load-more to refreshData, and initData starts the first load. refreshData
 * picks a cursor from the last loaded comment, fetches a page through CommentBiz, then replaces or
 * extends mList before giving it to the adapter. A successful reply closes the dialog and reloads
 * from the first page.
 */
package com.torvenia.mysz.activity.home;

import android.view.View;
import android.widget.TextView;

import com.torvenia.mydevtool.base.BaseActivity;
import com.torvenia.mydevtool.utils.ToastUtils;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.common.CommentUtil;
import com.torvenia.mysz.activity.home.adapter.CommentListActivtyAdapter;
import com.torvenia.mysz.activity.home.biz.CommentBiz;
import com.torvenia.mysz.activity.home.model.CommentListBean;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.utils.TextFontUtils;
import com.torvenia.mysz.utils.ViewTool;
import com.torvenia.mysz.view.ReplyDialog;
import com.torvenia.mysz.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CommentListActivty extends BaseActivity {
    private TextView title;
    private CommentListActivtyAdapter adapter;
    private XRecyclerView comment_list;
    /**
     * Buffer shared by the adapter and the cursor logic: a refresh replaces it and a load-more
     * appends to it. It stays null until the first non-empty response.
     */
    public List<CommentListBean> mList;
    private ReplyDialog replyDialog;
    private TextView reply_tv;
    /**
     * Paging cursor: "0" asks for the first page, and any other value is the id of the last
     * comment already shown.
     */
    private String orderIndex;
    private String id;
    private int type;

    @Override
    public void initView() {
        id = getIntent().getStringExtra("id");
        // Defaults to 1 when the extra is absent; the same value goes to every fetch and to the
        // reply dialog.
        type = getIntent().getIntExtra("type", 1);
        reply_tv = (TextView) getView(R.id.reply_tv);
        title = (TextView) getView(R.id.title);
        comment_list = (XRecyclerView) getView(R.id.comment_list);
        ViewTool.setListviewStyleVertical(this, comment_list);
        adapter = new CommentListActivtyAdapter(this);
        comment_list.setAdapter(adapter);
        TextFontUtils.setFonts(this,title);
    }

    @Override
    public void initListener() {
        comment_list.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshData(false);
            }

            @Override
            public void onLoadMore() {
                refreshData(true);
            }
        });
        reply_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comment();
            }
        });
    }

    @Override
    public int getContentView() {
        return R.layout.comment_list_activity;
    }

    private void refreshData(final boolean isMore) {
        // Example: with three comments loaded, load-more sends the third comment's id. A refresh,
        // or a load-more with nothing loaded yet, sends "0".
        if (isMore && mList != null && !mList.isEmpty()) {
            orderIndex = mList.get(mList.size() - 1).id;
        } else {
            orderIndex = "0";
        }
        CommentBiz.getInstance().obtainCommentList(this, id, orderIndex, type, new AsyncHttpClientUtil.OnHttpRequestListListener<CommentListBean>() {
            @Override
            public void onHttpRequest(int errorNo, String errorMsg, ArrayList<CommentListBean> mList) {
                // The spinner is stopped before the data is checked, so it also ends on error or
                // empty responses.
                if (isMore) {
                    comment_list.loadMoreComplete();
                } else {
                    comment_list.refreshComplete();
                }
                // A null or empty page leaves mList and the adapter untouched, so a refresh that
                // returns nothing keeps the old comments on screen.
                if (mList != null && mList.size() > 0) {
                    // The callback parameter shadows the field, hence the qualified name. A
                    // load-more with a null field falls through and adopts the page as the whole
                    // list.
                    if (isMore && CommentListActivty.this.mList != null) {
                        CommentListActivty.this.mList.addAll(mList);
                    }else{
                        CommentListActivty.this.mList = mList;
                    }
                    adapter.setData(CommentListActivty.this.mList);
                    // Only a refresh jumps back to the top; load-more keeps the scroll position.
                    if (!isMore) {
                        comment_list.scrollToPosition(0);
                    }
                }
            }
        });
    }

    @Override
    public void onBack(View view) {
        // onBackPressed runs first so that RESULT_OK is set before the base back handling.
        onBackPressed();
        super.onBack(view);
    }

    @Override
    public void onBackPressed() {
        // The result is set before super finishes the activity, so the caller always receives
        // RESULT_OK on back.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void initData() {
        refreshData(false);
    }

    /**
     * 回复
     */
    private void comment() {
        if (MyApplication.isLogin(this, 0)) {
            // Any earlier dialog is closed first, so replyDialog only ever holds the one on
            // screen.
            closeDialog(replyDialog);
            replyDialog = new ReplyDialog(this, id, type,
                    new CommentUtil.OnHttpRequestValueListener<String>() {
                        @Override
                        public void onHttpRequest(int errorNo, String errorMsg, String t, String object) {
                            // The server message is toasted for every outcome. Only code 200
                            // closes the dialog and reloads the first page, so the new reply
                            // appears at the top.
                            ToastUtils.showToast(CommentListActivty.this, errorMsg);
                            if (200 == errorNo) {
                                closeDialog(replyDialog);
                                refreshData(false);
                            }
                        }
                    });
            replyDialog.show();
        }
    }
}
