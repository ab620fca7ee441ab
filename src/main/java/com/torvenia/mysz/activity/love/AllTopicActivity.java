/*
 * Builds one tab per nav category: it loads the categories once through LoveBiz.obtainNav, creates
 * an AllFollowFragment for each category id, and puts them in a ViewPager headed by MyIndicator3.
 * Titles and fragments are filled in the same loop, so tab i shows category i. When the screen is
 * destroyed it broadcasts follow_topic_refrest.
 */
package com.torvenia.mysz.activity.love;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.torvenia.mydevtool.base.BaseActivity;
import com.torvenia.mydevtool.base.BaseFragment;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.love.biz.LoveBiz;
import com.torvenia.mysz.activity.love.model.NavBean;
import com.torvenia.mysz.utils.TabFragmentPagerAdapter;
import com.torvenia.mysz.view.MyIndicator3;

import java.util.ArrayList;
import java.util.List;

public class AllTopicActivity extends BaseActivity {

    private MyIndicator3 indicador;
    private ViewPager viewPager;
    private AllFollowFragment essenceFragment;
    String[] titles;
    private ArrayList<BaseFragment> list;
    private TabFragmentPagerAdapter viewPagerAdapter;
    private List<NavBean> navList;

    @Override
    public int getContentView() {
        return R.layout.activity_all_topic;
    }

    @Override
    public void initView() {
        indicador = (MyIndicator3) getView(R.id.indicador);
        viewPager = (ViewPager) getView(R.id.pager);
        indicador.setLineheight(0);
    }

    @Override
    public void initListener() {

    }



    @Override
    public void initData() {
        LoveBiz.getIntsance().obtainNav(AllTopicActivity.this,new AsyncHttpClientUtil.OnHttpRequestListener<List<NavBean>>() {
            @Override
            public void onHttpRequest(int what, String error, List<NavBean> navList) {
                // A null or empty answer leaves the pager with no adapter and the screen with no
                // tabs.
                if (navList!=null && !navList.isEmpty()){
                    AllTopicActivity.this.navList=navList;
                    titles = new String[navList.size()];
                    list = new ArrayList<>();
                    for (int i = 0; i < navList.size(); i++) {
                        NavBean bean = navList.get(i);
                        titles[i] = bean.navName;
                        // essenceFragment is overwritten on each pass and ends up holding the last
                        // category's fragment; the list keeps all of them.
                        essenceFragment= new AllFollowFragment(bean.id);

                        list.add(essenceFragment);
                    }

                    // Titles go to the indicator before setViewPager links it to the pager, which
                    // needs the adapter already set.
                    indicador.setTextColor(titles,true,false);
                    viewPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), list,titles);
                    viewPager.setAdapter(viewPagerAdapter);
                    indicador.setViewPager(viewPager);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Sent on every destroy and before super.onDestroy, so receivers hear of it while this
        // activity still exists.
        sendBroadcast(new Intent("follow_topic_refrest"));
        super.onDestroy();
    }
}
