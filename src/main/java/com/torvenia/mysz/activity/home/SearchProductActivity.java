/*
 * Searches products by keyword and shows them in a paged list with pull-to-refresh and load-more;
 * a grid of earlier keywords takes the list's place when any are stored. A keyword reaches
 * refreshData either from the keyboard's editor action or from a tap on a history entry.
 * refreshData asks NewsBiz for 10 products after a cursor. A non-empty answer replaces or extends
 * mList and records the keyword under history key "2". Each visibility change shows the history
 * grid or the list, never both, and initView must run before initListener and initData because
 * both use the views it looks up.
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
import com.torvenia.mysz.activity.home.adapter.OriginalityAdapter;
import com.torvenia.mysz.activity.home.adapter.SearchWantAdapter;
import com.torvenia.mysz.activity.home.biz.NewsBiz;
import com.torvenia.mysz.activity.home.model.ProductsBean;
import com.torvenia.mysz.utils.ViewTool;
import com.torvenia.mysz.utils.sql.HistoryManager;
import com.torvenia.mysz.view.CustomLinearProgressBar;
import com.torvenia.mysz.view.xrecyclerview.XRecyclerView;

import java.util.List;

/**
 * TextWatcher is implemented only so onTextChanged can show or hide the clear button; the other
 * two callbacks do nothing.
 */
public class SearchProductActivity extends BaseActivity implements TextWatcher {
    private EditText et_serch;
    private ImageView iv_clear;
    //搜索历史
    private RelativeLayout ll_history;
    private GridView history_gridView;
    private SearchWantAdapter historyAdapter;
    private TextView clear_history;
    private XRecyclerView recyclerView;
    private ImageView no_data;
    private OriginalityAdapter adapter;
    /**
     * Products shown so far. It is null until the first answer and again after a first-page search
     * finds nothing; its last item supplies the cursor for load-more.
     */
    private List<ProductsBean> mList;
    /**
     * Trimmed keyword of the latest search; pull-to-refresh and load-more reuse it instead of
     * rereading the edit box, so text typed but not submitted is not searched.
     */
    private String searchContent;
    private CustomLinearProgressBar progressBar;
    /**
     * Paging cursor sent with each request: "0" for a first page, otherwise the orderIndex of the
     * last loaded product.
     */
    private String orderIndex;
    /**
     * Trimmed length of the edit box text, recomputed on every change.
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
        ViewTool.setListviewStyleVertical(SearchProductActivity.this, recyclerView);
        adapter = new OriginalityAdapter(SearchProductActivity.this);
        recyclerView.setAdapter(adapter);
        no_data = getView(R.id.no_data);
        progressBar= getView(R.id.progressBar);

    }

    @Override
    public void initListener() {
        et_serch.requestFocus();
        et_serch.addTextChangedListener(this);
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires onTextChanged, which hides this button again.
                et_serch.getText().clear();
            }
        });

        et_serch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Input that is empty or only whitespace trims to nothing, so no request is sent
                // and the progress bar stays hidden.
                searchContent = et_serch.getText().toString().trim();
                if (searchContent.length() > 0) {
                    KeyboardUtils.hideSoftInput(SearchProductActivity.this);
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
                refreshData(false);
            }

            @Override
            public void onLoadMore() {
                refreshData(true);
            }
        });

        clear_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key must match the one passed to getHistory and saveHistory in this class,
                // or the cleared and shown histories would differ.
                HistoryManager.getInstance().deleteHistory("2");
                ll_history.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void initData() {
        historyAdapter = new SearchWantAdapter(SearchProductActivity.this);
        history_gridView.setAdapter(historyAdapter);
        // History is read once here; entries saved later in this screen only appear in the grid
        // after the activity is created again.
        List<String> list = HistoryManager.getInstance().getHistory("2");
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
                // The size check guards get() against a position from a list replaced after the
                // grid was drawn.
                if(historyAdapter.mList!=null&&!historyAdapter.mList.isEmpty()){
                    if(position<historyAdapter.mList.size()){
                        searchContent =historyAdapter.mList.get(position);
                        recyclerView.setVisibility(View.VISIBLE);
                        int length = searchContent.length();
                        if (length > 0) {
                            // setText fires onTextChanged, which shows the clear button, and the
                            // selection puts the cursor after the last character.
                            et_serch.setText(searchContent);
                            et_serch.setSelection(length);
                        }
                        // Unlike the editor action, this path does not show the progress bar
                        // before the request.
                        refreshData(false);
                        KeyboardUtils.hideSoftInput(SearchProductActivity.this);
                    }
                }
            }
        });
    }

    /**
     * Loads the first page when isMore is false, or the page after the last loaded product when
     * true, then updates the list and ends the matching refresh or load-more indicator.
     */
    private void refreshData(final boolean isMore) {
        ll_history.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // For example, with 10 products loaded, the tenth product's orderIndex becomes the cursor;
        // with none loaded the cursor falls back to "0" even for load-more.
        if (isMore && mList != null && !mList.isEmpty()) {
            orderIndex = mList.get(mList.size() - 1).orderIndex;
        } else {
            orderIndex = "0";
        }
        // Here the page size comes before the cursor; the news search call elsewhere takes them in
        // the opposite order.
        NewsBiz.getIntsance().obtainSearchProduct(this, searchContent, 10, orderIndex, new AsyncHttpClientUtil.OnHttpRequestListener<List<ProductsBean>>() {
            @Override
            public void onHttpRequest(int code, String msg, List<ProductsBean> result) {
                // Hidden on every callback, whether or not it carried results.
                progressBar.setVisibility(View.GONE);
                if (result != null && !result.isEmpty()) {
                    // If mList is still null on load-more, the answer replaces it instead of being
                    // appended.
                    if (isMore && mList != null) {
                        mList.addAll(result);
                        adapter.setData(mList);
                    } else {
                        mList = result;
                        adapter.setData(mList);
                    }

                   //保存历史记录
                    HistoryManager.getInstance().saveHistory("2",searchContent);
                }else{
                    // An empty first page clears the list; an empty load-more keeps what is
                    // already shown.
                    if(!isMore){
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
        // Whitespace alone counts as empty, so the clear button stays hidden for it.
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
