/*
 * Hosts three tabs, Fun, Events and FAQ, in a ViewPager linked to a MyIndicator3 tab strip.
 */
package com.torvenia.mysz.activity.home;

import android.support.v4.view.ViewPager;

import com.torvenia.mydevtool.base.BaseActivity;
import com.torvenia.mydevtool.base.BaseFragment;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.EventsFragment;
import com.torvenia.mysz.utils.TabFragmentPagerAdapter;
import com.torvenia.mysz.view.MyIndicator3;

import java.util.ArrayList;

public class InsuzhouActivity extends BaseActivity {

    private MyIndicator3 indicador;
    private ViewPager viewPager;
    private ArrayList<BaseFragment> list;
    private TabFragmentPagerAdapter viewPagerAdapter;
    String[]titles={"Fun","Events","FAQ"};

    @Override
    public int getContentView() {
        return R.layout.activity_isu_zhou;
    }

    @Override
    public void initView() {
        indicador = (MyIndicator3) getView(R.id.indicador);
        indicador.setTextColor(titles,false,true);
        indicador.setLineheight(0);
        viewPager = (ViewPager) getView(R.id.pager);
        list = new ArrayList<>();
        // The first and third tabs are both FunFragment, given "28" and "35". The order of the
        // list must match titles, because the adapter receives both arrays.
        list.add(new FunFragment("28"));
        list.add(new EventsFragment());
        list.add(new FunFragment("35"));
        viewPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), list, titles);

        viewPager.setAdapter(viewPagerAdapter);
        indicador.setViewPager(viewPager);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }
}
