/*
 * Shows the people the user follows as a paged list, loaded through LoveBiz.obtainFollowPeople.
 * Pull-to-refresh, load-more and a broadcast with action FOLLOW_PEOPLE_REFREST all go through
 * refreshData. refreshData pages by the orderIndex of the last row held in mList, so each
 * load-more extends what the last refresh returned. The receiver is registered in initData and
 * unregistered in onDestroy.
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
import com.torvenia.mysz.activity.love.adapter.FollowPeopleAdapter;
import com.torvenia.mysz.activity.love.biz.LoveBiz;
import com.torvenia.mysz.activity.love.model.LoveTopicBean;
import com.torvenia.mysz.utils.NetTools;
import com.torvenia.mysz.utils.ViewTool;
import com.torvenia.mysz.view.CustomLinearProgressBar;
import com.torvenia.mysz.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FollowPeopleFragment extends BaseFragment {

    private XRecyclerView recyclerView;
    private FollowPeopleAdapter adapter;
    private CustomLinearProgressBar progressBar;
    private ImageView no_data;
    private TextView no_tvdata;
    /**
     * Paging cursor sent to the server: 0 asks for the first page, otherwise it is the orderIndex
     * of the last row held.
     */
    private int orderIndex;
    /**
     * After a refresh this is the list object the request returned; later pages are appended to
     * it.
     */
    private List<LoveTopicBean> mList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_follow_topic, null);
        initView(view);
        initListener();
        // initData must run after initView, because refreshData uses no_data, progressBar and the
        // adapter that initView sets.
        initData();
        return view;
    }

    private void initView(View view) {
        recyclerView = getView(view, R.id.recyclerView);
        ViewTool.setListviewStyleVertical(getActivity(), recyclerView);
        adapter = new FollowPeopleAdapter(getActivity());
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
        getActivity().registerReceiver(receiver, new IntentFilter(FOLLOW_PEOPLE_REFREST));
        refreshData(false);
    }

    private void refreshData(final boolean isMore) {
        no_data.setVisibility(View.GONE);
        // Example: if the last held row has orderIndex 57, a load-more asks for 20 rows after 57.
        // A load-more with nothing held falls back to 0 and so acts like a first-page fetch.
        if (isMore && mList != null && !mList.isEmpty()) {
            orderIndex = mList.get(mList.size() - 1).orderIndex;
        } else {
            orderIndex = 0;
        }
        LoveBiz.getIntsance().obtainFollowPeople(getActivity(), orderIndex, 20, new AsyncHttpClientUtil.OnHttpRequestListener<List<LoveTopicBean>>() {
            @Override
            public void onHttpRequest(int code, String msg, List<LoveTopicBean> t) {
                // Hides the initial spinner on the first response, whatever it holds; nothing here
                // shows it again.
                progressBar.setVisibility(View.GONE);
                if (t != null && !t.isEmpty()) {
                    no_tvdata.setVisibility(View.GONE);
                    // everything in this list is already followed
                    for (int i = 0; i < t.size(); i++) {
                        t.get(i).isConcern = 1;
                    }
                    if (isMore && mList != null) {
                        mList.addAll(t);
                        adapter.setData(mList);
                    } else {
                        mList = t;
                        adapter.setData(mList);
                    }
                } else {
                    // An orderIndex of 0 means the first page came back empty, so the adapter is
                    // emptied and the empty-state text is shown. An empty later page leaves the
                    // held rows alone.
                    if (orderIndex == 0) {
                        adapter.setData(new ArrayList<LoveTopicBean>());
                        no_tvdata.setText("你还没有关注任何人物哦");
                        no_tvdata.setVisibility(View.VISIBLE);
                    }
                    // On an empty refresh with an empty adapter, no_data shows the no-network
                    // image when offline. When online it gets resource 0, which leaves it without
                    // an image.
                    if (!isMore && (adapter.mlist == null || adapter.mlist.isEmpty())) {
                        no_data.setVisibility(View.VISIBLE);
                        no_data.setImageResource(NetTools.getInstance().hasNet(getActivity()) ? 0 : R.mipmap.img_nonet);
                    }
                }
                // Ends whichever indicator the XRecyclerView started, for both filled and empty
                // results.
                if (isMore) {
                    recyclerView.loadMoreComplete();
                } else {
                    recyclerView.refreshComplete();
                }
            }
        });
    }

    /**
     * Action the receiver filters on; it is public so other code can name it when broadcasting.
     */
    public static final String FOLLOW_PEOPLE_REFREST = "follow_people_refrest";

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any intent with this action reloads from the first page; its extras are ignored.
            if (intent == null) {
                return;
            }
            refreshData(false);
        }
    };

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }
}
