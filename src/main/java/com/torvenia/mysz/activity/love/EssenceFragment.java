/*
 * Shows a paged list of LoveBean items in an XRecyclerView, where pull-to-refresh reloads from the
 * start and load-more appends the next page. onCreateView looks up the views, attaches the loading
 * listener and then starts the first load. Every load goes through refreshData, which picks a
 * cursor from the last loaded item's id and asks LoveBiz.obtainIsQuintessence for items. The
 * callback then replaces or extends mList and hands it to the adapter. mList is the state shared
 * across requests and is reassigned by the callback.
 */
package com.torvenia.mysz.activity.love;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torvenia.mydevtool.base.BaseFragment;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.love.adapter.LoveAdapter;
import com.torvenia.mysz.activity.love.biz.LoveBiz;
import com.torvenia.mysz.activity.love.model.LoveBean;
import com.torvenia.mysz.utils.NetTools;
import com.torvenia.mysz.utils.ViewTool;
import com.torvenia.mysz.view.CustomLinearProgressBar;
import com.torvenia.mysz.view.xrecyclerview.XRecyclerView;

import java.util.List;

/**
 * 精华
 */
public class EssenceFragment extends BaseFragment {
    private XRecyclerView recyclerView;
    private LoveAdapter adapter;
    private List<LoveBean> mList;
    private ImageView no_data;
    private CustomLinearProgressBar progressBar;
    private String orderIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_essence, null);

        // initView has to run first, because the listener, the request and its callback all use
        // recyclerView, adapter and no_data.
        initView(view);
        initListener();
        initData();
        return view;
    }

    private void initListener() {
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

    private void initView(View view) {
        recyclerView = getView(view, R.id.recyclerView);
        ViewTool.setListviewStyleVertical(getActivity(), recyclerView);
        adapter = new LoveAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        progressBar = getView(view, R.id.progressBar);
        no_data = getView(view, R.id.no_data);
    }

    private void initData() {
        refreshData(false);
    }

    private void refreshData(final boolean isMore) {
        progressBar.setVisibility(View.GONE);
        if (isMore && (mList != null && !mList.isEmpty())) {
            // The cursor is the id of the last loaded item: if it is "57", the request passes 57.
            // Integer.parseInt throws NumberFormatException for an id that is not numeric.
            orderIndex = mList.get(mList.size() - 1).id;
        } else {
            // A refresh, or a load-more with nothing loaded yet, starts again from cursor 0.
            orderIndex = "0";
        }
        LoveBiz.getIntsance().obtainIsQuintessence(getActivity(), Integer.parseInt(orderIndex), 1, 10, new AsyncHttpClientUtil.OnHttpRequestListener<List<LoveBean>>() {
            @Override
            public void onHttpRequest(int code, String errmsg, List<LoveBean> mlist) {
                if (mlist != null && !mlist.isEmpty()) {
                    no_data.setVisibility(View.GONE);
                    // The new page is appended to the list object already held. A load-more that
                    // finds mList still null falls through and replaces it instead.
                    if (isMore && mList != null) {
                        mList.addAll(mlist);
                        adapter.setData(mList);
                    } else {
                        mList = mlist;
                        adapter.setData(mList);
                    }
                } else if (!isMore && (adapter.mlist == null || adapter.mlist.isEmpty())) {
                    // Reached only for a null or empty response. The placeholder shows only on a
                    // refresh while the adapter holds no rows, so an empty load-more leaves the
                    // existing rows and the image as they are.
                    no_data.setVisibility(View.VISIBLE);
                    // The image depends on network state at callback time: the no-data image if a
                    // network is available, otherwise the no-network image.
                    no_data.setImageResource(NetTools.getInstance().hasNet(getActivity()) ? R.mipmap.ic_nodata : R.mipmap.img_nonet);
                }
                // The matching indicator is stopped whatever the outcome, so an empty or failed
                // response still ends the refresh or load-more animation.
                if (isMore) {
                    recyclerView.loadMoreComplete();
                } else {
                    recyclerView.refreshComplete();
                }
            }
        });
    }
}
