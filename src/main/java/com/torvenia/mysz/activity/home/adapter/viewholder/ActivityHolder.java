/*
 * Binds a ProductsBean to a card showing an image, a name, a phone number and an address. The
 * adapter creates the holder with its item view and then calls refreshUi with each bean. The image
 * is loaded through Universal Image Loader, or falls back to a default drawable.
 */
package com.torvenia.mysz.activity.home.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvenia.mydevtool.application.BaseApplication;
import com.torvenia.mydevtool.model.BaseBean;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.home.model.ProductsBean;
import com.torvenia.mysz.view.ImageLoadingListenerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ActivityHolder extends com.torvenia.mydevtool.base.BaseViewHolder {
    private View itemView;
    private ImageView image;
    private TextView title;
    private TextView tv_phone;
    private TextView tv_address;

    public ActivityHolder(Context context, View itemView) {
        super(context, itemView);
        this.itemView = itemView;
        image = (ImageView) getView(itemView, R.id.image);
        title = (TextView) getView(itemView, R.id.title);
        tv_phone = (TextView) getView(itemView, R.id.tv_phone);
        tv_address = (TextView) getView(itemView, R.id.tv_address);
    }

    @Override
    public void refreshUi(int position, BaseBean baseBean) {
        // Throws ClassCastException if the adapter passes any bean type other than ProductsBean.
        ProductsBean model = (ProductsBean) baseBean;
        title.setText(model.name);
        tv_phone.setText(model.telPhone);
        tv_address.setText(model.detailAddress);
        // When there is no photo URL, the default image is set directly, so a reused view does not
        // keep the previous card's picture.
        if (!TextUtils.isEmpty(model.nailPhoto)) {
            ImageLoader.getInstance().displayImage(model.nailPhoto, image, BaseApplication.options, new ImageLoadingListenerAdapter() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // Shows the default image while loading, replacing whatever the view held from
                    // an earlier bind.
                    super.onLoadingStarted(imageUri, view);
                    ((ImageView) view).setImageResource(R.mipmap.ic_default);
                }
            });
        } else {
            image.setImageResource(R.mipmap.ic_default);
        }
    }
}
