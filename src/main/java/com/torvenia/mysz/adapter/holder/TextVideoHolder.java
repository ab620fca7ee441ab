/*
 * Binds a video list row from a NewListBean, showing the title, comment count, publish time,
 * source and up to three thumbnails. The constructor looks up every child view once, and refreshUi
 * runs on each bind. refreshUi first gives the three image views a height derived from the screen
 * width. It then fills in the text and resets every image slot to the placeholder. Only after that
 * does it start loads for the first three non-empty thumbnail URLs. refreshUi casts its BaseBean
 * to NewListBean, so the adapter must pass that type.
 */
package com.torvenia.mysz.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.torvenia.mydevtool.base.BaseViewHolder;
import com.torvenia.mydevtool.model.BaseBean;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.home.model.NewListBean;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.view.ColorFilterImageView;
import com.torvenia.mysz.view.ImageLoadingListenerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TextVideoHolder extends BaseViewHolder {

    private TextView video_title;
    private TextView video_time,video_comefrom,video_comment;

    ImageView first_video_image;
    ImageView second_video_image;
    ImageView third_video_image;
    private View itemView;
    public TextVideoHolder(Context context, View view) {
        super(context, view);
        this.itemView = view;
        video_title = getView(itemView, R.id.video_title);
        video_comefrom= getView(itemView, R.id.video_comefrom);
        video_comment= getView(itemView, R.id.video_comment);
        video_time= getView(itemView, R.id.video_time);
        first_video_image = getView(itemView, R.id.first_video_image);
        second_video_image = getView(itemView, R.id.second_video_image);
        third_video_image = getView(itemView, R.id.third_video_image);
    }
    @Override
    public void refreshUi(int position, BaseBean lBaseBean) {
        final NewListBean videoBean = (NewListBean) lBaseBean;
        // Each thumbnail gets a third of the screen width left after 50dp of margins and gaps. For
        // a 1080px screen at 3x density that is (1080 - 150) / 3 = 310px, with integer division
        // dropping any remainder.
        int float_imageWidh = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(50f)) / 3;

        // The height keeps a 218:144 aspect, multiplying before dividing to keep precision: 310 *
        // 144 / 218 = 44640 / 218, which truncates to 204px.
        int float_imageHeight = float_imageWidh * 144 / 218 ;

        // Only the height changes and the width comes from the layout; the cast requires each
        // image view's parent to be a LinearLayout, or it throws ClassCastException.
        LinearLayout.LayoutParams first_news_params = (LinearLayout.LayoutParams) first_video_image.getLayoutParams();
        first_news_params.height = float_imageHeight;
        first_video_image.setLayoutParams(first_news_params);

        LinearLayout.LayoutParams second_news_params = (LinearLayout.LayoutParams) second_video_image.getLayoutParams();
        second_news_params.height = float_imageHeight;
        second_video_image.setLayoutParams(second_news_params);

        LinearLayout.LayoutParams third_news_params = (LinearLayout.LayoutParams) third_video_image.getLayoutParams();
        third_news_params.height = float_imageHeight;
        third_video_image.setLayoutParams(third_news_params);

        video_title.setText(videoBean.title);
        video_comment.setText(context.getString(R.string.comment) + videoBean.commentCount);
        video_time.setText(context.getString(R.string.time)+videoBean.publishTime);
        // The source label is removed from layout when the field is empty or holds the literal
        // text "null", which the data can carry as a string.
        if (TextUtils.isEmpty(videoBean.articleFrom) || "null".equals(videoBean.articleFrom)) {
            video_comefrom.setVisibility(View.GONE);
        } else {
            video_comefrom.setVisibility(View.VISIBLE);
            video_comefrom.setText(videoBean.articleFrom);
            video_comefrom.setTextColor(context.getResources().getColor(
                    ColorFilterImageView.isFilter ? R.color.text_gray : R.color.text_gray));
        }
        ImageView[] imageArray = {first_video_image,second_video_image,third_video_image};
        // Every slot starts from the placeholder so a reused row keeps none of its earlier images.
        for (ImageView imageView : imageArray) {
            // Cancelling the pending task stops a load started for an earlier bind of this reused
            // view from finishing on top of the current row.
            ImageLoader.getInstance().cancelDisplayTask(imageView);
            imageView.setImageResource(R.mipmap.ic_default);
        }
        // With a null or empty list, all three slots keep the placeholder from the reset above.
        if (videoBean.thumbnails != null && !videoBean.thumbnails.isEmpty()) {
            // At most three URLs are used and any extras are ignored. With fewer URLs, the
            // remaining slots stay on the placeholder; for example, two URLs leave the third slot
            // unchanged.
            for (int i = 0; i < Math.min(videoBean.thumbnails.size(), imageArray.length); i++) {
                if (!TextUtils.isEmpty(videoBean.thumbnails.get(i))) {
                    // The options and the listener both use the same placeholder, so the view
                    // shows it while the request runs rather than any older bitmap.
                    ImageLoader.getInstance().displayImage(videoBean.thumbnails.get(i), imageArray[i], MyApplication.initDisplayImageOptions(context, R.mipmap.ic_default), new ImageLoadingListenerAdapter() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            ((ImageView) view).setImageResource(R.mipmap.ic_default);
                        }
                    });
                } else {
                    // An empty URL string gets no load request and the slot shows the placeholder.
                    imageArray[i].setImageResource(R.mipmap.ic_default);
                }
            }
        }
    }
}
