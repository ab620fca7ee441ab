/*
 * Binds a product item's name, price and image from a ProductsBean. The constructor looks up the
 * views and fixes the price color from ColorFilterImageView.isFilter. refreshUi fills in the text,
 * then shows ic_default for an empty URL or loads the image through ImageLoader with ic_default
 * shown while it loads.
 */
package com.torvenia.mysz.activity.home.adapter.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvenia.mydevtool.application.BaseApplication;
import com.torvenia.mydevtool.model.BaseBean;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.home.model.ProductsBean;
import com.torvenia.mysz.view.ColorFilterImageView;
import com.torvenia.mysz.view.ImageLoadingListenerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;

public class ProductHolder extends com.torvenia.mydevtool.base.BaseViewHolder {

    private TextView buy;
    private Context context;
    private View itemView;
    private ImageView image;
    private TextView introduces;
    private TextView price;

    public ProductHolder(Context context, View itemView) {
        super(context, itemView);
        this.itemView = itemView;
        this.introduces = (TextView) getView(itemView,R.id.introduces);
        this.price = (TextView) getView(itemView,R.id.price);
        // The price color is chosen once per holder: gray when the filter flag is set and red
        // otherwise.
        this.price.setTextColor(context.getResources().getColor(ColorFilterImageView.isFilter ? R.color.text_gray : R.color.red_text));
        this.image = (ImageView) getView(itemView,R.id.image);
        this.introduces = (TextView) getView(itemView,R.id.introduces);
    }

    @Override
    public void refreshUi(int pos, BaseBean data) {
        ProductsBean bean = (ProductsBean) data;
        introduces.setText(bean.productName);
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        // The "#.00" pattern always prints two decimals, so 8 prints as ¥8.00.
        price.setText("¥"+decimalFormat.format(bean.price));
        // Only an empty or null URL uses the placeholder here; unlike OriginalityHolder, the text
        // "null" is passed on to ImageLoader.
        if (TextUtils.isEmpty(bean.imageUrl.imageUrl)){
            image.setImageResource(R.mipmap.ic_default);
        }else {
            ImageLoader.getInstance().displayImage(bean.imageUrl.imageUrl, image, BaseApplication.options,
                    new ImageLoadingListenerAdapter() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            super.onLoadingStarted(imageUri, view);
                            ((ImageView) view).setImageResource(R.mipmap.ic_default);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                        }

                    });
        }
    }
}
