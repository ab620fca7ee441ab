/*
 * Binds a full-width article ad. convertView finds the title and image views and keeps the root
 * view. refreshNewsData then fills them from a NewListBean and makes a tap hand the bean to
 * BannerRedirectUtils.recirect.
 */
package com.torvenia.mysz.activity.home.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvenia.mydevtool.model.BaseBean;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.BannerRedirectUtils;
import com.torvenia.mysz.activity.home.model.NewListBean;
import com.torvenia.mysz.application.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 文章广告类型,通栏
 *
 */
public class GeneralizeGViewHolder extends BaseViewHolder {
    private View itemView;
    private TextView tv_title;
    private ImageView image_phone;

    public GeneralizeGViewHolder(Context context) {
        super(context);
    }

    @Override
    public void convertView(int i, View view) {
        tv_title = (TextView) getView(view, R.id.tv_title);
        image_phone = (ImageView) getView(view, R.id.image_phone);
        this.itemView = view;
    }


    @Override
    public void refreshNewsData(List<BaseBean> list, int i) {
        BaseBean baseBean = list.get(i);

        // Any other bean type is ignored, which leaves the views and click listener from an
        // earlier bind in place.
        if (baseBean instanceof NewListBean){
            final NewListBean bean = (NewListBean) baseBean;
            //region 初始化
            initData(bean);
            //endregion

            //region 条目监听
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BannerRedirectUtils.recirect(context,bean);
                }
            });
            //endregion
        }
    }

    //region 初始化
    private void initData(NewListBean bean) {
        tv_title.setText(bean.Title);
        // Loads the bean's Photo through Universal Image Loader with the app-wide options, next to
        // its Title text.
        ImageLoader.getInstance().displayImage(bean.Photo,image_phone, MyApplication.options);
    }
    //endregion

    @Override
    public void refreshData(List<NewListBean> dtas, int position) {

    }
}
