package com.torvenia.mydevtool.base;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * Pager adapter over views made in advance, one per page. instantiateItem adds the page's view
 * to the pager and lets loadData fill it.
 */
public class MyBaseViewPagerAdapter extends PagerAdapter {

    protected List<View> views;

    public MyBaseViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        View view = views.get(position);
        ((ViewPager) container).addView(view);
        loadData(view, position);
        return view;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    /** Fills the page's view; does nothing unless overridden. */
    public void loadData(View convertView, int position) {
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T getView(View view, int id) {
        return (T) view.findViewById(id);
    }
}
