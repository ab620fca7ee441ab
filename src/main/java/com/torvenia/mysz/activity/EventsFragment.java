/*
 * Loads events from NewsBiz.obtainEvent: the first page when the view is created and on pull-down,
 * and the next page on load-more. refreshData handles both cases. It picks the paging cursor from
 * mList. Its response callback then replaces or extends mList, gives it to the adapter, shows the
 * empty or no-network image when nothing can be listed, and ends the matching XRecyclerView
 * loading state.
 */
package com.torvenia.mysz.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torvenia.mydevtool.base.BaseFragment;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.home.adapter.EventsAdapter;
import com.torvenia.mysz.activity.home.biz.NewsBiz;
import com.torvenia.mysz.activity.home.model.EventBean;
import com.torvenia.mysz.utils.NetTools;
import com.torvenia.mysz.utils.ViewTool;
import com.torvenia.mysz.view.CustomLinearProgressBar;
import com.torvenia.mysz.view.xrecyclerview.XRecyclerView;

import java.util.List;

/**
 * "Events" tab of the English-language city page (InsuzhouActivity): the event list in English
 * (isEn 1), 20 per page, paged by the orderIndex of the last event. A row opens the event page.
 */
public class EventsFragment extends BaseFragment {
    /**
     * The code keeps no end-of-list flag, so a load-more past the end just gets empty data and
     * leaves the list as it is.
     */
    private static final int PAGE_SIZE = 20;
    private static final int IS_EN = 1;

    private XRecyclerView recyclerView;
    private EventsAdapter adapter;
    private CustomLinearProgressBar progressBar;
    private ImageView no_data;
    /**
     * Events shown, in the order received. The last element's orderIndex is the cursor for the
     * next page. It stays null until the first non-empty response.
     */
    private List<EventBean> mList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sozhou_fragment, container, false);
        recyclerView = (XRecyclerView) getView(view, R.id.index_news_list);
        ViewTool.setListviewStyleVertical(getActivity(), recyclerView);
        adapter = new EventsAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        progressBar = (CustomLinearProgressBar) getView(view, R.id.progressBar);
        no_data = (ImageView) getView(view, R.id.no_data);
        // A pull-down reloads from cursor 0, and load-more continues after the last event. Both go
        // through refreshData.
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
        // The first page loads at once. The progress bar stays visible until the first response
        // arrives, whatever its outcome, because only the callback hides it.
        refreshData(false);
        return view;
    }

    private void refreshData(final boolean isMore) {
        // Cursor 0 asks for the first page. For example, with 20 events loaded whose last
        // orderIndex is 57, load-more sends 57, while a refresh sends 0 even though events are
        // loaded.
        int orderIndex = 0;
        if (isMore && mList != null && !mList.isEmpty()) {
            orderIndex = mList.get(mList.size() - 1).orderIndex;
        }
        // Hidden before every request, so an earlier empty image does not cover a list that may
        // now load.
        no_data.setVisibility(View.GONE);
        NewsBiz.getIntsance().obtainEvent(getActivity(), orderIndex, PAGE_SIZE, IS_EN,
                new AsyncHttpClientUtil.OnHttpRequestListener<List<EventBean>>() {
                    @Override
                    public void onHttpRequest(int code, String message, List<EventBean> data) {
                        progressBar.setVisibility(View.GONE);
                        if (data != null && !data.isEmpty()) {
                            // A load-more appends to the existing list. A refresh, or a load-more
                            // before any list exists, replaces it with the response list itself,
                            // which later appends then modify in place.
                            if (isMore && mList != null) {
                                mList.addAll(data);
                            } else {
                                mList = data;
                            }
                            adapter.setData(mList);
                        } else if (!isMore && (adapter.mlist == null || adapter.mlist.isEmpty())) {
                            no_data.setVisibility(View.VISIBLE);
                            // The image is the no-data picture when the device has a network,
                            // otherwise the no-network picture.
                            no_data.setImageResource(NetTools.getInstance().hasNet(getActivity()) ? R.mipmap.ic_nodata : R.mipmap.img_nonet);
                        }
                        // Runs on every response, including empty or failed ones, so the list
                        // always leaves its refreshing or loading state.
                        if (isMore) {
                            recyclerView.loadMoreComplete();
                        } else {
                            recyclerView.refreshComplete();
                        }
                    }
                });
    }
}
