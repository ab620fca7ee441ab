/*
 * Shows the topics the user follows as a paged list, loaded through LoveBiz.obtainFollowTopic. It
 * uses the same layout and flow as the followed-people list. The view setup, the refresh and
 * load-more listener, and a broadcast with action FOLLOW_TOPIC_REFREST all end in refreshData.
 * refreshData fetches 20 rows starting after the orderIndex of the last held row, or from 0 on a
 * refresh. The receiver registered in initData is unregistered in onDestroy.
 */
package com.torvenia.mysz.activity.love;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvenia.mydevtool.base.BaseFragment;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.love.adapter.FollowTopicAdapter;
import com.torvenia.mysz.activity.love.biz.LoveBiz;
import com.torvenia.mysz.activity.love.model.LoveTopicBean;
import com.torvenia.mysz.utils.NetTools;
import com.torvenia.mysz.utils.ViewTool;
import com.torvenia.mysz.view.CustomLinearProgressBar;
import com.torvenia.mysz.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FollowTopicFragment extends BaseFragment {

    private XRecyclerView recyclerView;
    private FollowTopicAdapter adapter;
    private CustomLinearProgressBar progressBar;
    private ImageView no_data;
    private TextView no_tvdata;
    /**
     * 0 requests the first page; otherwise it is the orderIndex copied from the last row in mList.
     */
    private int orderIndex;
    /**
     * Rows held so far, and the base that load-more appends to; it stays null until the first
     * non-empty response.
     */
    private List<LoveTopicBean> mList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_follow_topic, null);
        initView(view);
        initListener();
        // Must follow initView: refreshData reads no_data, progressBar and adapter, and would fail
        // on null views.
        initData();
        return view;
    }

    private void initView(View view) {
        recyclerView = getView(view, R.id.recyclerView);
        ViewTool.setListviewStyleVertical(getActivity(), recyclerView);
        adapter = new FollowTopicAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        progressBar = getView(view, R.id.progressBar);
        no_data = getView(view, R.id.no_data);
        no_tvdata = getView(view, R.id.no_tvdata);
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

    private void initData() {
        getActivity().registerReceiver(receiver, new IntentFilter(FOLLOW_TOPIC_REFREST));
        refreshData(false);
    }

    private void refreshData(final boolean isMore) {
        no_data.setVisibility(View.GONE);
        // Example: with 40 rows held and the last one carrying orderIndex 88, load-more requests
        // 20 rows after 88. If mList is null or empty, load-more also sends 0.
        if (isMore && mList != null && !mList.isEmpty()) {
            orderIndex = mList.get(mList.size() - 1).orderIndex;
        } else {
            orderIndex = 0;
        }
        LoveBiz.getIntsance().obtainFollowTopic(getActivity(), orderIndex, 20, new AsyncHttpClientUtil.OnHttpRequestListener<List<LoveTopicBean>>() {
            @Override
            public void onHttpRequest(int code, String msg, List<LoveTopicBean> t) {
                // The spinner is visible only until the first response arrives, success or not.
                progressBar.setVisibility(View.GONE);
                if (t != null && !t.isEmpty()) {
                    no_tvdata.setVisibility(View.GONE);
                    // everything in this list is already followed
                    for (int i = 0; i < t.size(); i++) {
                        // Every returned row is marked with isConcern 1 before it reaches the
                        // adapter.
                        t.get(i).isConcern = 1;
                    }
                    if (isMore && mList != null) {
                        // Load-more appends to the list already held by the adapter. A refresh, or
                        // a load-more with no list yet, swaps in the returned list as the new base
                        // for later appends.
                        mList.addAll(t);
                        adapter.setData(mList,false);
                    } else {
                        mList = t;
                        adapter.setData(mList,false);
                    }
                } else {
                    // Only an empty first page resets the adapter and shows the empty-state text.
                    // An empty load-more keeps the rows already on screen.
                    if (orderIndex == 0) {
                        adapter.setData(new ArrayList<LoveTopicBean>(),false);
                        no_tvdata.setText("你还没有关注任何话题哦");
                        no_tvdata.setVisibility(View.VISIBLE);
                    }
                    // The picture depends on connectivity at the time of the response: the
                    // no-network image when offline, and resource 0 (no image) when online.
                    if (!isMore && (adapter.mlist == null || adapter.mlist.isEmpty())) {
                        no_data.setVisibility(View.VISIBLE);
                        no_data.setImageResource(NetTools.getInstance().hasNet(getActivity()) ? 0 : R.mipmap.img_nonet);
                    }
                }
                // Completion must match the request kind, or the list keeps its refresh or
                // load-more indicator running.
                if (isMore) {
                    recyclerView.loadMoreComplete();
                } else {
                    recyclerView.refreshComplete();
                }
            }
        });
    }

    /**
     * Broadcast action that makes this fragment reload its first page.
     */
    public static final String FOLLOW_TOPIC_REFREST = "follow_topic_refrest";

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // A broadcast always reloads from the first page, dropping any pages loaded so far.
            refreshData(false);
        }
    };

    @Override
    public void onDestroy() {
        // Balances the registerReceiver call in initData.
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }
}
