/*
 * Shows paged search results for a query received in the "searchContent" extra, which the user can
 * edit and run again from the keyboard. refreshData either restarts at cursor "0" or, for
 * load-more, continues after the globalId of the last loaded item, asking NewsBiz for 10 items per
 * page. Any non-empty page saves the query to HistoryManager under key "1", the same key
 * SearchActivity reads its history from.
 */
package com.torvenia.mysz.activity.home;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.torvenia.mydevtool.base.BaseActivity;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.home.biz.NewsBiz;
import com.torvenia.mysz.activity.home.model.NewListBean;
import com.torvenia.mysz.adapter.NewsAdapter;
import com.torvenia.mysz.utils.ViewTool;
import com.torvenia.mysz.utils.sql.HistoryManager;
import com.torvenia.mysz.view.CustomLinearProgressBar;
import com.torvenia.mysz.view.xrecyclerview.XRecyclerView;

import java.util.List;

public class SearchDetailActivity extends BaseActivity implements TextWatcher {
    private ImageView iv_clear, no_data;
    private XRecyclerView recyclerView;
    private EditText et_serch;
    private NewsAdapter adapter;
    /**
     * Paging cursor sent to the server: "0" for a fresh list, otherwise the globalId of the last
     * item held.
     */
    private String orderIndex;
    private List<NewListBean> mList;
    private CustomLinearProgressBar progressBar;
    private int length = 0;
    private String searchContent;

    @Override
    public int getContentView() {
        return R.layout.activity_search_deatil;
    }

    @Override
    public void initView() {
        et_serch = (EditText) getView(R.id.et_serch);
        iv_clear = (ImageView) getView(R.id.iv_clear);
        recyclerView = (XRecyclerView) getView(R.id.recyclerView);
        ViewTool.setListviewStyleVertical(this, recyclerView);
        adapter = new NewsAdapter(this);
        recyclerView.setAdapter(adapter);
        no_data = (ImageView) getView(R.id.no_data);
        progressBar = (CustomLinearProgressBar) getView(R.id.progressBar);
    }

    @Override
    public void initListener() {
        et_serch.addTextChangedListener(this);
        //清除内容
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_serch.getText().clear();
            }
        });
        et_serch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                searchContent = et_serch.getText().toString().trim();
                // An empty trimmed query is ignored. Otherwise the keyboard is hidden, the
                // progress bar shown and the list reloaded from the start.
                if (searchContent.length() > 0) {
                    KeyboardUtils.hideSoftInput(SearchDetailActivity.this);
                    progressBar.setVisibility(View.VISIBLE);
                    refreshData(false);
                }
                return false;
            }
        });
        //加载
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
    public void initData() {
        searchContent = this.getIntent().getStringExtra("searchContent");
        et_serch.setText(searchContent);
        refreshData(false);
    }

    private void refreshData(final boolean isMore) {
        if (isMore && mList != null && !mList.isEmpty()) {
            // With 10 items loaded, the cursor becomes the globalId of item 10, so the next page
            // starts after it; with no items held, a load-more falls back to "0" like a refresh.
            orderIndex = mList.get(mList.size() - 1).globalId;
        } else {
            orderIndex = "0";
        }
        NewsBiz.getIntsance().obtionSearchList(this, searchContent, orderIndex, 10, new AsyncHttpClientUtil.OnHttpRequestListener<List<NewListBean>>() {
            @Override
            public void onHttpRequest(int code, String s, List<NewListBean> data) {
                // Hides the progress bar shown by the editor action, whatever the outcome.
                progressBar.setVisibility(View.GONE);
                if (data != null && !data.isEmpty()) {
                    // Load-more appends to the held list and rebinds it, while a refresh replaces
                    // the list with the new page.
                    if (isMore && mList != null) {
                        mList.addAll(data);
                        adapter.setData(mList);
                    } else {
                        mList = data;
                        adapter.setData(mList);
                    }
                    HistoryManager.getInstance().saveHistory("1",searchContent);
                } else if (!isMore) {
                    mList = null;
                    adapter.setData(null);
                }
                // Ends whichever XRecyclerView indicator started this load, pull-to-refresh or
                // load-more.
                if (isMore) {
                    recyclerView.loadMoreComplete();
                } else {
                    recyclerView.refreshComplete();
                }
            }
        });

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only toggles the clear icon; the query used for searching is read separately when the
        // keyboard action fires.
        length = et_serch.getText().toString().trim().length();
        if (length > 0) {
            iv_clear.setVisibility(View.VISIBLE);
        } else {
            iv_clear.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
