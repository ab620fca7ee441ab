/*
 * Hosts the news channels as swipeable pages under a title indicator, one SoZhouFragment per
 * channel. initView builds a Handler that reruns initData on REFRESH_NAV and publishes it in the
 * static handler field for other code to post to. initData draws the tabs from serverList, or
 * fetches channels when that list is empty and fills serverList from the reply. The add button
 * opens a SetChannelDialog over serverList and listMore, and setData takes edited lists back and
 * redraws.
 */
package com.torvenia.mysz.activity.home;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.torvenia.mydevtool.base.BaseActivity;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.channel.SetChannelDialog;
import com.torvenia.mysz.activity.channel.sort.ChannelItem;
import com.torvenia.mysz.activity.home.biz.ChannelBean;
import com.torvenia.mysz.activity.home.biz.NewsBiz;
import com.torvenia.mysz.view.MyIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 苏州
 */

public class SuZhouActivity extends BaseActivity implements SetChannelDialog.OnDisMissListener {
    /**
     * Message code that makes the published handler rerun initData.
     */
    public static final int REFRESH_NAV = 0x003;
    private int pics[] = {R.mipmap.ic_launcher, R.mipmap.ic_launcher, R.mipmap.ic_launcher, R.mipmap.ic_launcher, R.mipmap.ic_launcher, R.mipmap.ic_launcher};
    private ImageView image_add;
    private MyIndicator indicador;
    private ViewPager viewPager;
    private SoZhouFragment itemfragment;
    private MyFragmentAdapter viewPagerAdapter;
    private String[] titles;
    private SetChannelDialog channelMenuDialog;
    List<ChannelItem> serverList = new ArrayList<ChannelItem>();
    List<ChannelItem> listMore = new ArrayList<ChannelItem>();
    /**
     * Static so code outside this activity can post REFRESH_NAV; onDestroy clears it only while it
     * still points to this instance's handler.
     */
    public static Handler handler;
    private Handler ownHandler;
    private List<ChannelBean> list;

    public SuZhouActivity() {
    }

    public int getContentView() {
        return R.layout.suzhou_activity;
    }

    public void initView() {
        image_add = (ImageView) getView(R.id.image_add);
        indicador = (MyIndicator) getView(R.id.indicador);
        viewPager = (ViewPager) getView(R.id.pager);
        indicador.setLineheight(0.0F);
        this.upData();
    }

    private void upData() {
        // ownHandler keeps this instance's own reference, so onDestroy can tell whether the static
        // field has since been replaced.
        this.handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case REFRESH_NAV:
                        SuZhouActivity.this.initData();
                }

                super.handleMessage(msg);
            }
        };
        this.ownHandler = handler;
    }

    public void initListener() {
        this.image_add.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_add:
                // Any open dialog is dismissed first so only one is on screen.
                if (this.channelMenuDialog != null) {
                    this.channelMenuDialog.dismiss();
                    this.channelMenuDialog = null;
                }

                // The dialog works on the current selected and extra channel lists and reports
                // back to this activity when it closes.
                this.channelMenuDialog = new SetChannelDialog(this, this.serverList, this.listMore);
                this.channelMenuDialog.onDisMissListener = this;
                this.channelMenuDialog.show();
            default:
        }
    }

    public void initData() {
        if (this.serverList != null && this.serverList.size() > 0) {
            this.titles = new String[this.serverList.size()];

            // The adapter and indicator are rebuilt on each pass; the last pass sets them with the
            // complete titles array.
            for (int i = 0; i < this.serverList.size(); ++i) {
                this.titles[i] = ((ChannelItem) this.serverList.get(i)).name;
                this.indicador.setTitles(this.titles);
                this.viewPagerAdapter = new MyFragmentAdapter(this.getSupportFragmentManager());
                this.viewPager.setAdapter(this.viewPagerAdapter);
                this.indicador.setViewPager(this.viewPager);
            }
        } else {
            // Runs only while serverList is empty, so the items appended below do not stack onto
            // an earlier list.
            NewsBiz.getIntsance().obtainNews(SuZhouActivity.this, "3", new AsyncHttpClientUtil.OnHttpRequestListener<List<ChannelBean>>() {
                @Override
                public void onHttpRequest(int code, String message, List<ChannelBean> entity) {
                    if (entity != null) {
                        SuZhouActivity.this.list = entity;
                        SuZhouActivity.this.titles = new String[entity.size()];

                        for (int i = 0; i < entity.size(); ++i) {
                            ChannelItem item = new ChannelItem();
                            ChannelBean bean = entity.get(i);
                            // Channel ids must be numeric strings; Integer.parseInt throws
                            // NumberFormatException otherwise.
                            item.id = Integer.parseInt(bean.id);
                            item.name = bean.name;
                            // Fetched channels all start as selected, with an empty Url and
                            // NodeType 0.
                            item.selected = 1;
                            item.Url = "";
                            item.NodeType = 0;
                            SuZhouActivity.this.titles[i] = ((ChannelBean) entity.get(i)).name;
                            SuZhouActivity.this.serverList.add(item);
                        }

                        SuZhouActivity.this.indicador.setTitles(SuZhouActivity.this.titles);
                        SuZhouActivity.this.viewPagerAdapter = new MyFragmentAdapter(SuZhouActivity.this.getSupportFragmentManager());
                        SuZhouActivity.this.viewPager.setAdapter(SuZhouActivity.this.viewPagerAdapter);
                        SuZhouActivity.this.indicador.setViewPager(SuZhouActivity.this.viewPager);
                    }
                }
            });
        }

    }

    public void setData(List<ChannelItem> serverItems, List<ChannelItem> addItems) {
        // listMore is always replaced, even with null; serverList and the tabs change only when
        // serverItems is non-empty.
        this.listMore = addItems;
        if (serverItems != null && serverItems.size() > 0) {
            this.serverList = serverItems;
            this.initData();
        }

    }

    protected void onDestroy() {
        if (ownHandler != null) {
            // Drops pending REFRESH_NAV messages so initData does not run after this activity is
            // gone.
            ownHandler.removeCallbacksAndMessages(null);
            if (handler == ownHandler) {
                handler = null;
            }
            ownHandler = null;
        }
        super.onDestroy();
    }

    /**
     * Creates a fresh SoZhouFragment per page from that channel's id; the page count follows the
     * titles array.
     */
    class MyFragmentAdapter extends FragmentStatePagerAdapter {
        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        public Fragment getItem(int position) {
            if (SuZhouActivity.this.serverList != null && SuZhouActivity.this.serverList.size() > 0) {
                return new SoZhouFragment(SuZhouActivity.this.serverList.get(position).id + "");
            } else {
                // Used when serverList is empty, reading the raw fetched channel list.
                return new SoZhouFragment(SuZhouActivity.this.list.get(position).id);
            }
        }

        public int getCount() {
            return SuZhouActivity.this.titles == null ? 0 : SuZhouActivity.this.titles.length;
        }

        public CharSequence getPageTitle(int position) {
            // Returns empty page titles; the indicator gets its titles from setTitles instead.
            return "";
        }

        public int getItemPosition(Object object) {
            // -2 is POSITION_NONE, so every page is dropped and recreated when the adapter's data
            // changes.
            return -2;
        }
    }
}
