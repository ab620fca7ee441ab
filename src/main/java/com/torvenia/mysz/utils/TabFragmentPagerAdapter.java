/*
 * Feeds a ViewPager from a caller-supplied list of fragments and a parallel title array. The pager
 * asks getCount for the number of pages, getItem for each page and getPageTitle for its tab label.
 * Both are held by reference, not copied.
 */
package com.torvenia.mysz.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.torvenia.mydevtool.base.BaseFragment;

import java.util.ArrayList;

/**
 * Pages of fragments with their tab titles; titles[i] belongs to fragments.get(i).
 */
public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<BaseFragment> fragments;
    private String[] titles;

    public TabFragmentPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages instead of throwing.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A missing title array, or a position past its end, gives an empty label, so titles may
        // be shorter than the list. For example, three fragments with two titles leave page 2
        // unlabelled.
        return titles != null && position < titles.length ? titles[position] : "";
    }
}
