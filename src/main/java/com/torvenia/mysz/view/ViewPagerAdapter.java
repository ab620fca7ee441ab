package com.torvenia.mysz.view;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * Pager adapter over a ready-made list of page views. Subclasses bind each page in
 * instantiateItem(View, int); the default one only adds the page, and a tap on the last page
 * reports to the {@link start} listener (a guide that ends with a "start" page).
 */
public class ViewPagerAdapter extends PagerAdapter {

    /**
     * Told when the last page is tapped.
     */
    public interface start {
        void start();
    }

    protected List<View> list;
    protected start listener;

    public ViewPagerAdapter(List<View> list, start listener) {
        this.list = list;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        View view = list.get(position);
        ((ViewPager) container).addView(view);
        if (listener != null && position == list.size() - 1) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.start();
                }
            });
        }
        return view;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }
}
