/*
 * Shows a paged news list for the category id given to the constructor, inside an XRecyclerView
 * with a progress bar and an empty-state image. onCreateView binds the views, hooks the
 * pull-to-refresh and load-more callbacks, then loads the first page. Every load goes through
 * refreshData, which asks NewsBiz for 10 items after a cursor and merges the reply into mList, the
 * list the adapter shows.
 */
package com.torvenia.mysz.activity.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torvenia.mydevtool.base.BaseFragment;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.home.adapter.FunAdapter;
import com.torvenia.mysz.activity.home.biz.NewsBiz;
import com.torvenia.mysz.activity.home.model.NewListBean;
import com.torvenia.mysz.utils.NetTools;
import com.torvenia.mysz.utils.ViewTool;
import com.torvenia.mysz.view.CustomLinearProgressBar;
import com.torvenia.mysz.view.xrecyclerview.XRecyclerView;

import java.util.List;

@SuppressLint("ValidFragment")
public class FunFragment extends BaseFragment {
    private XRecyclerView index_news_list;
    private FunAdapter adapter;
    /**
     * Paging cursor sent with each request: "0" for a fresh load, otherwise taken from the last
     * loaded item.
     */
    private String orderIndex;
    /**
     * Items loaded so far; null until the first non-empty reply, and replaced as a whole on
     * refresh.
     */
    private List<NewListBean> mList;
    private CustomLinearProgressBar progressBar;
    private ImageView no_data;
    /**
     * Category id sent with every list request.
     */
    private String id;
    public FunFragment(String id){
        this.id=id;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sozhou_fragment, container,
                false);
        initView(view);
        initListener();
        initData();
        return view;
    }

    private void initListener() {
        index_news_list.setLoadingListener(new XRecyclerView.LoadingListener() {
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

    private void initView(View view) {
        index_news_list = (XRecyclerView) getView(view, R.id.index_news_list);
        ViewTool.setListviewStyleVertical(getActivity(), index_news_list);
        adapter = new FunAdapter(getActivity());
        index_news_list.setAdapter(adapter);
        progressBar=(CustomLinearProgressBar)getView(view,R.id.progressBar);
        no_data=(ImageView)getView(view,R.id.no_data);
    }


    private void refreshData(final boolean isLoadMore){
        // Load-more continues after the last item, preferring its orderIndex1 and falling back to
        // orderIndex when that is null or empty; a last item with orderIndex1 "" and orderIndex
        // "57" gives "57". A load-more with nothing loaded yet takes the else branch and starts
        // from "0", like a refresh.
        if ((isLoadMore&&mList!=null&&!mList.isEmpty())) {
            orderIndex= TextUtils.isEmpty(mList.get(mList.size()-1).orderIndex1)?mList.get(mList.size()-1).orderIndex:mList.get(mList.size()-1).orderIndex1;
        }else{
            orderIndex="0";
        }
        no_data.setVisibility(View.GONE);
        // Only the third callback argument, list_more, is read; the second list is ignored.
        NewsBiz.getIntsance().obtainNewsList(getActivity(),id,orderIndex,10,new AsyncHttpClientUtil.OnNewsListRequestListener<List<NewListBean>>() {
            @Override
            public void onHttpRequest(int retCode, List<NewListBean>list,List<NewListBean> list_more) {
                // Hidden on every reply, empty or not.
                progressBar.setVisibility(View.GONE);
                if (list_more!=null&&!list_more.isEmpty()){
                    List<NewListBean> all_list= adapter.setRefreashData(isLoadMore,mList,list_more);
                    if (isLoadMore){
                        if (mList!=null&&!mList.isEmpty()){
                            // On load-more the last item of mList is dropped before the page
                            // merged by the adapter is appended, and the adapter is then given the
                            // whole list again.
                            mList.remove(mList.size()-1);
                        }
                        if (mList==null){
                            mList=all_list;
                        }else{
                            mList.addAll(all_list);
                        }
                        adapter.setData(mList);
                    }else{
                        mList=all_list;
                        adapter.setData(mList);
                    }
                }else{
                    // The empty-state image appears only for a refresh that brings nothing while
                    // the adapter holds nothing; it picks the no-data or the no-network picture
                    // from the current connection state.
                    if (!isLoadMore&&(adapter.mlist==null||adapter.mlist.isEmpty())){
                        no_data.setVisibility(View.VISIBLE);
                        no_data.setImageResource(NetTools.getInstance().hasNet(getActivity())?R.mipmap.ic_nodata:R.mipmap.img_nonet);
                    }
                }
                // Runs on every reply, so the list's refresh or load-more indicator stops even
                // when no items came back.
                if (isLoadMore){
                    index_news_list.loadMoreComplete();
                }else{
                    index_news_list.refreshComplete();
                }
            }
        });
    }

}
