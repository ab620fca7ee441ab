/*
 * Lists the user's comments page by page and lets the user select several and delete them at once.
 * refreshData loads 20 items at a time and uses the id of the last loaded comment as the cursor
 * for the next page. Tapping the edit label switches into a selection mode that turns off
 * pull-to-refresh and load-more and shows the delete bar. The adapter's idMap holds the ids of the
 * chosen comments and is what the delete request sends. After a successful delete, the selection
 * is cleared and the first page is reloaded.
 */
package com.torvenia.mysz.activity.me;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenia.mydevtool.base.BaseActivity;
import com.torvenia.mydevtool.model.BaseBean;
import com.torvenia.mydevtool.utils.ToastUtils;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.me.adapter.MeCommentAdapter;
import com.torvenia.mysz.activity.me.bean.UserCommentBean;
import com.torvenia.mysz.activity.me.biz.MeBiz;
import com.torvenia.mysz.utils.NetTools;
import com.torvenia.mysz.utils.ViewTool;
import com.torvenia.mysz.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MeCommentActivity extends BaseActivity {

    private XRecyclerView recyclerView;
    private TextView no_post;
    private TextView nonet_tv;
    private int orderIndex;
    /**
     * Holds the loaded comments. It is replaced on refresh, appended to on load-more, and handed
     * to the adapter after each change.
     */
    private List<UserCommentBean> mList;
    private MeCommentAdapter adapter;
    public TextView tvEdit;
    /**
     * True while not in selection mode; an edit tap sets it to false only when at least one
     * comment is loaded.
     */
    private boolean is_editor = true;
    private LinearLayout delete_control;
    public TextView select_all;
    private RelativeLayout deleteNumber;
    private RelativeLayout selectAll;

    @Override
    public void initView() {
        tvEdit = (TextView) getView(R.id.tv_edit);
        recyclerView = (XRecyclerView) getView(R.id.recyclerView);
        ViewTool.setListviewStyleVertical(MeCommentActivity.this, recyclerView);
        adapter = new MeCommentAdapter(MeCommentActivity.this);
        recyclerView.setAdapter(adapter);
        nonet_tv = (TextView) getView(R.id.nonet_tv);
        no_post = (TextView) getView(R.id.no_post);
        delete_control = (LinearLayout) getView(R.id.delete_control);
        select_all = (TextView) getView(R.id.select_all);
        deleteNumber = (RelativeLayout) getView(R.id.ll_delete_number);
        selectAll = (RelativeLayout) getView(R.id.ll_select_all);
    }

    @Override
    public void initListener() {
        tvEdit.setOnClickListener(this);
        selectAll.setOnClickListener(this);
        deleteNumber.setOnClickListener(this);
    }

    @Override
    public void initData() {
        refreshData(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshData(false);
            }

            @Override
            public void onLoadMore() {
                refreshData(true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_edit://编辑
                String editText = tvEdit.getText().toString();
                if ("编辑".equals(editText)) {
                    tvEdit.setText("删除");
                } else if ("删除".equals(editText)) {
                    tvEdit.setText("编辑");
                }
                // Entering selection mode needs a non-empty list. With nothing loaded, the label
                // goes back to the edit text and the mode does not change.
                if (is_editor) {
                    if (mList != null && mList.size() > 0) {
                        is_editor = false;
                        tvEdit.setText("取消");
                        // Refresh and load-more are switched off during selection, so no reload
                        // replaces the items whose positions idMap refers to.
                        recyclerView.setPullRefreshEnabled(false);
                        recyclerView.setLoadingMoreEnabled(false);
                        delete_control.setVisibility(View.VISIBLE);
                        adapter.setCheck(true);
                    } else {
                        tvEdit.setText("编辑");
                    }
                } else {
                    is_editor = true;
                    tvEdit.setText("编辑");
                    recyclerView.setPullRefreshEnabled(true);
                    recyclerView.setLoadingMoreEnabled(true);
                    // Leaving selection mode drops every choice and clears each item's selected
                    // flag before hiding the delete bar.
                    adapter.idMap.clear();
                    changeBox(false, "全部选择");
                    delete_control.setVisibility(View.GONE);
                    adapter.setCheck(false);
                }
                break;
            case R.id.ll_select_all: {//全部选择
                // The label also records the state: "全部清除" means everything is currently selected,
                // so a tap clears all selections. Any other label makes the tap select all.
                if (select_all.getText().toString().equals("全部清除")) {
                    changeBox(false, "全部选择");
                } else {
                    changeBox(true, "全部清除");
                }
                adapter.notifyDataSetChanged();
                break;
            }
            case R.id.ll_delete_number: {
                // With nothing selected, only a toast is shown and no request is made.
                if (adapter.idMap.size() <= 0) {
                    Toast.makeText(MeCommentActivity.this, "请选择删除项", Toast.LENGTH_SHORT).show();
                } else {
                    MeBiz.getInstance().deleteCommentMessage(this, adapter.idMap, new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {
                        @Override
                        public void onHttpRequest(int stateCode, String msg, BaseBean obj) {
                            // The server message is shown whatever the result. Only on 200 are the
                            // choices cleared and the first page reloaded.
                            ToastUtils.toast(MeCommentActivity.this, msg);
                            if (200 == stateCode) {
                                adapter.idMap.clear();
                                refreshData(false);
                                select_all.setText("全部选择");
                            }
                        }
                    });
                }
                break;
            }
        }

    }

    /**
     * Rebuilds idMap from scratch. Every adapter item gets IsSelected set to b, and when b is true
     * each position maps to that item's id as a string. For example, three items with ids 7, 9 and
     * 12 give {0:"7", 1:"9", 2:"12"} when all are selected; clearing leaves the map empty.
     */
    public void changeBox(Boolean b, String string) {
        select_all.setText(string);
        adapter.idMap.clear();
        for (int i = 0; i < adapter.mlist.size(); i++) {
            adapter.mlist.get(i).IsSelected = b;
            if (b)
                adapter.idMap.put(i, adapter.mlist.get(i).id + "");
        }
    }

    private void refreshData(final boolean isMore) {
        // Load-more sends the id of the last loaded comment as the cursor; if the last loaded id
        // is 57, the request sends 57. A refresh, or a load-more with nothing loaded, sends 0. The
        // page size is 20.
        if (isMore && mList != null && !mList.isEmpty())
            orderIndex = mList.get(mList.size() - 1).id;
        else
            orderIndex = 0;
        MeBiz.getInstance().getUserComment(MeCommentActivity.this, orderIndex, 20, new AsyncHttpClientUtil.OnHttpRequestListener<List<UserCommentBean>>() {
            @Override
            public void onHttpRequest(int stateCode, String msg, List<UserCommentBean> list) {
                // Both empty-state views are hidden first and shown again only when a refresh
                // returns nothing. stateCode itself is not checked; only whether a list came back
                // matters.
                no_post.setVisibility(View.GONE);
                nonet_tv.setVisibility(View.GONE);
                if (list == null || list.isEmpty()) {
                    // An empty refresh resets the list to empty and shows the no-post text, or the
                    // no-network text instead when NetTools reports no connection. An empty
                    // load-more leaves the list unchanged.
                    if (!isMore) {
                        mList = new ArrayList<UserCommentBean>();
                        adapter.setData(mList);
                        no_post.setVisibility(View.VISIBLE);
                        if (!NetTools.getInstance().hasNet(MeCommentActivity.this)) {
                            nonet_tv.setVisibility(View.VISIBLE);
                            no_post.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (isMore) {
                        mList.addAll(list);
                        adapter.setData(mList);
                    } else {
                        mList = list;
                        adapter.setData(mList);
                    }
                }
                // The indicator that is stopped matches the kind of request, and it is stopped
                // even when the page came back empty.
                if (isMore) {
                    recyclerView.loadMoreComplete();
                } else
                    recyclerView.refreshComplete();
            }
        });
    }

    @Override
    public int getContentView() {
        return R.layout.activity_me_comment;
    }
}
