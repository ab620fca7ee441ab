/*
 * Shows a paged list of live items in an XRecyclerView, with a progress bar for the first load and
 * a placeholder image when nothing can be shown. Refresh and load-more both go through
 * refreshData. It asks NewsBiz for 10 items after a cursor taken from the last held item's
 * orderIndex, then replaces or extends mList and hands it to LiveAdapter.
 */
package com.torvenia.mysz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torvenia.mydevtool.base.BaseFragment;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mysz.activity.home.biz.NewsBiz;
import com.torvenia.mysz.activity.home.model.NewListBean;
import com.torvenia.mysz.activity.lives.adapter.LiveAdapter;
import com.torvenia.mysz.utils.NetTools;
import com.torvenia.mysz.utils.ViewTool;
import com.torvenia.mysz.view.CustomLinearProgressBar;
import com.torvenia.mysz.view.xrecyclerview.XRecyclerView;

import java.util.List;

public class LiveFragment extends BaseFragment {

    private XRecyclerView live_list;
    private LiveAdapter liveAdapter;
    private CustomLinearProgressBar progressBar;
    private ImageView no_data;
    /**
     * Cursor sent to obtainLiveList; "0" asks for the first page.
     */
    private String orderIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View itemView = inflater.inflate(R.layout.live_fragment, container, false);
        initView(itemView);
        initListener();
        initData();
        return itemView;
    }

    private void initView(View itemView) {
        live_list = getView(itemView, R.id.live_list);

        ViewTool.setListviewStyleVertical(getActivity(),live_list);

        liveAdapter = new LiveAdapter(getActivity());
        live_list.setAdapter(liveAdapter);
        progressBar = getView(itemView, R.id.progressBar);
        no_data = getView(itemView, R.id.no_data);

    }

    private void initListener() {
        live_list.setLoadingListener(new XRecyclerView.LoadingListener() {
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

    List<NewListBean> mList;
    private void refreshData(final boolean isMore) {
        // A load-more before any items are held falls back to "0" and fetches the first page.
        if(isMore && mList != null && !mList.isEmpty()){
            orderIndex =  mList.get(mList.size() - 1).orderIndex;
        }else {
            orderIndex = "0";
        }
        NewsBiz.getIntsance().obtainLiveList(getActivity(), orderIndex, 10, new AsyncHttpClientUtil.OnHttpRequestListener<List<NewListBean>>() {
            @Override
            public void onHttpRequest(int statusCode, String error, List<NewListBean> list) {
                // The progress bar is hidden after the first response, whether it succeeded or
                // not.
                progressBar.setVisibility(View.GONE);
                if (list != null && !list.isEmpty()) {
                    no_data.setVisibility(View.GONE);
                    // Load-more appends to the held list; a refresh, or a load-more with no list
                    // yet, replaces it.
                    if(isMore && mList != null){
                        mList.addAll(list);
                        liveAdapter.setData(mList);
                    }else {
                        mList = list;
                        liveAdapter.setData(mList);
                    }
                }else if(!isMore && (liveAdapter.mlist == null || liveAdapter.mlist.isEmpty())){
                    no_data.setVisibility(View.VISIBLE);
                    no_data.setImageResource(NetTools.getInstance().hasNet(getActivity())? R.mipmap.ic_nodata:R.mipmap.img_nonet);
                }
                // Ends whichever XRecyclerView state started this request.
                if (isMore) {
                    live_list.loadMoreComplete();
                } else {
                    live_list.refreshComplete();
                }
            }
        });
    }

}
