/*
 * Shows the orders of one status in a pull-to-refresh list and pages through them. A refresh
 * requests from orderId "0" and replaces mList; a load-more requests from the orderId of the last
 * held order and appends. mList is the same list object the adapter draws, so each change needs
 * only notifyDataSetChanged. Row holders call back deleteItem after a server delete, and call pay
 * to open the detail screen. Any result with request code 0 reloads the first page.
 */
package com.torvenia.mysz.activity.me.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvenia.mydevtool.base.BaseFragment;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.me.WaitPayDetailActivity;
import com.torvenia.mysz.activity.me.adapter.OrderFragmentAdapter;
import com.torvenia.mysz.activity.me.bean.OrderDetailBean;
import com.torvenia.mysz.activity.me.biz.MeBiz;
import com.torvenia.mysz.utils.NetTools;
import com.torvenia.mysz.utils.ViewTool;
import com.torvenia.mysz.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of MyOrderActivity: the orders of one status (9 = all, 1 = paid, 0 = unpaid), 10 per
 * request, paged by the orderId of the last order held. Rows are drawn by OrderFragmentAdapter.
 */
public class OrderFragment extends BaseFragment implements XRecyclerView.LoadingListener,
        OrderFragmentAdapter.deleteCallBackListener, OrderFragmentAdapter.PayCallBackListener {

    /**
     * 9 stands for all orders and is used when no argument is given.
     */
    private int orderStatus = 9;
    private XRecyclerView xRecyclerView;
    private TextView no_order, nonet_tv;
    private OrderFragmentAdapter adapter;
    private List<OrderDetailBean> mList = new ArrayList<>();

    /**
     * For the system, which re-creates the page from its arguments.
     */
    public OrderFragment() {
    }

    /**
     * The status is kept in the arguments rather than in a field, so a copy re-created through the
     * empty constructor still finds it.
     */
    public OrderFragment(int orderStatus) {
        Bundle args = new Bundle();
        args.putInt("orderStatus", orderStatus);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Read here and not in a constructor, so both constructors end with the stored status;
            // a missing key gives 9.
            orderStatus = getArguments().getInt("orderStatus", 9);
        }
        View layout = inflater.inflate(R.layout.fragment_order, container, false);
        xRecyclerView = (XRecyclerView) getView(layout, R.id.xRecyclerView);
        no_order = (TextView) getView(layout, R.id.no_order);
        nonet_tv = (TextView) getView(layout, R.id.nonet_tv);
        ViewTool.setListviewStyleVertical(getContext(), xRecyclerView);
        adapter = new OrderFragmentAdapter(getContext(), this);
        // The holders take both listeners when they are created, so they are set before the
        // adapter is attached.
        adapter.list = mList;
        adapter.callBackListener = this;
        adapter.payCallBackListener = this;
        xRecyclerView.setAdapter(adapter);
        xRecyclerView.setLoadingListener(this);
        xRecyclerView.setLoadingMoreEnabled(true);
        // The first page is requested as soon as the view exists.
        refreshData(false);
        return layout;
    }

    @Override
    public void onRefresh() {
        refreshData(false);
    }

    @Override
    public void onLoadMore() {
        refreshData(true);
    }

    private void refreshData(final boolean isMore) {
        String orderIndex;
        // For example, after holding orders whose last orderId is "22", the next request carries
        // "22". A load-more on an empty list falls back to "0", which fetches the first page and
        // appends it to nothing.
        if (isMore && !mList.isEmpty()) {
            orderIndex = mList.get(mList.size() - 1).orderId;
        } else {
            orderIndex = "0";
        }
        MeBiz.getInstance().myOrder(getContext(), orderStatus, orderIndex, new AsyncHttpClientUtil.OnHttpRequestListener<List<OrderDetailBean>>() {
            @Override
            public void onHttpRequest(int code, String msg, List<OrderDetailBean> list) {
                // An answer that arrives after the fragment has left its activity is dropped,
                // since the context used for the network check below would be gone.
                if (getActivity() == null) {
                    return;
                }
                no_order.setVisibility(View.GONE);
                nonet_tv.setVisibility(View.GONE);
                // A refresh clears the list only when its answer arrives, so the old rows stay
                // visible while waiting; a refresh that returns a null list still empties the
                // page.
                if (!isMore) {
                    mList.clear();
                }
                if (list != null) {
                    mList.addAll(list);
                }
                // The empty label depends on the connection at answer time: with a network the
                // no-orders text shows, without one the no-net text.
                if (mList.isEmpty()) {
                    if (NetTools.getInstance().hasNet(getContext())) {
                        no_order.setVisibility(View.VISIBLE);
                    } else {
                        nonet_tv.setVisibility(View.VISIBLE);
                    }
                }
                adapter.notifyDataSetChanged();
                // Only the spinner of the matching gesture is stopped, whether the request
                // succeeded or not.
                if (isMore) {
                    xRecyclerView.loadMoreComplete();
                } else {
                    xRecyclerView.refreshComplete();
                }
            }
        });
    }

    /**
     * Called by the holders after the server deleted the order.
     */
    @Override
    public void deleteItem(int pos) {
        // Positions outside the list are ignored, for example a stale position left over after a
        // reload.
        if (pos >= 0 && pos < mList.size()) {
            mList.remove(pos);
            adapter.notifyDataSetChanged();
            if (mList.isEmpty()) {
                no_order.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Payment is made on the unpaid order's detail page, opened as a row tap opens it.
     */
    @Override
    public void pay(int pos) {
        // Started from the activity with request code 0, so the activity receives the result
        // first.
        getActivity().startActivityForResult(new Intent(getContext(), WaitPayDetailActivity.class)
                .putExtra("position", pos).putExtra("orderId", mList.get(pos).orderId), 0);
    }

    /**
     * MyOrderActivity forwards RESULT_OK here: an order was paid or cancelled, so the page reloads.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code reloads, including a return without payment; the null check skips a
        // fragment whose view was never created.
        if (requestCode == 0 && xRecyclerView != null) {
            refreshData(false);
        }
    }
}
