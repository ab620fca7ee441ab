/*
 * Shows a list of events, one row per EventBean, and opens the event's page on tap. setData stores
 * the list and redraws. getItemViewType picks a layout per row from whether the bean has an image
 * URL, and onCreateViewHolder inflates that layout into an EventsHolder. onBindViewHolder fills
 * the row through refreshUi and attaches a click listener that starts WebContentAcitvity with the
 * bean's url under the extra key "url".
 */
package com.torvenia.mysz.activity.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.torvenia.mydevtool.base.BaseViewHolder;
import com.torvenia.mydevtool.base.BaseViewHolderAdapter;
import com.torvenia.mydevtool.model.BaseBean;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.common.WebContentAcitvity;
import com.torvenia.mysz.activity.home.model.EventBean;
import com.torvenia.mysz.view.ColorFilterImageView;

import java.util.List;

public class EventsAdapter extends BaseViewHolderAdapter {

    /**
     * Held by reference as passed to setData, not copied; while it is null the adapter reports no
     * rows.
     */
    public List<EventBean> mlist;

    public EventsAdapter(Context context) {
        super(context);
    }

    public void setData(List<EventBean> mlist){
        this.mlist = mlist;
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getViewHolderByViewType(viewType, parent);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Declared final so the anonymous click listener below can capture this row's bean.
        final EventBean baseBean = mlist.get(position);
        holder.refreshUi(position, baseBean);
        if(holder.itemView!=null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBean eventBean = (EventBean) baseBean;
                    // Started from the adapter's context; the address travels under the "url"
                    // extra key.
                    context.startActivity(new Intent(context,WebContentAcitvity.class).putExtra("url",eventBean.url));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mlist == null?0:mlist.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Rows without an image URL get type 1 and the item_events_no_icon layout; all others get
        // type 0 and item_events. For example an empty or null imageUrl gives 1.
        EventBean baseBean = mlist.get(position);
        if(StringUtils.isEmpty(baseBean.imageUrl)){
           return 1;
        }else
       return  0;


    }

    /**
     * inflate receives the parent with attachToRoot false, so the parent's layout parameters apply
     * while adding the view is left to the list.
     */
    private BaseViewHolder getViewHolderByViewType(int viewType, ViewGroup parent) {
        if (viewType==0){
            return new EventsHolder(context, LayoutInflater.from(context).inflate(R.layout.item_events, parent, false));
        }else
        if (viewType==1){
            return new EventsHolder(context, LayoutInflater.from(context).inflate(R.layout.item_events_no_icon, parent, false));
        }else {
            return null;
        }


    }


    public class EventsHolder extends BaseViewHolder {

        private TextView news_title;
        private TextView news_comefrom;
        private TextView news_time;
        private ColorFilterImageView news_image;
        private TextView tv_status;
        private View itemView;

        public EventsHolder(Context context, View view) {
            super(context, view);
            this.itemView = view;
            news_image = (ColorFilterImageView) getView(view,R.id.news_image);
            news_title = (TextView) getView(view, R.id.news_title);
            news_comefrom = (TextView) getView(view, R.id.news_comefrom);
            news_time = (TextView) getView(view, R.id.news_time);
            tv_status= (TextView) getView(view, R.id.tv_status);
        }

        @Override
        public void refreshUi(int position, BaseBean baseBean) {
            EventBean eventBean = (EventBean) baseBean;
            news_title.setText(eventBean.title);
            news_comefrom.setText(eventBean.address);
            // Start and end are joined with a hyphen, so a begin of "10:00" and an end of "12:00"
            // show as "10:00-12:00".
            news_time.setText(eventBean.beginTime+"-"+eventBean.endTime);
            // The image is requested only for non-empty URLs, which are exactly the type 0 rows;
            // ic_default shows while loading and on failure.
            if(!StringUtils.isEmpty(eventBean.imageUrl)){
                Glide.with(context).load(eventBean.imageUrl).placeholder(R.mipmap.ic_default).error(R.mipmap.ic_default).into(news_image);
            }
            // Status 1 shows an orange "Register" badge, 0 a gray "Not Started", and any other
            // value, such as 2, a gray "Event Closed".
            if(eventBean.status==1){//status 1是可以注册 0是未开始 其他是结束
                tv_status.setText("Register");
                tv_status.setBackgroundResource(R.drawable.circle_orange_small_shape);
            }else{
                if (eventBean.status==0) {
                    tv_status.setText("Not Started");//未开始
                    tv_status.setBackgroundResource(R.drawable.gray_radius_shape);
                }else {
                    tv_status.setText("Event Closed");//结束
                    tv_status.setBackgroundResource(R.drawable.gray_radius_shape);
                }
            }

        }
    }
}
