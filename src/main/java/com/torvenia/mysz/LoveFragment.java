/*
 * Hosts two tabbed child pages, a topic list and a follow list, in a ViewPager bound to a
 * MyIndicator2 tab strip, plus a button for writing a new post. Posting needs a network, and an OK
 * result from the posting screen signals TopicFragment through its static handler.
 */
package com.torvenia.mysz;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torvenia.mydevtool.base.BaseFragment;
import com.torvenia.mydevtool.utils.ToastUtils;
import com.torvenia.mysz.activity.home.PostingDetailActivity;
import com.torvenia.mysz.activity.love.FollowFragment;
import com.torvenia.mysz.activity.love.TopicFragment;
import com.torvenia.mysz.utils.Utils;
import com.torvenia.mysz.view.MyIndicator2;

import java.util.ArrayList;

public class LoveFragment extends BaseFragment {


    private TopicFragment topicFragment;
    private MyFragmentAdapter viewPagerAdapter;
    private ViewPager viewPager;
    private ArrayList<BaseFragment> list;
    private FollowFragment essenceFragment;
    private MyIndicator2 indicador;
    /**
     * Tab labels for the indicator; their count also sets the adapter's page count, so it must
     * match the size of list.
     */
    String[] titles = {"话题","关注"};
    private ImageView image_submit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View itemView = View.inflate(getActivity(), R.layout.fragment_love, null);
        // The top spacer is hidden below API level 19 and shown from 19 upward.
        getView(itemView, R.id.topline).setVisibility(Build.VERSION.SDK_INT < 19 ? View.GONE : View.VISIBLE);
        initView(itemView);
        return itemView;
    }

    private void initView(View itemView) {
        image_submit = getView(itemView, R.id.image_submit);
        indicador = getView(itemView, R.id.indicador);
        indicador.setTitles(titles);
        // Passes 0 as the indicator line height.
        indicador.setLineheight(0);
        viewPager = getView(itemView, R.id.pager);
        list = new ArrayList<BaseFragment>();
        topicFragment = new TopicFragment();
        essenceFragment = new FollowFragment();
        //添加左边fragment
        list.add(topicFragment);
        //添加右边fragment
        list.add(essenceFragment);
        //填充适配器
        viewPagerAdapter = new MyFragmentAdapter(getChildFragmentManager());
        // The child fragment manager keeps both pages nested in this fragment's lifecycle.
        viewPager.setAdapter(viewPagerAdapter);
        //绑定viewpager 和indicator
        indicador.setViewPager(viewPager);


        image_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network only a toast is shown and no screen opens.
                if(!Utils.isNetworkAvailable(getActivity())){
                    ToastUtils.showToast(getActivity(),R.string.no_net);
                }else {
                    // Request code 1 marks the posting screen, whose result arrives in
                    // onActivityResult.
                    startActivityForResult(new Intent(getActivity(),PostingDetailActivity.class),1);
                }

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts to any RESULT_OK without checking the request code, sending message 1 to
        // TopicFragment's static handler.
        if(resultCode == Activity.RESULT_OK){
            TopicFragment.handler.sendEmptyMessage(1);
        }
    }

    /**
     * fragmentPager
     */
    class MyFragmentAdapter extends FragmentStatePagerAdapter {

        /**
         * Pages come from the enclosing fragment's list, in order: topic at 0, follow at 1.
         */
        public MyFragmentAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }


        @Override
        public Fragment getItem(int position) {
            // Position indexes list directly, so only positions below getCount, 0 and 1, are
            // valid.
            return list.get(position);
        }


        @Override
        public int getCount() {
            // Two titles give two pages.
            return titles  == null ? 0:titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Pages report an empty title; the visible labels come from the titles set on the
            // indicator.
            return "";
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
            // so pages are destroyed and requested again from getItem.
            return POSITION_NONE;
        }
    }

}
