/*
 * Shows the posts of one nav tab in a pull-to-refresh, load-more list, requesting 20 items at a
 * time for that tab's id. Paging uses the orderIndex of the last loaded item as a cursor, and "0"
 * means the first page.
 */
package com.torvenia.mysz.activity.love;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvenia.mydevtool.base.BaseFragment;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.love.adapter.LoveAdapter;
import com.torvenia.mysz.activity.love.biz.LoveBiz;
import com.torvenia.mysz.activity.love.model.LoveBean;
import com.torvenia.mysz.utils.ViewTool;
import com.torvenia.mysz.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class TopicListFragment extends BaseFragment {

    private XRecyclerView recyclerView;
    private LoveAdapter adapter;
    private List<LoveBean> mList;
    private String orderIndex;
    private int id;
    private TextView tvText;

    /**
     * When onCreateView finds arguments, their "id" value replaces this one. The id is put there
     * too, so a fragment the system rebuilds (through the empty constructor) keeps its nav.
     */
    public TopicListFragment(int id) {
        this.id = id;
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        setArguments(bundle);
    }

    public TopicListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_topic_list, null);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The id from the arguments wins over the field, which covers both constructors.
            id = bundle.getInt("id");
        }
        initView(view);
        return view;
    }

    private void initView(View view) {
        tvText = getView(view, R.id.tv_text);
        recyclerView = getView(view, R.id.recyclerView);
        ViewTool.setListviewStyleVertical(getActivity(), recyclerView);
        adapter = new LoveAdapter(getActivity());
        recyclerView.setAdapter(adapter);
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
        // The first page loads as soon as the view is built.
        refreshData(false);
    }

    private void refreshData(final boolean isMore) {
        tvText.setVisibility(View.GONE);
        // Load-more continues from the last item's orderIndex; a refresh, or load-more with
        // nothing loaded yet, starts again from "0".
        if (isMore && mList != null && !mList.isEmpty()) {
            orderIndex = mList.get(mList.size() - 1).orderIndex;
        } else {
            orderIndex = "0";
        }
        // The request's own index is captured here because a later call can overwrite orderIndex
        // before this reply arrives.
        final String requestIndex = orderIndex;
        // orderIndex is parsed as an int, so a non-numeric value from an item throws before the
        // request is sent.
        LoveBiz.getIntsance().obtainIsQuintessence(getActivity(), Integer.parseInt(orderIndex), id, 20, new AsyncHttpClientUtil.OnHttpRequestListener<List<LoveBean>>() {
            @Override
            public void onHttpRequest(int flag, String msg, List<LoveBean> result) {
                if (result != null && !result.isEmpty()) {
                    // With isMore but no list yet, the reply replaces the list instead of being
                    // appended.
                    if (isMore && mList != null) {
                        mList.addAll(result);
                        adapter.setData(mList);
                    } else {
                        // mList becomes the reply list itself, so later load-more replies are
                        // appended into that same list.
                        mList = result;
                        adapter.setData(mList);
                    }
                } else {
                    // An empty reply clears the list and shows the empty text only for the first
                    // page; an empty load-more leaves the loaded items as they are.
                    if (requestIndex.equals("0")) {
                        adapter.setData(new ArrayList<LoveBean>());
                        tvText.setVisibility(View.VISIBLE);
                    }
                }
                // The matching end call is made on every reply, empty or not, so the list's
                // refresh or load-more indicator always stops.
                if (isMore) {
                    recyclerView.loadMoreComplete();
                } else {
                    recyclerView.refreshComplete();
                }
            }
        });
    }
}
