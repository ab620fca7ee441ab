/*
 * Shows the followed topics of one nav category in a pull-to-refresh list. onCreateView takes the
 * category id from the arguments, builds the views, attaches the refresh and load-more listener,
 * then starts the first load. Both refresh and load-more go through refreshData, which asks
 * LoveBiz.obtainFollowSortTopic for that id and hands a non-empty result to FollowTopicAdapter.
 * The request carries only the id, so load-more asks for the same data as refresh.
 */
package com.torvenia.mysz.activity.love;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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

import java.util.List;

/**
 * des:关注的话题
 */

@SuppressLint("ValidFragment")
public class AllFollowFragment extends BaseFragment {

    private FollowTopicAdapter adapter;
    private XRecyclerView recyclerView;
    private ImageView no_data;
    private CustomLinearProgressBar progressBar;
    private List<LoveTopicBean> mList;
    private int id;

    /**
     * id picks the nav category whose followed topics load. It is kept in the arguments too, so a
     * fragment the system rebuilds (through the empty constructor) loads the same category.
     */
    public AllFollowFragment(int id) {
        this.id=id;
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        setArguments(bundle);
    }

    public AllFollowFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = View.inflate(getActivity(), R.layout.fragment_follow_topic, null);
        // Arguments win over the field; with no arguments id keeps its current value, which is 0
        // after the empty constructor.
        if (getArguments() != null) {
            id = getArguments().getInt("id");
        }
        // initView must come first, because initListener and refreshData use recyclerView and
        // no_data, which it assigns.
        initView(layout);
        initListener();
        initData();
        return layout;
    }




    private void initView(View layout) {
        recyclerView = (XRecyclerView) getView(layout, R.id.recyclerView);
        ViewTool.setListviewStyleVertical(getActivity(), recyclerView);
        adapter=new FollowTopicAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        progressBar = (CustomLinearProgressBar) getView(layout, R.id.progressBar);
        no_data = (ImageView) getView(layout, R.id.no_data);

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
        refreshData(false);
    }

    private void refreshData(final boolean isMore) {
        // Hides any earlier empty-state image before the request, so it does not stay up over
        // newly loaded rows.
        no_data.setVisibility(View.GONE);
        LoveBiz.getIntsance().obtainFollowSortTopic(getActivity(),id,new AsyncHttpClientUtil.OnHttpRequestListener<List<LoveTopicBean>>() {
            @Override
            public void onHttpRequest(int m, String t, List<LoveTopicBean> list) {
                // The progress bar is hidden on every response, including a failed or empty one.
                progressBar.setVisibility(View.GONE);
                if (list == null || list.isEmpty()) {
                    // An empty load-more leaves the shown rows as they are; the empty image
                    // appears only on a first load or refresh while the adapter holds nothing.
                    if (!isMore&&(adapter.mlist == null || adapter.mlist.isEmpty())) {
                        no_data.setVisibility(View.VISIBLE);
                        // Resource 0 clears the image when the device is online; offline it shows
                        // the no-network picture.
                        no_data.setImageResource(NetTools.getInstance().hasNet(getActivity()) ? 0 : R.mipmap.img_nonet);

                    }
                } else {
                    mList = list;
                    adapter.setData(mList,true);
                }
                // Ends whichever spinner XRecyclerView started for this request; without it the
                // list stays in its loading state.
                if (isMore) {
                    recyclerView.loadMoreComplete();
                } else {
                    recyclerView.refreshComplete();
                }
            }
        });
    }
}
