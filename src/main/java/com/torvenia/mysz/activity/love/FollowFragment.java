/*
 * Sets up a two-tab pager of followed topics and followed people, with MyIndicator3 as its tab
 * strip. Both page fragments are created in initView and passed in order with the titles to
 * TabFragmentPagerAdapter. It uses the child fragment manager because the pages live inside this
 * fragment.
 */
package com.torvenia.mysz.activity.love;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvenia.mydevtool.base.BaseFragment;
import com.torvenia.mysz.R;
import com.torvenia.mysz.utils.TabFragmentPagerAdapter;
import com.torvenia.mysz.view.MyIndicator3;

import java.util.ArrayList;

public class FollowFragment extends BaseFragment {



    private MyIndicator3 indicador;
    private ViewPager viewPager;
    private FollowPeopleFragment essenceFragment;
    private FollowTopicFragment topicFragment;
    /**
     * The title order must match the page order in initView: topics first, people second.
     */
    String[] titles = {"关注的话题","关注的人物"};
    private ArrayList<BaseFragment> list;
    private TabFragmentPagerAdapter viewPagerAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout=View.inflate(getActivity(), R.layout.fragment_follow,null);
        initView(layout);
        return layout;
    }



    private void initView(View layout) {
        indicador = (MyIndicator3) getView(layout,R.id.indicador);
        // Tab texts are set before setViewPager links the indicator to the pager, once its adapter
        // exists.
        indicador.setLineheight(0);
        indicador.setTextColor(titles,true,true);
        viewPager = (ViewPager) getView(layout,R.id.pager);
        list = new ArrayList<>();
        topicFragment=new FollowTopicFragment();
        essenceFragment=new FollowPeopleFragment();
        list.add(topicFragment);
        list.add(essenceFragment);
        // The child fragment manager ties the page fragments to this fragment's lifecycle instead
        // of the activity's.
        viewPagerAdapter=new TabFragmentPagerAdapter(getChildFragmentManager(),list,titles);
        viewPager.setAdapter(viewPagerAdapter);
        indicador.setViewPager(viewPager);
    }
}
