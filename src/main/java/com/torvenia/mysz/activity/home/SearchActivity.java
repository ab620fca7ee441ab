/*
 * Search entry screen where the user types a query, or taps either a hot-search term from the
 * server or a saved history term, and each path opens SearchDetailActivity with the text in the
 * "searchContent" extra. Hot terms come from NewsBiz and history from HistoryManager under key
 * "1", each shown in its own SearchWantAdapter grid whose section is hidden when its list is
 * empty. The clear icon shows only while the trimmed input is non-empty, and the same trimmed
 * length gates the keyboard search action.
 */
package com.torvenia.mysz.activity.home;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.torvenia.mydevtool.base.BaseActivity;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.home.adapter.SearchWantAdapter;
import com.torvenia.mysz.activity.home.biz.NewsBiz;
import com.torvenia.mysz.utils.sql.HistoryManager;
import com.torvenia.mysz.view.ColorFilterImageView;

import java.util.List;

public class SearchActivity extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener {
    private ImageView iv_clear;
    private GridView gridView;
    private GridView history_gridView;
    private EditText et_serch;
    private RelativeLayout ll_history;
    private LinearLayout ll_hotsearch;
    private SearchWantAdapter adapter, historyAdapter;
    private TextView tv_want;
    /**
     * Trimmed length of the input, kept current by onTextChanged and read by the editor action.
     */
    private int length = 0;
    private TextView clear_history;

    @Override
    public int getContentView() {
        return R.layout.activity_search;
    }

    @Override
    public void initView() {
        iv_clear = (ImageView) getView(R.id.iv_clear);
        gridView = (GridView) getView(R.id.gridView);
        history_gridView = (GridView) getView(R.id.history_gridView);
        et_serch = (EditText) getView(R.id.et_serch);
        ll_hotsearch = (LinearLayout) getView(R.id.ll_hotsearch);
        ll_history = (RelativeLayout) getView(R.id.ll_history);
        tv_want = (TextView) getView(R.id.tv_want);
        clear_history = (TextView) getView(R.id.clear_history);
    }

    @Override
    public void initListener() {
        et_serch.addTextChangedListener(this);
        et_serch.requestFocus();
        //清除内容
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_serch.getText().clear();
            }
        });
        //点击热门搜索
        gridView.setOnItemClickListener(this);

        et_serch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A blank or whitespace-only query is not searched, and returning false leaves the
                // action unconsumed.
                if (length > 0) {
                    startActivity(new Intent(SearchActivity.this, SearchDetailActivity.class).putExtra("searchContent", et_serch.getText().toString().trim()));
                    return true;
                }
                return false;
            }
        });
        clear_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes all history stored under key "1" and hides its section; the adapter
                // keeps its old list until getHistory runs again.
                HistoryManager.getInstance().deleteHistory("1");
                ll_history.setVisibility(View.GONE);
            }
        });
        //点击历史记录
        history_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (historyAdapter.mList != null && !historyAdapter.mList.isEmpty()) {
                    // The position is checked against the list size, so a tap past the end of the
                    // data does nothing.
                    if (position < historyAdapter.mList.size()) {
                        startActivity(new Intent(SearchActivity.this, SearchDetailActivity.class).putExtra("searchContent", historyAdapter.mList.get(position)));
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        // The heading color follows the static ColorFilterImageView.isFilter flag: gray when it is
        // set, red otherwise.
        tv_want.setTextColor(getResources().getColor(ColorFilterImageView.isFilter ? R.color.text_gray : R.color.red_text));
        adapter = new SearchWantAdapter(this);
        gridView.setAdapter(adapter);
        //历史记录
        historyAdapter = new SearchWantAdapter(this);
        history_gridView.setAdapter(historyAdapter);

        getHotsearch();
        getHistory();
        KeyboardUtils.hideSoftInput(this);
    }

    private void getHotsearch() {
        NewsBiz.getIntsance().obtainHotSearch(this, new AsyncHttpClientUtil.OnHttpRequestListener<List<String>>() {
            @Override
            public void onHttpRequest(int i, String s, List<String> mList) {
                // A failed or empty response hides the hot-search section rather than showing an
                // empty grid.
                if (mList != null && !mList.isEmpty()) {
                    ll_hotsearch.setVisibility(View.VISIBLE);
                    adapter.mList = mList;
                    adapter.notifyDataSetChanged();
                } else {
                    ll_hotsearch.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 获取搜索记录
     */
    public void getHistory() {
        List<String> mlist = HistoryManager.getInstance().getHistory("1");
        if (mlist != null && !mlist.isEmpty()) {
            ll_history.setVisibility(View.VISIBLE);
            historyAdapter.mList = mlist;
            historyAdapter.notifyDataSetChanged();
        } else {
            ll_history.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Recomputed from the EditText on every change; because of trimming, an input of only
        // spaces counts as length 0 and keeps the clear icon hidden.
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter.mList != null && !adapter.mList.isEmpty()) {
            // Same bounds guard as the history grid: with five hot terms, position 5 or above is
            // ignored.
            if (position < adapter.mList.size()) {
                startActivity(new Intent(this, SearchDetailActivity.class).putExtra("searchContent", adapter.mList.get(position)));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hot terms are refetched on resume only if none are loaded yet, while history is always
        // reread so that queries saved by SearchDetailActivity appear on return.
        if (adapter.mList == null || adapter.mList.isEmpty()) {
            getHotsearch();
        }

        getHistory();
    }
}
