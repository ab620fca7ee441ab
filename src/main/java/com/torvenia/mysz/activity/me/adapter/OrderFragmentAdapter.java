/*
 * Lists orders with a row layout chosen by each order's orderStatus, which getItemViewType returns
 * as the view type. onCreateViewHolder maps status 0, status 1, and statuses 2 or 3 to three
 * holder classes with their own layouts. onBindViewHolder lets the holder fill itself and sets a
 * click that opens a detail screen. The two listener fields are handed to holders when they are
 * created, so they must be assigned before any row is created.
 */
package com.torvenia.mysz.activity.me.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.torvenia.mydevtool.base.BaseViewHolder;
import com.torvenia.mydevtool.base.BaseViewHolderAdapter;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.me.AlreadyPayDetailActivity;
import com.torvenia.mysz.activity.me.WaitPayDetailActivity;
import com.torvenia.mysz.activity.me.bean.OrderDetailBean;
import com.torvenia.mysz.activity.me.fragment.OrderFragment;
import com.torvenia.mysz.activity.me.holder.AlreadyPayHolder;
import com.torvenia.mysz.activity.me.holder.AlreadyPayUnSendHolder;
import com.torvenia.mysz.activity.me.holder.WaitPayHolder;

import java.util.List;

/**
 * 订单列表适配器
 */

public class OrderFragmentAdapter extends BaseViewHolderAdapter {
    /**
     * Orders, also used to pick view types and click targets.
     */
    public List<OrderDetailBean> list;
    public deleteCallBackListener callBackListener;
    public PayCallBackListener payCallBackListener;
    private OrderFragment fragment;

    public OrderFragmentAdapter(Context context, OrderFragment fragment) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getViewHolderByViewType(viewType);
    }

    /**
     * Statuses outside 0 to 3 leave viewHolder null.
     */
    private BaseViewHolder getViewHolderByViewType(int viewType) {
        BaseViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                viewHolder = new WaitPayHolder(context, View.inflate(context, R.layout.item_unpay_order, null), payCallBackListener);
                break;
            case 1:
                viewHolder = new AlreadyPayUnSendHolder(context, View.inflate(context, R.layout.item_pay_unsend_order, null), callBackListener);
                break;
            // Statuses 2 and 3 fall through to the same holder and layout.
            case 2:
            case 3:
                viewHolder = new AlreadyPayHolder(context, View.inflate(context, R.layout.item_pay_send_order, null), callBackListener);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        // The holder receives the position and the order and fills its own views.
        holder.refreshUi(position, list.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At click time the status is read again through the bound position. Status 0
                // opens the wait-pay detail for a result through the fragment's activity, passing
                // position and orderId. Any other status only opens the paid detail with orderId.
                if (list.get(position).orderStatus == 0) {
                    //跳转到待支付详情页面
                    fragment.getActivity().startActivityForResult(new Intent(context, WaitPayDetailActivity.class).putExtra("position", position).putExtra("orderId", list.get(position).orderId), 0);
                } else {
                    //跳转到已支付详情页面
                    context.startActivity(new Intent(context, AlreadyPayDetailActivity.class).putExtra("orderId", list.get(position).orderId));
                }

            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // The order status doubles as the view type, so it must be a value that
        // getViewHolderByViewType handles.
        return list.get(position).orderStatus;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Handed to the holders for statuses 1 to 3; deleteItem takes a row position.
     */
    public interface deleteCallBackListener {
        void deleteItem(int pos);
    }

    /**
     * Handed to WaitPayHolder; pay takes a row position.
     */
    public interface PayCallBackListener {
        void pay(int pos);
    }
}
