/*
 * List adapter for business entries. setData swaps in a new list and refreshes, getCount reports
 * its size (0 while the list is null), and getView fills a row with name, phone, address and
 * thumbnail.
 */
package com.torvenia.mysz.activity.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvenia.mydevtool.application.BaseApplication;
import com.torvenia.mydevtool.base.MyBaseAdapter;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.home.biz.BusinessBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BusinessAdapter extends MyBaseAdapter {
    /**
     * Replaced by setData and read in place. A null value counts as empty.
     */
    public List<BusinessBean> mlist;
    private ImageView image;
    private TextView title;
    private TextView tv_phone;
    public Context context;
    private TextView tv_address;

    public BusinessAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return mlist == null ? 0 : mlist.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Position must be below getCount. A fresh row is inflated on each call without using
        // convertView, and the view fields below are overwritten with that row's views.
        final BusinessBean bean = mlist.get(position);
        View view = View.inflate(context, R.layout.item_activity, null);
        image = (ImageView) getView(view, R.id.image);
        title = (TextView) getView(view, R.id.title);
        tv_phone = (TextView) getView(view, R.id.tv_phone);
        tv_address = (TextView) getView(view, R.id.tv_address);
        title.setText(bean.name);
        tv_phone.setText(bean.telPhone);
        tv_address.setText(bean.detailAddress);
        // An empty thumbnail URL shows the bundled ic_default image.
        if (!TextUtils.isEmpty(bean.nailPhoto)) {
            ImageLoader.getInstance().displayImage(bean.nailPhoto, image, BaseApplication.options);

        } else {
            image.setImageResource(R.mipmap.ic_default);
        }
        return view;
    }
    public void setData(List<BusinessBean> mlist)
    {
        this.mlist=mlist;
        notifyDataSetChanged();
    }
}
