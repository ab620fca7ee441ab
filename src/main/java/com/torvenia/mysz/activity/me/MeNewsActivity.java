/*
 * Shows the user's messages in a pull-to-refresh list that loads 20 at a time, with an edit mode
 * for picking messages and deleting them. refreshData does all loading: a refresh starts from
 * order index 0 and replaces the list, and a load-more continues from the last loaded message's
 * orderIndex and appends to it. The adapter's idMap holds the selection, mapping each row position
 * to its message id. Item taps or changeBox fill it, and the delete request reads it. The
 * select-all label text also serves as the select-all state.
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
import com.torvenia.mysz.activity.me.adapter.MeNewsAdapter;
import com.torvenia.mysz.activity.me.bean.MessageListBean;
import com.torvenia.mysz.activity.me.biz.MeBiz;
import com.torvenia.mysz.utils.NetTools;
import com.torvenia.mysz.utils.ViewTool;
import com.torvenia.mysz.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MeNewsActivity extends BaseActivity {

    private RelativeLayout deleteNumber;//删除
    private RelativeLayout selectAll;//全选
    public TextView tvEdit;//编辑
private TextView nonet_tv,no_post;//无网络/无数据
    private LinearLayout delete_control;
    public TextView select_all;
    public TextView delete_number;
    /**
     * True while the screen is not in edit mode; the edit button flips it, and editing can start
     * only when messages are loaded.
     */
    private boolean is_editor = true;

    private MeNewsAdapter adapter;
    /**
     * Currently loaded messages: null until the first response arrives, then replaced on refresh
     * and appended to on load-more.
     */
    private List<MessageListBean> mList;
    /**
     * Paging cursor sent with each request: 0 for the first page, otherwise the orderIndex of the
     * last loaded message.
     */
    private int orderIndex;

    @Override
    public int getContentView() {
        return R.layout.activity_me_news;
    }

    @Override
    public void initView() {
        tvEdit = (TextView) getView(R.id.tv_edit);
        xRecyclerView = (XRecyclerView) getView(R.id.recyclerView);
        ViewTool.setListviewStyleVertical(this, xRecyclerView);
        adapter = new MeNewsAdapter(this);

        xRecyclerView.setAdapter(adapter);
        delete_control = (LinearLayout) getView(R.id.delete_control);
        select_all= (TextView) getView(R.id.select_all);
        delete_number= (TextView) getView(R.id.delete_number);
        nonet_tv = (TextView) getView(R.id.nonet_tv);
        no_post = (TextView) getView(R.id.no_post);
        deleteNumber = (RelativeLayout) getView(R.id.ll_delete_number);
        selectAll = (RelativeLayout) getView(R.id.ll_select_all);
    }

    @Override
    public void initData() {

    }

    private XRecyclerView xRecyclerView;
    @Override
    public void initListener() {
        deleteNumber.setOnClickListener(this);
        selectAll.setOnClickListener(this);
        tvEdit.setOnClickListener(this);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshData(false);
            }

            @Override
            public void onLoadMore() {
                refreshData(true);
            }
        });
        // Loads the first page as soon as the listeners are in place, so the list fills without a
        // pull.
        refreshData(false);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ll_delete_number:
            case R.id.delete_number:
                // With nothing selected a toast asks for a choice and no request is sent.
                if (adapter.idMap.size()<=0){
                    Toast.makeText(this,"请选择删除项",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The whole idMap is sent; on code 200 the selection is dropped and the first page
                // reloaded so deleted rows disappear, while the screen stays in edit mode.
                MeBiz.getInstance().deleteMessage(this, adapter.idMap, new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {
                    @Override
                    public void onHttpRequest(int code, String info, BaseBean model) {
                        ToastUtils.toast(MeNewsActivity.this,info);
                        if (200 == code){
                            adapter.idMap.clear();
                            refreshData(false);
                            select_all.setText("全部选择");
                        }
                    }
                });
              break;
            case R.id.ll_select_all:
            case R.id.select_all:
                // The label is the only select-all state: while it reads the clear-all text a tap
                // deselects everything, otherwise it selects every loaded row, and the notify call
                // below redraws the list.
                if (select_all.getText().toString().equals("全部清除")) {
                    changeBox(false, "全部选择");
                } else {
                    changeBox(true, "全部清除");
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_edit:
                // Edit mode turns off pull-to-refresh and load-more so the list, and the positions
                // stored in idMap, cannot shift while rows are being picked; with no messages
                // loaded the tap does nothing.
                if (is_editor) {
                    if (mList != null && mList.size() > 0) {
                        is_editor = false;
                        tvEdit.setText("取消");
                        xRecyclerView.setPullRefreshEnabled(false);
                        xRecyclerView.setLoadingMoreEnabled(false);
                        delete_control.setVisibility(View.VISIBLE);
                        adapter.setCheck(true);
                    }
                } else {
                    // Leaving edit mode restores paging, drops any selection and resets the
                    // select-all label before hiding the delete bar.
                    is_editor = true;
                    tvEdit.setText("编辑");
                    xRecyclerView.setPullRefreshEnabled(true);
                    xRecyclerView.setLoadingMoreEnabled(true);
                    adapter.idMap.clear();
                    changeBox(false, "全部选择");
                    delete_control.setVisibility(View.GONE);
                    adapter.setCheck(false);
                }
                break;
        }
    }

    /**
     * Rebuilds the selection from scratch: idMap is cleared, every row's IsSelected is set to b,
     * and with b true each position maps to its messageId as a string, so rows with ids 7, 8, 9
     * give {0:"7", 1:"8", 2:"9"}. It does not refresh the list itself.
     */
    public void changeBox(Boolean b, String text) {
        select_all.setText(text);
        adapter.idMap.clear();
        for(int i = 0; i < adapter.mlist.size(); i++) {
            adapter.mlist.get(i).IsSelected = b;
            if (b){
                adapter.idMap.put(i,""+adapter.mlist.get(i).messageId);
            }
        }
    }

    /**
     * isMore false reloads from the start; isMore true continues after the last loaded message, or
     * starts from 0 when nothing is loaded yet. Each request also carries the install seconds from
     * getVersion.
     */
    private void refreshData(final boolean isMore){
        if (isMore && mList != null && !mList.isEmpty()) {
            orderIndex = mList.get(mList.size() - 1).orderIndex;
        } else {
            orderIndex = 0;
        }
        MeBiz.getInstance().getMessageList(this, 0, getVersion(), orderIndex, 20, new AsyncHttpClientUtil.OnHttpRequestListener<List<MessageListBean>>() {
            @Override
            public void onHttpRequest(int code, String info, List<MessageListBean> model) {
                // Both empty-state views are hidden first and shown again only when a refresh
                // comes back empty.
                no_post.setVisibility(View.GONE);
                nonet_tv.setVisibility(View.GONE);
                if (model != null && !model.isEmpty()) {
                    if (isMore) {
                        mList.addAll(model);
                        adapter.setData(mList);
                    } else {
                        mList = model;
                        adapter.setData(mList);
                    }
                } else {
                    // An empty load-more leaves the list untouched; an empty refresh clears it and
                    // shows the no-data text, or the no-network text instead when the device is
                    // offline.
                    if (!isMore){
                        mList = new ArrayList<MessageListBean>();
                        adapter.setData(mList);
                        no_post.setVisibility(View.VISIBLE);
                        if (!NetTools.getInstance().hasNet(MeNewsActivity.this)) {
                            nonet_tv.setVisibility(View.VISIBLE);
                            no_post.setVisibility(View.GONE);
                        } 
                    }
                }

                // The matching completion call ends the spinner of whichever gesture started this
                // load.
                if (isMore) {
                    xRecyclerView.loadMoreComplete();
                } else {
                    xRecyclerView.refreshComplete();
                }
            }
        });
    }
    /**
     * Returns the app's first install time in whole seconds, e.g. 1500000000123 ms gives
     * 1500000000. Any failure yields 0, including a timestamp under 10 digits, which makes
     * substring throw.
     */
    public long getVersion() {
        long installTime = 0;
        try {
            installTime = getPackageManager().getPackageInfo(getPackageName(), 0).firstInstallTime;

            String installTimeStr = "" +installTime;
            // first 10 digits of the millisecond timestamp, i.e. seconds
            String secondsStr = installTimeStr.substring(0,10);

            installTime = Long.parseLong(secondsStr);

        } catch (Exception e) {
            e.printStackTrace();
            installTime = 0;
        }
        return installTime;
    }
}
