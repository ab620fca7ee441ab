/*
 * Banner pager adapter: the pages are the given views, and headPics supplies the image for each
 * page by position.
 */
package com.torvenia.mysz.adapter;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.torvenia.mydevtool.application.BaseApplication;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.home.model.NewListBean;
import com.torvenia.mysz.view.ViewPagerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyViewPagerAdapter extends ViewPagerAdapter {

    public List<NewListBean> headPics;

    public MyViewPagerAdapter(List<View> list, start listener) {
        super(list, listener);
    }

    public MyViewPagerAdapter(List<View> list, List<NewListBean> headPics) {
        super(list, null);
        this.headPics=headPics;
    }

    /**
     * Adds the page at position to the pager and shows the first thumbnail of the headPics entry
     * with the same index, so headPics needs at least as many entries as the view list.
     */
    @Override
    public Object instantiateItem(View container, final int position) {
        ((ViewPager) container).addView(list.get(position));
        View inflate = list.get(position);
        ImageView imageview = (ImageView) inflate.findViewById(R.id.imageview);
        // A bean with no thumbnails leaves the layout's own image in place; an empty first URL
        // shows the default banner instead.
        if(headPics.get(position).thumbnails==null||headPics.get(position).thumbnails.isEmpty())return inflate;
        if (!TextUtils.isEmpty(headPics.get(position).thumbnails.get(0))) {
            ImageLoader.getInstance().displayImage(headPics.get(position).thumbnails.get(0), imageview, BaseApplication.options);
        }else {
            imageview.setImageResource(R.mipmap.ic_banner_default);
        }
        return inflate;
    }
}
