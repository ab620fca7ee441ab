/*
 * Serves a fixed list of prebuilt Views to a ViewPager, using each View itself as its page key,
 * which is why isViewFromObject is an identity check. instantiateItem adds the view to the
 * container and destroyItem removes it, while getCount reads the list directly, so the list must
 * be non-null.
 */
package com.torvenia.mysz.activity.love.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class TopImageAdapter extends PagerAdapter {
    private List<View> myList;
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(myList.get(position));
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (myList != null && myList.get(position) != null) {
            container.addView(myList.get(position), 0);
        }
        return myList.get(position);
    }

    public TopImageAdapter(List<View> myList) {
        this.myList = myList;
    }
    @Override
    public int getCount() {
        return myList.size();
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
