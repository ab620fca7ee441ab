/*
 * Shows one order's shipment. A header holds the order image, order number, courier company and
 * tracking number, all taken from the launching intent, and below it are the tracking events
 * returned by MeBiz.getLogistics. The intent extras are read in initView, and initData later sends
 * sendNo and sendCompanyCode in the request. The header also lets the user copy the tracking
 * number and dial a stored service phone number.
 */
package com.torvenia.mysz.activity.me;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvenia.mydevtool.application.BaseApplication;
import com.torvenia.mydevtool.base.BaseActivity;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.me.adapter.LookLogisticsAdapter;
import com.torvenia.mysz.activity.me.bean.SendInfo;
import com.torvenia.mysz.activity.me.bean.SendInfoItem;
import com.torvenia.mysz.activity.me.biz.MeBiz;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.utils.TextFontUtils;
import com.torvenia.mysz.utils.ToastUtils;
import com.torvenia.mysz.utils.ViewTool;
import com.torvenia.mysz.view.xrecyclerview.XRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class LookLogisticsActivity extends BaseActivity {

    private TextView tv_no_data;
    private XRecyclerView recyclerView;
    /**
     * This list is handed to the adapter when the adapter is created; initData appends the events
     * to it and then notifies the adapter.
     */
    private ArrayList<SendInfoItem> list = new ArrayList<>();
    private LookLogisticsAdapter adapter;
    private String orderNo = "";//订单编号
    private String sendCompanyName = "";//快递公司名字
    private String sendCompanyCode = "";//快递公司code码
    private String sendNo = "";//物流单号
    private String imageUrl;
    private ImageView image;
    private TextView tv_order_no;
    private TextView tv_company;
    private TextView tv_send_no;
    private TextView tv_copy;
    private TextView tv_service;

    @Override
    public void initView() {
        tv_service = (TextView) getView(R.id.tv_service);
        TextFontUtils.setFonts(LookLogisticsActivity.this, (TextView) getView(R.id.tv_title));
        tv_no_data = (TextView) getView(R.id.tv_no_data);
        recyclerView = (XRecyclerView) getView(R.id.recyclerView);
        ViewTool.setListviewStyleVertical(this, recyclerView);
        // The header is inflated without a parent and added to the XRecyclerView, so its views are
        // found through getView(headerView, id) rather than in the activity layout.
        View headerView = LayoutInflater.from(LookLogisticsActivity.this).inflate(R.layout.header_look_logistics, null);
        recyclerView.addHeaderView(headerView);
        image = (ImageView) getView(headerView, R.id.image);
        tv_order_no = (TextView) getView(headerView, R.id.tv_order_no);
        tv_company = (TextView) getView(headerView, R.id.tv_company);
        tv_send_no = (TextView) getView(headerView, R.id.tv_send_no);
        tv_copy = (TextView) getView(headerView, R.id.tv_copy);
        adapter = new LookLogisticsAdapter(LookLogisticsActivity.this, list);
        recyclerView.setAdapter(adapter);
        // These extras replace the empty-string defaults above. An extra missing from the intent
        // leaves its field null.
        orderNo = getIntent().getStringExtra("orderNo");
        imageUrl = getIntent().getStringExtra("image");
        sendCompanyName = getIntent().getStringExtra("sendCompanyName");
        sendCompanyCode = getIntent().getStringExtra("sendCompanyCode");
        sendNo = getIntent().getStringExtra("sendNo");
        // A missing or empty image URL shows the order_default placeholder directly. Otherwise the
        // same placeholder is passed to the image loader's display options.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.getInstance().displayImage(imageUrl, image, MyApplication.initDisplayImageOptions(LookLogisticsActivity.this, R.mipmap.order_default));
        } else {
            image.setImageResource(R.mipmap.order_default);
        }
        tv_order_no.setText("订单编号:" + orderNo);
        tv_company.setText("快递公司:" + sendCompanyName);
        tv_send_no.setText("物流单号:" + sendNo);

    }

    @Override
    public void initListener() {
        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Puts the tracking number on the system clipboard as plain text.
                cm.setText(sendNo);
                ToastUtils.toast(LookLogisticsActivity.this,"复制成功");
            }
        });
        tv_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service number is read from BaseApplication storage under "service_phone".
                // When nothing is stored, the tap does nothing. ACTION_DIAL only opens the dialer
                // with the number filled in; it does not place the call.
                String servicePhone = BaseApplication.obtainData(LookLogisticsActivity.this, "service_phone", "");
                if(!TextUtils.isEmpty(servicePhone)){
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + servicePhone);
                    intent.setData(data);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void initData() {
        MeBiz.getInstance().getLogistics(LookLogisticsActivity.this, sendNo, sendCompanyCode, new AsyncHttpClientUtil.OnHttpRequestListener<SendInfo>() {
            @Override
            public void onHttpRequest(int i, String s, SendInfo sendInfo) {
                if (i == 200) {
                    // A non-200 code, a null body, a null list or an empty list all show the
                    // no-data text instead of events.
                    if (sendInfo != null && sendInfo.list != null && sendInfo.list.size() != 0) {
                        // Events are copied in reverse order, so the server's first entry ends up
                        // last and is the only one given isShow. For example, a response [A, B, C]
                        // becomes [C, B, A] with A flagged.
                        for (int index = sendInfo.list.size() - 1; index > -1; index--) {
                            if (index == 0) {
                                sendInfo.list.get(index).isShow = true;
                            }
                            list.add(sendInfo.list.get(index));
                        }
                        adapter.notifyDataSetChanged();
                        tv_no_data.setVisibility(View.GONE);
                    } else {
                        tv_no_data.setVisibility(View.VISIBLE);
                    }
                } else {
                    tv_no_data.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    public int getContentView() {
        return R.layout.activity_look_logistics;
    }
}
