/*
 * Shows the user's saved addresses in an XRecyclerView with pull-to-refresh and paging, loading
 * each page through MeBiz.myAddress. The orderIndex cursor is "0" for the first page and otherwise
 * the id of the last loaded address. Adding an address opens AddAddressActivity with request code
 * 0; a RESULT_OK reply sets isEdit and reloads the first page. When the "flag" extra is true,
 * tapping an item returns it in the "data" extra. Because finish() reports RESULT_OK whenever
 * isEdit is set, the caller can refresh too.
 */
package com.torvenia.mysz.activity.me;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvenia.mydevtool.base.BaseActivity;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.me.adapter.AddressManageAdapter;
import com.torvenia.mysz.activity.me.bean.AddressBean;
import com.torvenia.mysz.activity.me.biz.MeBiz;
import com.torvenia.mysz.utils.NetTools;
import com.torvenia.mysz.utils.TextFontUtils;
import com.torvenia.mysz.utils.ViewTool;
import com.torvenia.mysz.view.ColorFilterImageView;
import com.torvenia.mysz.view.xrecyclerview.XRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddressManagerActivity extends BaseActivity implements XRecyclerView.LoadingListener, AddressManageAdapter.ItemOnclickListener {

    private TextView tv_add_address;
    private TextView tv_title;
    private AddressManageAdapter adapter;
    /**
     * Paging cursor sent to the server, set on each refreshData call.
     */
    private String orderIndex;
    /**
     * The adapter holds this same list reference, so it is assigned again after every response.
     */
    public List<AddressBean> mlist = new ArrayList<>();
    private XRecyclerView xRecyclerView;
    /**
     * Set from the "flag" extra; when true, tapping an item returns it to the caller.
     */
    private boolean flag;
    private ImageView no_address;
    private TextView nonet_tv;

    //判断是否有过编辑(新增,修改,删除),如果有,则在后退时返回 RESULT_OK,让上一个界面刷新
    public boolean isEdit = false;

    @Override
    public int getContentView() {
        return R.layout.activity_address_manager;
    }


    @Override
    public void initView() {
        flag = getIntent().getBooleanExtra("flag", false);
        xRecyclerView = (XRecyclerView) findViewById(R.id.xRecyclerView);
        tv_add_address = (TextView) findViewById(R.id.tv_add_address);
        tv_title = (TextView) findViewById(R.id.tv_title);
        no_address = (ImageView) getView(R.id.no_address);
        nonet_tv = (TextView) getView(R.id.nonet_tv);
        ViewTool.setListviewStyleVertical(this, xRecyclerView);
        adapter = new AddressManageAdapter(this);
        // Item taps come back through click(AddressBean).
        adapter.onclickListener = this;
        xRecyclerView.setAdapter(adapter);
        TextFontUtils.setFonts(this, tv_title);
        tv_add_address.setBackgroundResource(ColorFilterImageView.isFilter?R.drawable.gray_theme_personal_btn_shape:R.drawable.personal_btn_shape);

    }

    @Override
    public void initListener() {
        xRecyclerView.setLoadingListener(this);
        xRecyclerView.setLoadingMoreEnabled(true);

        tv_add_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0 is matched in onActivityResult below.
                startActivityForResult(new Intent(AddressManagerActivity.this, AddAddressActivity.class), 0);
            }
        });
    }

    @Override
    public void initData() {
        refreshData(false);
    }

    @Override
    public void onRefresh() {
        refreshData(false);
    }

    @Override
    public void onLoadMore() {
        refreshData(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // Marks a change so that finish() returns RESULT_OK later.
                    isEdit = true;
                    refreshData(false);
                    break;
            }
        }
    }

    public void refreshData(final boolean isMore) {
        // For example, if the last loaded address has id "42", load-more sends "42"; an empty list
        // falls back to "0" even when loading more.
        if (isMore && mlist != null && !mlist.isEmpty()) {
            orderIndex = mlist.get(mlist.size() - 1).id;
        } else {
            orderIndex = "0";
        }
        MeBiz.getInstance().myAddress(this, orderIndex, new AsyncHttpClientUtil.OnHttpRequestListener<List<AddressBean>>() {
            @Override
            public void onHttpRequest(int code, String msg, List<AddressBean> bean) {
                // Both placeholders are hidden first, and only an empty first page shows one
                // again.
                no_address.setVisibility(View.GONE);
                nonet_tv.setVisibility(View.GONE);
                if (bean != null && !bean.isEmpty()) {
                    no_address.setVisibility(View.GONE);
                    nonet_tv.setVisibility(View.GONE);
                    if (isMore) {
                        // Load-more appends to the list, while a refresh replaces mlist with the
                        // response list object itself.
                        mlist.addAll(bean);
                    } else {
                        mlist = bean;
                    }
                } else {
                    // An empty load-more response leaves the list and placeholders unchanged. An
                    // empty first page clears the list and shows the no-address image, or the
                    // no-network text instead when there is no network.
                    if (!isMore) {
                        mlist.clear();
                        no_address.setVisibility(View.VISIBLE);
                        if (!NetTools.getInstance().hasNet(AddressManagerActivity.this)) {
                            nonet_tv.setVisibility(View.VISIBLE);
                            no_address.setVisibility(View.GONE);
                        }
                    }
                }

                // Reassigned every time because a refresh may have replaced mlist with a new
                // object.
                adapter.list = mlist;
                adapter.notifyDataSetChanged();
                // Stops whichever indicator, load-more or refresh, started this request.
                if (isMore) {
                    xRecyclerView.loadMoreComplete();
                } else {
                    xRecyclerView.refreshComplete();
                }
            }
        });
    }

    @Override
    public void click(AddressBean bean) {
        // Outside picker mode a tap does nothing here.
        if (flag) {
            Intent intent = new Intent();
            intent.putExtra("data",(Serializable) bean);
            setResult(RESULT_OK, intent);
            // Leaving through onBackPressed ends in finish() below.
            onBackPressed();
        }
    }

    @Override
    public void finish() {
        // After any edit the caller gets RESULT_OK even when the user just backs out.
        if (isEdit) {
            setResult(RESULT_OK);
        }

        super.finish();
    }
}
