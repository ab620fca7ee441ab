/*
 * Shows channel tabs over a ViewPager with one SoZhouFragment per channel. Channels are fetched
 * from NewsBiz on the first load, and SetChannelDialog can replace them later. serverList holds
 * the shown channels, titles decides the page count, and listMore is the second list passed back
 * and forth with the dialog. A static Handler lets other code send REFRESH_NAV to rebuild the tabs
 * through initData, and onDestroy detaches it.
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

public class EmotionalAppealActivity extends BaseActivity implements SetChannelDialog.OnDisMissListener {
    private ImageView image_add;
    private MyFragmentAdapter viewPagerAdapter;
    private ViewPager viewPager;
    private MyIndicator indicador;
    private String[] titles;
    private SetChannelDialog channelMenuDialog;
    private SoZhouFragment itemfragment;
    private int[] pics = {
            R.mipmap.ic_launcher,
            R.mipmap.ic_launcher,
            R.mipmap.ic_launcher,
            R.mipmap.ic_launcher,
            R.mipmap.ic_launcher,
            R.mipmap.ic_launcher
    };
    /**
     * Points to this activity's handler once upData runs, so a REFRESH_NAV message sent here calls
     * initData.
     */
    public static Handler handler;
    /**
     * Kept so onDestroy can tell whether the static handler still belongs to this instance.
     */
    private Handler ownHandler;
    public static final int REFRESH_NAV = 3;
    List<ChannelItem> serverList = new ArrayList<>();
    List<ChannelItem> listMore = new ArrayList<>();
    private List<ChannelBean> list;

    @Override
    public void initView() {
        image_add = (ImageView) getView(R.id.image_add);
        indicador = (MyIndicator) getView(R.id.indicador);
        viewPager = (ViewPager) getView(R.id.pager);
        indicador.setLineheight(0);
        // The handler is created during initView, before any REFRESH_NAV can be handled.
        upData();
    }


    @Override
    public int getContentView() {
        return R.layout.suzhou_activity;
    }

    private void upData() {
        handler = ownHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case REFRESH_NAV:
                        initData();
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    @Override
    public void initListener() {
        image_add.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_add:
                // Dismisses any earlier dialog so only one is open.
                if (channelMenuDialog != null) {
                    channelMenuDialog.dismiss();
                    channelMenuDialog = null;
                }
                // The dialog gets the current lists; its result comes back through setData.
                channelMenuDialog = new SetChannelDialog(this, serverList, listMore);
                channelMenuDialog.onDisMissListener = this;
                channelMenuDialog.show();
                break;
        }
    }

    @Override
    public void initData() {
        // With channels already known, the titles are rebuilt locally with no network call;
        // otherwise they are fetched.
        if (serverList != null && serverList.size() > 0) {
            titles = new String[serverList.size()];
            for (int i = 0; i < serverList.size(); i++) {
                // titles keeps serverList's order, so page i shows channel i.
                titles[i] = serverList.get(i).name;
                indicador.setTitles(titles);
                viewPagerAdapter = new MyFragmentAdapter(getSupportFragmentManager());
                viewPager.setAdapter(viewPagerAdapter);
                indicador.setViewPager(viewPager);
            }
        } else {
            NewsBiz.getIntsance().obtainNews(this, "4", new AsyncHttpClientUtil.OnHttpRequestListener<List<ChannelBean>>() {
                @Override
                public void onHttpRequest(int errorNo, String errorMsg, List<ChannelBean> data) {
                    // A null response leaves the pager as it was.
                    if (data != null) {
                        list = data;
                        titles = new String[data.size()];
                        for (int i = 0; i < data.size(); i++) {
                            ChannelItem item = new ChannelItem();
                            ChannelBean channelBean = data.get(i);
                            // Integer.parseInt needs a numeric id; any other string throws
                            // NumberFormatException.
                            item.id = Integer.parseInt(channelBean.id);
                            item.name = channelBean.name;
                            // Each fetched channel is marked selected, with an empty Url and
                            // NodeType 0.
                            item.selected = 1;
                            item.Url = "";
                            item.NodeType = 0;
                            titles[i] = data.get(i).name;
                            // Appending here makes serverList non-empty, so the next initData
                            // takes the local branch.
                            serverList.add(item);
                        }

                        indicador.setTitles(titles);
                        // A fresh adapter is attached, so the pager rebuilds every page.
                        viewPagerAdapter = new MyFragmentAdapter(getSupportFragmentManager());
                        viewPager.setAdapter(viewPagerAdapter);
                        indicador.setViewPager(viewPager);
                    }

                }
            });
        }

    }

    class MyFragmentAdapter extends FragmentStatePagerAdapter {
        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Uses serverList's int id when available; otherwise uses the fetched list's string
            // id.
            if (serverList != null && serverList.size() > 0) {
                return new SoZhouFragment(serverList.get(i).id + "");
            } else {
                return new SoZhouFragment(list.get(i).id);
            }
        }


        @Override
        public int getCount() {
            return titles == null ? 0 : titles.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // -2 is PagerAdapter.POSITION_NONE, which makes every page be recreated whenever the
            // data changes.
            return -2;
        }

        @Override
        public CharSequence getPageTitle(int i) {
            // Returns an empty title, since the indicator gets its labels from titles.
            return "";
        }
    }

    @Override
    public void setData(List<ChannelItem> serverList, List<ChannelItem> listMore) {
        // listMore is always taken. serverList is replaced only when the new one is non-empty, so
        // an empty result keeps the current tabs.
        this.listMore = listMore;
        if (serverList != null && serverList.size() > 0) {
            this.serverList = serverList;
            initData();
        }

    }

    @Override
    protected void onDestroy() {
        if (ownHandler != null) {
            // Drops pending messages. The static field is cleared only while it still points here,
            // so a newer instance's handler is kept.
            ownHandler.removeCallbacksAndMessages(null);
            if (handler == ownHandler) {
                handler = null;
            }
            ownHandler = null;
        }
        super.onDestroy();
    }


}
