/*
 * Lists news items (NewListBean) with a title, time, optional thumbnail and a source or footer
 * label, and passes each tap to BannerRedirectUtils.recirect with the tapped bean. getItemViewType
 * turns each bean's showType into one of two layouts, onCreateViewHolder inflates it into a
 * FunHolder, and onBindViewHolder fills it via refreshUi. setRefreashData prepares a page before
 * it is handed to setData. On refresh it carries over the old list's last item and merges
 * neighbouring showType 4 items into single beans, rewriting showType and the second-slot fields
 * of the beans it is given.
 */
package com.torvenia.mysz.activity.home.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvenia.mydevtool.base.BaseViewHolder;
import com.torvenia.mydevtool.base.BaseViewHolderAdapter;
import com.torvenia.mydevtool.model.BaseBean;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.BannerRedirectUtils;
import com.torvenia.mysz.activity.home.model.NewListBean;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.view.ColorFilterImageView;
import com.torvenia.mysz.view.ImageLoadingListenerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FunAdapter extends BaseViewHolderAdapter {

    public List<NewListBean> mlist;

    public FunAdapter(Context context) {
        super(context);
    }

    public void setData(List<NewListBean> mlist){
        this.mlist = mlist;
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getViewHolderByViewType(viewType, parent);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        final NewListBean newListBean = mlist.get(position);
        holder.refreshUi(position, newListBean);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BannerRedirectUtils.recirect(context,newListBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mlist == null?0:mlist.size();
    }

    @Override
    public int getItemViewType(int position) {
       // The mapping is inverted: showType 0 gives view type 1 (item_fun), and any other showType
       // gives 0 (item_news_default).
       return mlist.get(position).showType==0?1:0;
    }

    /**
     * getItemViewType only yields 0 or 1, so one of the two cases always assigns a holder.
     */
    private BaseViewHolder getViewHolderByViewType(int viewType, ViewGroup parent) {
        FunHolder viewHolder=null;
        switch (viewType) {
            case 1:
                viewHolder=new FunHolder(context, LayoutInflater.from(context).inflate(R.layout.item_fun, parent, false));
                break;
            case 0:
                // View.inflate with a null root attaches no parent layout parameters, unlike case
                // 1, which passes the parent.
                viewHolder= new FunHolder(context, View.inflate(context, R.layout.item_news_default, null));
                break;


        }
        return viewHolder;
    }

    public class FunHolder extends BaseViewHolder {

        private View itemView;
        private TextView news_title;
        private TextView news_comefrom;
        private TextView news_time;
        private ColorFilterImageView news_image;

        public FunHolder(Context context, View view) {
            super(context, view);
            this.itemView = view;
            news_image = (ColorFilterImageView) getView(view,R.id.news_image);
            news_title = (TextView) getView(view, R.id.news_title);
            news_comefrom = (TextView) getView(view, R.id.news_comefrom);
            news_time = (TextView) getView(view, R.id.news_time);
        }

        @Override
        public void refreshUi(int position, BaseBean baseBean) {
            NewListBean newListBean = (NewListBean) baseBean;
            news_title.setText(newListBean.title);
            news_time.setText(newListBean.publishTime);

            // Only rows with a non-zero showType load an image; showType 0 rows, which use
            // item_fun, leave news_image as it is.
            if(newListBean.showType != 0){
                news_image.setImgColorFilter();
                if(newListBean.thumbnails!=null && !newListBean.thumbnails.isEmpty()){
                    if(!TextUtils.isEmpty(newListBean.thumbnails.get(0))){
                        // The URL is stored as the view's tag so the completion callback can tell
                        // whether this view still shows the same row; a recycled view gets a new
                        // tag and the late bitmap is dropped.
                        news_image.setTag(newListBean.thumbnails.get(0));
                        ImageLoader.getInstance().displayImage(newListBean.thumbnails.get(0), news_image, MyApplication.initDisplayImageOptions(context,R.mipmap.ic_default),
                                new ImageLoadingListenerAdapter() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                        ((ImageView) view).setImageResource(R.mipmap.ic_default);
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        super.onLoadingComplete(imageUri, view, loadedImage);
                                        ImageView iv = (ImageView) view;
                                        // 只在图片地址与当前条目的tag一致时才显示
                                        if (imageUri != null && imageUri.equals(news_image.getTag())) {
                                            iv.setImageBitmap(loadedImage);
                                        }
                                    }
                                });
                    }else {
                        news_image.setImageResource(R.mipmap.ic_default);
                    }
                }else {
                    news_image.setImageResource(R.mipmap.ic_default);
                }

            }
            // A non-empty single thumbnail is requested after the thumbnails branch, into the same
            // view, with a listener that does not compare the tag.
            if(newListBean.showType != 0 && !TextUtils.isEmpty(newListBean.thumbnail)){
                ImageLoader.getInstance().displayImage(newListBean.thumbnail, news_image, MyApplication.initDisplayImageOptions(context,R.mipmap.ic_default),
                        new ImageLoadingListenerAdapter() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                ((ImageView) view).setImageResource(R.mipmap.ic_default);
                            }

                        });
            }
            String show = newListBean.footer;
            String articleFrom = newListBean.articleFrom;
            // The footer wins over articleFrom, and the literal text "null" counts as empty for
            // both. A footer shows as a badge, red or gray depending on
            // ColorFilterImageView.isFilter; an articleFrom shows as plain gray text; with
            // neither, the label is hidden.
            if(TextUtils.isEmpty(show) || "null".equals(show)){
                if(TextUtils.isEmpty(articleFrom) || "null".equals(articleFrom)){
                    news_comefrom.setVisibility(View.GONE);
                }else{
                    news_comefrom.setVisibility(View.VISIBLE);
                    news_comefrom.setText(articleFrom);
                    // Clears any badge background left on this view by a footer row it showed
                    // before.
                    news_comefrom.setBackgroundResource(0);
                    news_comefrom.setTextColor(context.getResources().getColor(R.color.text_gray));
                }

            }else{
                news_comefrom.setVisibility(View.VISIBLE);
                news_comefrom.setText(show);
                news_comefrom.setBackgroundResource(ColorFilterImageView.isFilter?R.drawable.item_gray_shape:R.drawable.item_red_shape);
                news_comefrom.setTextColor(context.getResources().getColor(ColorFilterImageView.isFilter?R.color.text_gray:R.color.red_text));

            }
        }
    }
    /**
     * Returns a new list in which each pair of adjacent showType 4 items becomes one bean. The
     * first bean keeps its own fields and receives the second's title, source, time, footer, id,
     * type and order in its fields ending in 1. A showType 4 item with no neighbour to pair with
     * becomes showType 100. The given list and its beans are changed in place.
     */
    public List<NewListBean> setRefreashData(Boolean isfresh,List<NewListBean> listlast,List<NewListBean> list){

        Boolean isAdd = false;
        int last;

        // When the old list's last item has showType 100 (left unpaired last time), it is reset to
        // 4 and put in front so it can pair with the first new item. A showType 4 item with title1
        // set was already a pair and is only re-added after merging. Anything else is put in front
        // unchanged. Example: old last A(100) and new [B(4), C(1)] give [A+B, C].
        if(isfresh && listlast!=null && !listlast.isEmpty()){
            last = listlast.size()-1;
            //旧数据列表最后一项的处理
            if(listlast.get(last).showType == 100){
                listlast.get(last).showType=4;//将旧数据列表的最后一项单图显示重新置为4
                list.add(0,listlast.get(last));
            }else if(listlast.get(last).showType == 4 && !TextUtils.isEmpty(listlast.get(last).title1)){
                isAdd=true;
            }else {
                list.add(0,listlast.get(last));
            }
        }else {
            // Without a refresh isAdd stays false, so last is never used as an index.
            last = 0;
        }
        List<NewListBean> listBeanList = new ArrayList<>();
        for(int i = 0; i<list.size();i++){
            if(list.get(i).showType == 4){
                int next = i+1;
                if(next < list.size() && list.get(next).showType == 4){
                    //相邻两项showType为4时合并显示在一行
                    NewListBean bean = list.get(i);
                    NewListBean newsBean = list.get(next);

                    bean.articleFrom1 = newsBean.articleFrom;
                    bean.publishTime1 = newsBean.publishTime;
                    bean.footer1 = newsBean.footer;
                    bean.title1 = newsBean.title;
                    bean.globalId1 = newsBean.globalId;
                    bean.articleType1 = newsBean.articleType;
                    bean.orderIndex1 = newsBean.orderIndex;

                    listBeanList.add(bean);
                    // Jumping to next makes the loop's i++ skip the partner just merged. For
                    // showTypes [4,4,4,1] the result is [pair, single now 100, the 1 item].
                    i = next;
                }else {
                    //没有可合并的相邻项时showType改为100
                    list.get(i).showType=100;
                    listBeanList.add(list.get(i));
                }
            }else{
                listBeanList.add(list.get(i));
            }
        }

        //最后判断是否需要旧数据列表的最后一个showtype为4的单图

        if(isAdd){
            // The old paired bean goes to index 0, ahead of the merged new page.
            listBeanList.add(0,listlast.get(last));
        }
        return listBeanList;

    }

}
