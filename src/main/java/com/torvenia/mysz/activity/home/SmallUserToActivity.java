/*
 * Shows a paged list of news items with a search entry that opens SearchSmallActivity. The first
 * load, pull-to-refresh and load-more all go through refreshData, which picks a paging cursor,
 * requests ten items and either replaces or extends mList before handing it to the adapter. mList
 * is the shared state between requests, and its last item supplies the cursor for the next page.
 */
package com.torvenia.mysz.activity.home;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvenia.mydevtool.base.BaseActivity;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.home.biz.NewsBiz;
import com.torvenia.mysz.activity.home.model.NewListBean;
import com.torvenia.mysz.adapter.NewsAdapter;
import com.torvenia.mysz.utils.NetTools;
import com.torvenia.mysz.utils.TextFontUtils;
import com.torvenia.mysz.utils.ViewTool;
import com.torvenia.mysz.view.CustomLinearProgressBar;
import com.torvenia.mysz.view.xrecyclerview.XRecyclerView;

import java.util.List;

public class SmallUserToActivity extends BaseActivity {


    private TextView title;
    private RelativeLayout rl_search;
    private ImageView no_data;
    private XRecyclerView small_news_list;
    private NewsAdapter adapter;
    private CustomLinearProgressBar progressBar;
    private String orderIndex;
    List<NewListBean> mList;

    @Override
    public int getContentView() {
        return R.layout.small_user_to_activity;
    }

    @Override
    public void initView() {
        title = (TextView) getView(R.id.title);
        TextFontUtils.setFonts(this, title);
        rl_search = (RelativeLayout) getView(R.id.rl_search);
        small_news_list = (XRecyclerView) getView(R.id.small_news_list);
        ViewTool.setListviewStyleVertical(this, small_news_list);
        adapter = new NewsAdapter(this);
        small_news_list.setAdapter(adapter);
        progressBar = (CustomLinearProgressBar) getView(R.id.progressBar);
        no_data = (ImageView) getView(R.id.no_data);
    }

    @Override
    public void initListener() {
        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SmallUserToActivity.this, SearchSmallActivity.class));
            }
        });
        small_news_list.setLoadingListener(new XRecyclerView.LoadingListener() {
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
        refreshData(false);
    }

    /**
     * Load-more sends the orderIndex of the last loaded item. A refresh, or a load-more with
     * nothing loaded yet, sends "0" and starts from the top.
     */
    private void refreshData(final boolean isMore) {
        if (isMore && mList != null && !mList.isEmpty())
            orderIndex = mList.get(mList.size() - 1).orderIndex;
        else
            orderIndex = "0";
        no_data.setVisibility(View.GONE);
        // Items are taken from the third callback argument, and the second is not read.
        NewsBiz.getIntsance().obtainArticles(this, orderIndex, 10, new AsyncHttpClientUtil.OnNewsListRequestListener<List<NewListBean>>() {
            @Override
            public void onHttpRequest(int returnCode, List<NewListBean> list, List<NewListBean> topList) {
                progressBar.setVisibility(View.GONE);
                // An empty refresh shows the no-data image only when the adapter holds nothing,
                // using the no-network picture when there is no connection. An empty load-more
                // changes nothing.
                if (topList != null && !topList.isEmpty()) {
                    // A load-more appends to mList, while a refresh, or a first load with no list
                    // yet, replaces mList with the new page.
                    if (isMore && mList != null) {
                        mList.addAll(topList);
                        adapter.setData(mList);
                    } else {
                        mList = topList;
                        adapter.setData(mList);
                    }
                } else if (!isMore && (adapter.mlist == null || adapter.mlist.isEmpty())) {
                    no_data.setVisibility(View.VISIBLE);
                    no_data.setImageResource(NetTools.getInstance().hasNet(SmallUserToActivity.this) ? R.mipmap.ic_nodata : R.mipmap.img_nonet);

                }
                // The matching loading indicator is always ended, even when the page came back
                // empty.
                if (isMore)
                    small_news_list.loadMoreComplete();
                else
                    small_news_list.refreshComplete();
            }
        });
    }
}
