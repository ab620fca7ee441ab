/*
 * Shows the current user's posts in a pull-to-refresh list that loads more pages on demand,
 * fetched through MeBiz.myPost. initData asks for the first page, and the XRecyclerView listener
 * callbacks call refreshData with isMore false for a refresh or true for load-more. Paging uses
 * orderIndex as a cursor: "0" asks for the first page, and any other value is the orderIndex of
 * the last loaded item. Each response updates mlist, hands it to the adapter and ends the matching
 * spinner. An empty first page shows a no-posts image, or a no-network text instead when offline.
 */
package com.torvenia.mysz.activity.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvenia.mydevtool.base.BaseActivity;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.love.model.LoveBean;
import com.torvenia.mysz.activity.me.adapter.MyPostAdapter;
import com.torvenia.mysz.activity.me.biz.MeBiz;
import com.torvenia.mysz.utils.NetTools;
import com.torvenia.mysz.utils.TextFontUtils;
import com.torvenia.mysz.utils.ViewTool;
import com.torvenia.mysz.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MyPostActivity extends BaseActivity implements XRecyclerView.LoadingListener {
    private XRecyclerView xRecyclerView;
    private MyPostAdapter adapter;
    private  TextView nonet_tv ;
    private  ImageView no_post ;
    /**
     * After each response this list reference is assigned to the adapter, so the activity and the
     * adapter share one list.
     */
    private List<LoveBean> mlist=new ArrayList<>();
    private String orderIndex;

    private   TextView tv_title;
    @Override
    public void initView() {
        xRecyclerView = (XRecyclerView) getView(R.id.xRecyclerView);
        nonet_tv = (TextView) getView(R.id.nonet_tv);
        no_post = (ImageView) getView(R.id.no_post);
        tv_title=(TextView)getView(R.id.tv_title);
        ViewTool.setListviewStyleVertical(this, xRecyclerView);
        adapter = new MyPostAdapter(this);
        xRecyclerView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        xRecyclerView.setLoadingListener(this);
        // Turns on the list footer whose trigger calls onLoadMore.
        xRecyclerView.setLoadingMoreEnabled(true);
    }

    @Override
    public void initData() {
        TextFontUtils.setFonts(this,tv_title);
        refreshData(false);
    }

    private void refreshData(final boolean isMore) {
        // For load-more with items present, the last item's orderIndex continues the list after
        // it. For example, if the last item holds "57", the request sends "57"; a refresh, or
        // load-more on an empty list, sends "0".
        if(isMore&&mlist!=null&&!mlist.isEmpty()){
            orderIndex=mlist.get(mlist.size()-1).orderIndex;
        }else{
            orderIndex="0";
        }
        MeBiz.getInstance().myPost(this, orderIndex, new AsyncHttpClientUtil.OnHttpRequestListener<List<LoveBean>>() {
            @Override
            public void onHttpRequest(int code, String msg, List<LoveBean> list) {
                no_post.setVisibility(View.GONE);
                nonet_tv.setVisibility(View.GONE);
                if (list != null && !list.isEmpty()) {
                    no_post.setVisibility(View.GONE);
                    nonet_tv.setVisibility(View.GONE);
                    if(isMore){
                        if(mlist==null){
                            mlist=new ArrayList<LoveBean>();
                        }
                        mlist.addAll(list);
                    }else{
                        // A refresh replaces the whole list with the server's list instead of
                        // merging into it.
                        mlist = list;
                    }
                } else {
                    // An empty load-more keeps the existing items and views. Only an empty first
                    // page clears the list and shows an empty state.
                    if(!isMore){
                        mlist.clear();
                        no_post.setVisibility(View.VISIBLE);
                        // When offline, the no-network text replaces the no-posts image.
                        if (!NetTools.getInstance().hasNet(MyPostActivity.this)) {
                            nonet_tv.setVisibility(View.VISIBLE);
                                no_post.setVisibility(View.GONE);
                        }
                    }

                }

                adapter.list = mlist;
                adapter.notifyDataSetChanged();
                // The completion call must match the request kind so the right header or footer
                // spinner stops.
                if(isMore){
                    xRecyclerView.loadMoreComplete();
                }else{
                    xRecyclerView.refreshComplete();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        refreshData(false);
    }

    @Override
    public void onLoadMore() {
        refreshData(true);
    }

    public void refreshUi(){
        // Shows the no-posts image and hides the no-network text.
        no_post.setVisibility(View.VISIBLE);
        nonet_tv.setVisibility(View.GONE);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_my_post;
    }
}
