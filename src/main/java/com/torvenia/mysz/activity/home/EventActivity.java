/*
 * Shows a paged list of events from NewsBiz, twenty per request. The last item's orderIndex is the
 * cursor for load-more, and 0 is used for a refresh. A progress bar covers each request, and an
 * image appears when a refresh leaves the list empty, showing a no-network picture when there is
 * no connection. Pull-to-refresh and load-more both go through refreshData, and initData starts
 * the first load.
 */
package com.torvenia.mysz.activity.home;

import android.view.View;
import android.widget.ImageView;

import com.torvenia.mydevtool.base.BaseActivity;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.home.adapter.EventAdapter;
import com.torvenia.mysz.activity.home.biz.NewsBiz;
import com.torvenia.mysz.activity.home.model.EventBean;
import com.torvenia.mysz.utils.NetTools;
import com.torvenia.mysz.utils.ViewTool;
import com.torvenia.mysz.view.CustomLinearProgressBar;
import com.torvenia.mysz.view.xrecyclerview.XRecyclerView;

import java.util.List;

public class EventActivity extends BaseActivity {
    /**
     * Paging cursor: 0 asks for the first page, and any other value is the orderIndex of the last
     * event shown.
     */
    private int orderIndex;
    private XRecyclerView recyclerView;
    private List<EventBean> mList;
    private EventAdapter adapter;
    private CustomLinearProgressBar progressBar;
    private ImageView no_data;

    @Override
    public void initView() {
        recyclerView = (XRecyclerView) getView(R.id.recyclerView);
        ViewTool.setListviewStyleVertical(this, recyclerView);
        adapter = new EventAdapter(this);
        recyclerView.setAdapter(adapter);
        progressBar = (CustomLinearProgressBar) getView(R.id.progressBar);
        no_data = (ImageView) getView(R.id.no_data);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_event;
    }

    @Override
    public void initListener() {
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
        refreshData(false);
    }


    private void refreshData(final boolean isMore) {
        no_data.setVisibility(View.GONE);
        // Example: if the last loaded event has orderIndex 57, load-more asks from 57. A refresh,
        // or a load-more with nothing loaded, asks from 0.
        if (isMore && mList != null && !mList.isEmpty()) {
            orderIndex = mList.get(mList.size() - 1).orderIndex;
        } else {
            orderIndex = 0;
        }
        progressBar.setVisibility(View.VISIBLE);
        // Requests 20 events per page.
        NewsBiz.getIntsance().obtainEvent(this, orderIndex, 20, 0, new AsyncHttpClientUtil.OnHttpRequestListener<List<EventBean>>() {
            @Override
            public void onHttpRequest(int errorNo, String errorMsg, List<EventBean> data) {
                progressBar.setVisibility(View.GONE);
                if (data != null && !data.isEmpty()) {
                    if (isMore) {
                        // A load-more with no list yet adopts the page as the whole list.
                        if (mList == null) {
                            mList = data;
                        } else {
                            mList.addAll(data);
                        }
                        adapter.setData(mList);
                    } else {
                        mList = data;
                        adapter.setData(mList);
                    }
                } else if (!isMore && (adapter.mlist == null || adapter.mlist.isEmpty())) {
                    no_data.setVisibility(View.VISIBLE);
                    // Resource 0 clears the image when a network is available; otherwise the
                    // no-network picture is shown.
                    no_data.setImageResource(NetTools.getInstance().hasNet(EventActivity.this) ? 0 : R.mipmap.img_nonet);
                }
                // The list's loading state ends in every case, after the data has been applied.
                if (isMore) {
                    recyclerView.loadMoreComplete();
                } else {
                    recyclerView.refreshComplete();
                }
            }
        });
    }


}
