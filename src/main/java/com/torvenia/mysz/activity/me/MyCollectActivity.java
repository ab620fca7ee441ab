/*
 * Lists the user's collected news items with pull-to-refresh and load-more, plus an edit mode for
 * picking items and removing them from the collection. refreshData fetches pages keyed by the last
 * item's string orderIndex and hands the resulting list to the adapter's list field. changeBox and
 * the delete request both read that field. Edit mode is tracked in is_editor and also written to
 * app storage under the key "is_editor", as "ok" while editing and empty otherwise.
 */
package com.torvenia.mysz.activity.me;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenia.mydevtool.base.BaseActivity;
import com.torvenia.mydevtool.model.BaseBean;
import com.torvenia.mydevtool.utils.ToastUtils;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.home.biz.NewsBiz;
import com.torvenia.mysz.activity.home.model.NewListBean;
import com.torvenia.mysz.activity.me.adapter.MyCollectAdapter;
import com.torvenia.mysz.activity.me.biz.MeBiz;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.utils.NetTools;
import com.torvenia.mysz.utils.TextFontUtils;
import com.torvenia.mysz.utils.ViewTool;
import com.torvenia.mysz.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MyCollectActivity extends BaseActivity implements XRecyclerView.LoadingListener {

    private XRecyclerView xRecyclerView;
    /**
     * Starts as an empty list so the first refresh can clear it; a non-empty refresh replaces it
     * with the response list itself.
     */
    private List<NewListBean> mlist=new ArrayList<>();

    /**
     * Cursor for the next request: "0" for a refresh, else the orderIndex of the last loaded item.
     */
    private String orderIndex;
    private MyCollectAdapter adapter;
    private boolean is_editor = true;
    private View ll_no_collection;
    private TextView tv_edit,nonet_tv;
    public TextView tv_title,select_all,delete_number;
    private View delete_control;
    private Boolean isSelectAll = false;
    private RelativeLayout rl_bottom;
    private TextView tv_delete;

    @Override
    public int getContentView() {
        return R.layout.activity_my_collect;
    }

    @Override
    public void initView() {
        xRecyclerView = (XRecyclerView) getView(R.id.xRecyclerView);
        ll_no_collection = getView(R.id.ll_no_collection);
        delete_control=getView(R.id.delete_control);
        tv_title = (TextView) getView(R.id.tv_title);
        nonet_tv = (TextView) getView(R.id.nonet_tv);
        tv_edit = (TextView) getView(R.id.tv_edit);
        select_all = (TextView) getView(R.id.select_all);
        delete_number = (TextView) getView(R.id.delete_number);
        // Clears the stored edit flag each time the views are built, so each opening of the screen
        // starts with it empty.
        MyApplication.saveData(this, "is_editor", "");
    }

    @Override
    public void initData() {
        TextFontUtils.setFonts(this,tv_title);
        ViewTool.setListviewStyleVertical(this, xRecyclerView);
        adapter = new MyCollectAdapter(this);
        xRecyclerView.setAdapter(adapter);
        // Loads the first page once the adapter is attached.
        refreshData(false);
    }
    @Override
    public void initListener() {
        xRecyclerView.setLoadingListener(this);
        xRecyclerView.setLoadingMoreEnabled(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_edit:
                // Entering edit mode disables both paging gestures so the positions held in idMap
                // stay valid while items are picked.
                if (is_editor) {
                    is_editor = false;
                    tv_edit.setText("取消");
                    MyApplication.saveData(this, "is_editor", "ok");
                    xRecyclerView.setPullRefreshEnabled(false);
                    xRecyclerView.setLoadingMoreEnabled(false);
                    delete_control.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                } else {
                    // Leaving edit mode clears the stored flag and the selection and resets the
                    // select-all label.
                    is_editor = true;
                    tv_edit.setText("编辑");
                    xRecyclerView.setPullRefreshEnabled(true);
                    xRecyclerView.setLoadingMoreEnabled(true);
                    MyApplication.saveData(this, "is_editor", "");
                    adapter.idMap.clear();
                    changeBox(false,"全选");
                    delete_control.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.select_all:
                // The label holds the select-all state: "取消全选" means everything is selected, so a
                // tap clears it; any other text selects every loaded item.
                if (select_all.getText().toString().equals("取消全选")) {
                    changeBox(false,"全选");
                } else {
                    changeBox(true,"取消全选");
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.delete_number:
                // With no item picked a toast asks for a selection and no request is sent.
                if (adapter.idMap.size()<=0){
                    Toast.makeText(this,"请选择删除项",Toast.LENGTH_SHORT).show();
                    return;
                }
              // Sends every selected globalId; on code 200 the selection is emptied, the first
              // page reloaded and the label reset, while edit mode stays on.
              NewsBiz.getIntsance().cancleFavNews(this, adapter.idMap, 1, new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {
                  @Override
                  public void onHttpRequest(int code, String info, BaseBean model) {
                      ToastUtils.toast(MyCollectActivity.this,info);
                      if (200 == code){
                          adapter.idMap.clear();
                          refreshData(false);
                          select_all.setText("全选");
                      }
                  }
              });
                break;
        }
    }

    private void refreshData(final boolean isMore){
        if (isMore && mlist != null && !mlist.isEmpty()) {
            orderIndex = mlist.get(mlist.size() - 1).orderIndex;
        } else {
            orderIndex = "0";
        }
        MeBiz.getInstance().myCollection(this, orderIndex, new AsyncHttpClientUtil.OnHttpRequestListener<List<NewListBean>>() {
            @Override
            public void onHttpRequest(int code, String info, List<NewListBean> model) {
                // All empty-state views are hidden and the edit button shown before the response
                // decides which to restore.
                nonet_tv.setVisibility(View.GONE);
                ll_no_collection.setVisibility(View.GONE);
                tv_edit.setVisibility(View.VISIBLE);
                if (model != null && !model.isEmpty()) {
                    if (isMore) {
                        if (mlist == null) {
                            mlist = new ArrayList<>();
                        }
                        mlist.addAll(model);
                    } else {
                        mlist=model;
                    }
                } else {
                    // An empty refresh empties the list, shows the no-collection view and hides
                    // the edit button and delete bar; an empty load-more changes nothing.
                    if (!isMore) {
                        mlist.clear();
                            ll_no_collection.setVisibility(View.VISIBLE);
                            nonet_tv.setVisibility(View.GONE);
                            tv_edit.setVisibility(View.GONE);
                            delete_control.setVisibility(View.GONE);
                    }
                }
                // The list is assigned on every response, so the adapter and this activity share
                // one list object, which changeBox walks by position.
                adapter.list=mlist;
                adapter.notifyDataSetChanged();
                if (isMore) {
                    xRecyclerView.loadMoreComplete();
                } else {
                    xRecyclerView.refreshComplete();
                    // When offline after a refresh, the no-network text replaces the empty view
                    // and the edit button is hidden, whatever the response held.
                    if (!NetTools.getInstance().hasNet(MyCollectActivity.this)) {
                        nonet_tv.setVisibility(View.VISIBLE);
                        ll_no_collection.setVisibility(View.GONE);
                        tv_edit.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Resets the selection: idMap is cleared, every item's IsSelected becomes b, and with b true
     * each position maps to that item's globalId, so two items give keys 0 and 1. It leaves
     * redrawing to the caller.
     */
    public void changeBox(Boolean b, String text) {
        select_all.setText(text);
        adapter.idMap.clear();
        for(int i = 0; i < adapter.list.size(); i++) {
            adapter.list.get(i).IsSelected = b;
            if (b){
                adapter.idMap.put(i,adapter.list.get(i).globalId);
            }
        }
    }

    /**
     * Pull-to-refresh reloads from the first page, and onLoadMore below appends the next one.
     */
    @Override
    public void onRefresh() {
        refreshData(false);
    }

    @Override
    public void onLoadMore() {
        refreshData(true);
    }
}
