/*
 * Searches news items by keyword and shows them in a paged list with pull-to-refresh and
 * load-more; a grid of earlier keywords takes the list's place when any are stored. A keyword
 * enters through the keyboard's editor action or a tap on a history entry and is kept in
 * searchContent. refreshData sends it to NewsBiz with a cursor and a page size of 10. A non-empty
 * answer replaces or extends mList and records the keyword under history key "3". initView must
 * run before initListener and initData, since both use the views it finds.
 */
package com.torvenia.mysz.activity.home;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.torvenia.mydevtool.base.BaseActivity;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.home.adapter.SearchWantAdapter;
import com.torvenia.mysz.activity.home.biz.NewsBiz;
import com.torvenia.mysz.activity.home.model.NewListBean;
import com.torvenia.mysz.adapter.NewsAdapter;
import com.torvenia.mysz.utils.ViewTool;
import com.torvenia.mysz.utils.sql.HistoryManager;
import com.torvenia.mysz.view.CustomLinearProgressBar;
import com.torvenia.mysz.view.xrecyclerview.XRecyclerView;

import java.util.List;

/**
 * TextWatcher is implemented only so onTextChanged can toggle the clear button; beforeTextChanged
 * and afterTextChanged are empty.
 */
public class SearchSmallActivity extends BaseActivity implements TextWatcher {

    private EditText et_serch;
    private ImageView iv_clear;
    //搜索历史
    private RelativeLayout ll_history;
    private GridView history_gridView;
    private SearchWantAdapter historyAdapter;
    private TextView clear_history;
    private XRecyclerView recyclerView;
    private NewsAdapter adapter;
    /**
     * News items shown so far. It is null before the first answer and after an empty first page,
     * and its last item gives the load-more cursor.
     */
    private List<NewListBean> mList;
    /**
     * Trimmed keyword of the latest search; refresh and load-more reuse it rather than rereading
     * the edit box.
     */
    private String searchContent;
    private CustomLinearProgressBar progressBar;
    /**
     * Paging cursor: "0" for a first page, otherwise the globalId of the last loaded item.
     */
    private String orderIndex;
    private ImageView no_data;
    /**
     * Trimmed length of the edit box text, recomputed on each change.
     */
    private int length = 0;

    @Override
    public int getContentView() {
        return R.layout.activity_search_deatil;
    }

    @Override
    public void initView() {
        et_serch = (EditText) getView(R.id.et_serch);
        iv_clear = getView(R.id.iv_clear);
        ll_history = (RelativeLayout) getView(R.id.ll_history);
        history_gridView = (GridView) getView(R.id.history_gridView);
        clear_history = (TextView) getView(R.id.clear_history);
        recyclerView = getView(R.id.recyclerView);
        ViewTool.setListviewStyleVertical(SearchSmallActivity.this, recyclerView);
        adapter = new NewsAdapter(SearchSmallActivity.this);
        recyclerView.setAdapter(adapter);
        no_data = getView(R.id.no_data);
        progressBar = (CustomLinearProgressBar) getView(R.id.progressBar);


    }

    @Override
    public void initListener() {
        et_serch.addTextChangedListener(this);
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires onTextChanged, which hides this button.
                et_serch.getText().clear();
            }
        });

        et_serch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only non-blank trimmed input starts a search; otherwise nothing changes.
                searchContent = et_serch.getText().toString().trim();
                if (searchContent.length() > 0) {
                    KeyboardUtils.hideSoftInput(SearchSmallActivity.this);
                    progressBar.setVisibility(View.VISIBLE);
                    refreshData(false);
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from the first page with the stored keyword.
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
        et_serch.requestFocus();
        historyAdapter = new SearchWantAdapter(SearchSmallActivity.this);
        history_gridView.setAdapter(historyAdapter);
        // The key must match the ones passed to saveHistory and deleteHistory in this class.
        List<String> list = HistoryManager.getInstance().getHistory("3");
        if (list != null && !list.isEmpty()) {
            ll_history.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            historyAdapter.mList = list;
            historyAdapter.notifyDataSetChanged();
        } else {
            ll_history.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        history_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long famsec) {
                // Bounds check keeps get() within the history list the grid currently holds.
                if (historyAdapter.mList != null && !historyAdapter.mList.isEmpty()) {
                    if (position < historyAdapter.mList.size()) {
                        searchContent = historyAdapter.mList.get(position);
                        recyclerView.setVisibility(View.VISIBLE);
                        int length = searchContent.length();
                        if (length > 0) {
                            // setText fires onTextChanged, showing the clear button; the selection
                            // places the cursor at the end.
                            et_serch.setText(searchContent);
                            et_serch.setSelection(length);
                        }
                        // The progress bar is not shown on this path, only on the editor action.
                        refreshData(false);
                        KeyboardUtils.hideSoftInput(SearchSmallActivity.this);
                    }
                }
            }
        });

        clear_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the grid only affects this screen; the rows under key "3" are removed
                // through HistoryManager.
                HistoryManager.getInstance().deleteHistory("3");
                ll_history.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Loads the first page when isMore is false, or the next page after the last loaded item when
     * true, then updates the adapter and ends the matching indicator.
     */
    private void refreshData(final boolean isMore) {
        recyclerView.setVisibility(View.VISIBLE);
        ll_history.setVisibility(View.GONE);
        // For example, after 10 items are loaded, the tenth item's globalId is sent as the cursor;
        // an empty or null list falls back to "0".
        if (isMore && mList != null && !mList.isEmpty()) {
            orderIndex = mList.get(mList.size() - 1).globalId;
        } else {
            orderIndex = "0";
        }
        // Here the cursor comes before the page size; the product search call takes them the other
        // way round.
        NewsBiz.getIntsance().obtainSearchSmall(this, searchContent, orderIndex, 10, new AsyncHttpClientUtil.OnHttpRequestListener<List<NewListBean>>() {
            @Override
            public void onHttpRequest(int code, String msg, List<NewListBean> result) {
                // Hidden on every callback, including answers without results.
                progressBar.setVisibility(View.GONE);
                if (result != null && !result.isEmpty()) {
                    // A null mList on load-more makes the answer replace the list rather than
                    // append to it.
                    if (isMore && mList != null) {
                        mList.addAll(result);
                        adapter.setData(mList);
                    } else {
                        mList = result;
                        adapter.setData(mList);
                    }
                    // Hides the grid again in case it was shown while the request was in flight.
                    ll_history.setVisibility(View.GONE);
                    //保存历史
                    HistoryManager.getInstance().saveHistory("3", searchContent);
                } else {
                    // An empty first page clears the list; an empty load-more leaves the shown
                    // items alone.
                    if (!isMore) {
                        mList = null;
                        adapter.setData(null);
                    }
                }
                if (isMore) {
                    recyclerView.loadMoreComplete();
                } else {
                    recyclerView.refreshComplete();
                }

            }
        });
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text made only of whitespace counts as empty and hides the clear button.
        length = et_serch.getText().toString().trim().length();
        if (length > 0) {
            iv_clear.setVisibility(View.VISIBLE);
        } else {
            iv_clear.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
