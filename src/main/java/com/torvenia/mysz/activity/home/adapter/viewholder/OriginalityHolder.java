/*
 * Binds a product card from a ProductsBean and sizes its image to the card width. The constructor
 * looks up the views and picks the price color once from ColorFilterImageView.isFilter. refreshUi
 * sets the image height, name, price and buy background, then loads the image or shows
 * product_default. The image height is half the screen width less 15dp, scaled by the image's
 * height/width ratio, or by 11/15 when the size is missing or the URL is empty.
 */
package com.torvenia.mysz.activity.home.adapter.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.torvenia.mydevtool.application.BaseApplication;
import com.torvenia.mydevtool.model.BaseBean;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.home.model.ProductsBean;
import com.torvenia.mysz.view.ColorFilterImageView;
import com.torvenia.mysz.view.ImageLoadingListenerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;

public class OriginalityHolder extends com.torvenia.mydevtool.base.BaseViewHolder {

    private TextView buy;
    private View itemView;
    private ImageView image;
    private TextView introduces;
    private TextView price;
    private RelativeLayout ll_view;
    private Context context;

    public OriginalityHolder(Context context, View itemView) {
        super(context, itemView);
        this.itemView = itemView;
        this.introduces = (TextView) getView(itemView,R.id.introduces);
        this.price = (TextView) getView(itemView,R.id.price);
        // The gray or red price color is read only here, so a later change to isFilter does not
        // reach an existing holder; the buy background, by contrast, is chosen on every refreshUi.
        this.price.setTextColor(context.getResources().getColor(ColorFilterImageView.isFilter ? R.color.text_gray : R.color.red_text));
        this.buy = (TextView) getView(itemView,R.id.buy);
        this.image = (ImageView) getView(itemView,R.id.image);
        this.introduces = (TextView) getView(itemView,R.id.introduces);
        this.ll_view = (RelativeLayout) getView(itemView,R.id.ll_view);
    }

    @Override
    public void refreshUi(int pos, BaseBean data) {
        ProductsBean bean = (ProductsBean) data;
        // A zero dimension skips the ratio to avoid dividing by zero and uses the 11:15 default
        // height instead.
        if (bean.imageUrl.height == 0 || bean.imageUrl.width == 0){
            // Integer math runs left to right. For example, a 1080px screen with 15dp as 45px
            // gives (1080 - 45) / 2 = 517, then 517 * 11 / 15 = 379.
            int imageHeight = ( ScreenUtils.getScreenWidth() - SizeUtils.dp2px(15f))/2 * 11/15;
            RelativeLayout.LayoutParams imagerl = (RelativeLayout.LayoutParams) image.getLayoutParams();
            imagerl.height = imageHeight;
            image.setLayoutParams(imagerl);
        }else {
            // Multiplying before dividing keeps precision; a 600 wide, 400 high image on the same
            // screen gives 517 * 400 / 600 = 344.
            int imageHeight = ( ScreenUtils.getScreenWidth() - SizeUtils.dp2px(15f))/2 * bean.imageUrl.height/bean.imageUrl.width;
            RelativeLayout.LayoutParams imagerl = (RelativeLayout.LayoutParams) image.getLayoutParams();
            imagerl.height = imageHeight;
            image.setLayoutParams(imagerl);
        }
        introduces.setText(bean.productName);
        // Always prints two decimals; for example, 12.5 prints as ¥12.50.
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        price.setText("¥"+decimalFormat.format(bean.price));
        buy.setBackgroundResource(ColorFilterImageView.isFilter ? R.drawable.footer_gray_shape: R.drawable.footer_red_shape);
        // A missing URL, including the text "null", overrides the ratio height set above with the
        // 11/15 default and shows the local placeholder.
        if (TextUtils.isEmpty(bean.imageUrl.imageUrl)||bean.imageUrl.imageUrl.equals("null")){
            int imageHeight = ( ScreenUtils.getScreenWidth() - SizeUtils.dp2px(15f))/2 * 11/15;
            RelativeLayout.LayoutParams imagerl = (RelativeLayout.LayoutParams) image.getLayoutParams();
            imagerl.height = imageHeight;
            image.setLayoutParams(imagerl);
            image.setImageResource(R.mipmap.product_default);
        }else {
            ImageLoader.getInstance().displayImage(bean.imageUrl.imageUrl, image, BaseApplication.options,
                    new ImageLoadingListenerAdapter() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            super.onLoadingStarted(imageUri, view);
                            ((ImageView) view).setImageResource(R.mipmap.product_default);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                        }

                    });
        }
    }
}
