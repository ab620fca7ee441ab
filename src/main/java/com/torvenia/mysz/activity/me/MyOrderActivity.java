/*
 * Shows the user's orders in three swipeable tabs. Each tab is an OrderFragment built with its own
 * number, and the titles in mTitles match the fragments by position. Any holder of the static
 * mhandle can rebuild all three pages by sending message 100. The adapter's item ids are offset by
 * pageBase, so the pager creates fresh fragments instead of reattaching old ones. The visible page
 * is tracked so activity results can be forwarded to it, and a service button dials a phone number
 * fetched from the server and kept in app storage.
 */
package com.torvenia.mysz.activity.me;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.torvenia.mydevtool.application.BaseApplication;
import com.torvenia.mydevtool.base.BaseActivity;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.me.biz.MeBiz;
import com.torvenia.mysz.activity.me.fragment.OrderFragment;
import com.torvenia.mysz.utils.TextFontUtils;
import com.torvenia.mysz.utils.ViewFindUtils;
import com.torvenia.mysz.view.ColorFilterImageView;

import java.util.ArrayList;

/**
 * 我的订单
 *
 */
public class MyOrderActivity extends BaseActivity implements OnTabSelectListener {
    private ViewPager viewPager;
    private SlidingTabLayout tab_layout;
    private MyPagerAdapter mAdapter;
private TextView tv_service,tv_title;
    private Fragment currentFragment;
    /**
     * This activity's own Handler, kept so onDestroy can clear it even after mhandle has been
     * pointed elsewhere.
     */
    private Handler ownHandle;
    /**
     * Offset added to each page position to form item ids; starts at 0 and grows by the page count
     * on every rebuild.
     */
    private long pageBase;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Titles for positions 0 to 2, in the same order as the fragments added to mFragments.
     */
    private final String[] mTitles = {"全部", "已付款","待付款"};

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is created after super.onCreate and is also published through the static
        // mhandle.
        update();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending messages are dropped so a rebuild never runs on a destroyed activity; mhandle is
        // cleared only if no newer instance has replaced it.
        ownHandle.removeCallbacksAndMessages(null);
        if (mhandle == ownHandle) mhandle = null;
    }

    private void update(){
        mhandle = ownHandle = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what==100){
                    // New ids so the adapter creates the new pages instead of reusing the old ones.
                    pageBase += mFragments.size();
                    mFragments.clear();
                    mFragments.add(new OrderFragment(9));
                    mFragments.add(new OrderFragment(1));
                    mFragments.add(new OrderFragment(0));

                    // A new adapter is set so the pager asks again for every page, and the tab
                    // strip is rebound to it.
                    mAdapter = new MyPagerAdapter(getSupportFragmentManager());
                    viewPager.setAdapter(mAdapter);
                    tab_layout.setViewPager(viewPager, mTitles);
                    tab_layout.setOnTabSelectListener(MyOrderActivity.this);
                    currentFragment = mFragments.get(0);
                }
            }
        };
    }
    @Override
    public int getContentView() {
        return R.layout.activity_my_order;
    }

    @Override
    public void initView() {
        tv_title=(TextView)getView(R.id.tv_title);
        tv_service=(TextView)getView(R.id.tv_service);
        TextFontUtils.setFonts(this,tv_title);
        View decorView = getWindow().getDecorView();
        viewPager = ViewFindUtils.find(decorView, R.id.viewPager);
        tab_layout = ViewFindUtils.find(decorView, R.id.tab_layout);
        // The indicator and selected-tab text use gray 0xFF888888 while
        // ColorFilterImageView.isFilter is set, otherwise the red_text colour.
        tab_layout.setIndicatorColor(ColorFilterImageView.isFilter?0xFF888888:getResources().getColor(R.color.red_text));
        tab_layout.setTextSelectColor(ColorFilterImageView.isFilter?0xFF888888:getResources().getColor(R.color.red_text));
        mFragments.add(new OrderFragment(9));
        mFragments.add(new OrderFragment(1));
        mFragments.add(new OrderFragment(0));

        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);
        tab_layout.setViewPager(viewPager, mTitles);
        tab_layout.setOnTabSelectListener(this);
        currentFragment = mFragments.get(0);
        // Swipes update currentFragment here and tab taps update it in onTabSelect, keeping it in
        // step with the visible page.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentFragment = mFragments.get(position);
            }
        });
    }

    @Override
    public void initListener() {
	tv_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the number saved by initData; while none has been saved the default is
                // empty and the tap does nothing.
                String phone = BaseApplication.obtainData(MyOrderActivity.this,"service_phone","");
                if (!TextUtils.isEmpty(phone)) {
                    // The dial action opens the dialer with the number filled in, leaving the user
                    // to place the call.
                    Intent phoneIntent = new Intent("android.intent.action.DIAL");
                    phoneIntent.setData(Uri.parse("tel:" + phone));
                    startActivity(phoneIntent);
                }
            }
        });
    }

    @Override
    public void initData() {
        // Only a 200 response stores the number, so a failed request keeps any number saved
        // earlier.
        MeBiz.getInstance().getServicePhone(this, new AsyncHttpClientUtil.OnHttpRequestListener<String>() {
            @Override
            public void onHttpRequest(int code, String info, String model) {
                if (code == 200) {
                    BaseApplication.saveData(MyOrderActivity.this,"service_phone",model);
                }
            }
        });
    }

    @Override
    public void onTabSelect(int position) {
        currentFragment = mFragments.get(position);
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK return before anything else runs, the base class included;
        // OK results go to the visible page first.
        if (resultCode != RESULT_OK) return;
        if (currentFragment != null) currentFragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // With three pages, ids are 0, 1, 2 at first and 3, 4, 5 after one rebuild;
            // FragmentPagerAdapter tags fragments by this id, so new ids bypass the cached
            // fragments.
            return pageBase + position;
        }
    }
    /**
     * Points at the live activity's handler; sending what 100 to it rebuilds the pages.
     */
    public static Handler mhandle;
}
