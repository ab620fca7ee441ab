/*
 * Binds an EventBean to an event card. The card has a banner image held to a fixed aspect ratio,
 * the title, the address, a status badge, a time range, and a row of tag labels built at runtime.
 * refreshUi is the only entry point and rebuilds the tag row on every call. Tapping the image
 * opens the event's url in WebContentNewActivity.
 */
package com.torvenia.mysz.activity.home.adapter.viewholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.torvenia.mydevtool.model.BaseBean;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.common.WebContentNewActivity;
import com.torvenia.mysz.activity.home.model.EventBean;

public class EventHolder extends com.torvenia.mydevtool.base.BaseViewHolder{
    private ImageView image;
    private TextView title;
    private TextView tvLocation;
    private TextView time;
    private LinearLayout llText;
    private TextView tvStatus;

    private RelativeLayout ll_video;

    public EventHolder(Context context, View itemView) {
        super(context, itemView);
        ll_video = (RelativeLayout) getView(itemView, R.id.ll_video);
        title = (TextView)getView(itemView,R.id.title);
        tvLocation = (TextView)getView(itemView,R.id.tv_location);
        time = (TextView)getView(itemView,R.id.time);
        tvStatus = (TextView)getView(itemView,R.id.tv_status);
        image = (ImageView)getView(itemView,R.id.image);
        llText = (LinearLayout) getView(itemView, R.id.ll_text);
    }

    @Override
    public void refreshUi(int position, BaseBean baseBean) {
        super.refreshUi(position, baseBean);

        final EventBean model = (EventBean) baseBean;

        // The banner is the screen width less 15dp on each side, and its height keeps a 345:150
        // ratio. For example, a 1080px screen at density 3 gives 990px wide, and 990 * 150 / 345 =
        // 430px high after integer division.
        int screenWidth = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(15 * 2);
        int height = screenWidth * 150 / 345;
        // This cast requires the parent of ll_video to be a LinearLayout.
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) ll_video.getLayoutParams();
        llp.height = height;
        ll_video.setLayoutParams(llp);

        title.setText(model.title);
        tvLocation.setText(model.address);
        // Only statuses 0, 1 and 2 are mapped. Any other value leaves the text and background from
        // the previous bind.
        if (model.status == 0) {
            tvStatus.setText("未开始");
            tvStatus.setBackgroundResource(R.drawable.gray_radius_shape);
        } else if (model.status == 1) {
            tvStatus.setText("进行中");
            tvStatus.setBackgroundResource(R.drawable.red_shape);
        } else if (model.status == 2) {
            tvStatus.setText("已结束");
            tvStatus.setBackgroundResource(R.drawable.gray_radius_shape);
        }
        Glide.with(context).load(model.imageUrl).placeholder(R.mipmap.ic_nor_events).error(R.mipmap.ic_nor_events)
                .into(image);

        // Both ends are shown exactly as stored, joined by a hyphen.
        time.setText(model.beginTime + "-" + model.endTime);


        // Clears the labels from a previous bind so they do not pile up on a reused view.
        llText.removeAllViews();

        // model.tag must not be null. The loop stops at the first empty tag, so no tag after it is
        // shown.
        for (int i = 0; i < model.tag.size(); i++) {
            String text = model.tag.get(i);
            if (StringUtils.isEmpty(text)) {
                break;
            }

            TextView tv = new TextView(context);
            // TextView.setTextSize(float) takes sp. The padding and margin below are raw pixels.
            tv.setTextSize(14);
            tv.setText(model.tag.get(i));
            tv.setPadding(5, 0, 5, 0);
            tv.setTextColor(Color.WHITE);
            tv.setBackgroundResource(R.drawable.black_shape);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(10,0,0,0);
            tv.setLayoutParams(lp);
            llText.addView(tv);
        }


        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event's url is passed under the extra name "url".
                context.startActivity(new Intent(context, WebContentNewActivity.class).putExtra("url",model.url));
            }
        });
    }
}
