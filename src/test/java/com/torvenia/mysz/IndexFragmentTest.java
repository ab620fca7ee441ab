package com.torvenia.mysz;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvenia.mysz.activity.home.EventActivity;
import com.torvenia.mysz.activity.home.InsuzhouActivity;
import com.torvenia.mysz.activity.home.LiveActivity;
import com.torvenia.mysz.activity.home.NewsDetailActivity;
import com.torvenia.mysz.activity.home.SmallUserToActivity;
import com.torvenia.mysz.activity.home.SuZhouActivity;
import com.torvenia.mysz.activity.home.model.NewListBean;
import com.torvenia.mysz.view.HorizontalListView;
import com.torvenia.mysz.view.xrecyclerview.XRecyclerView;
import com.torvenia.testing.Loop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import me.crosswall.lib.coverflow.core.PagerContainer;
import stubserver.Stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IndexFragmentTest {
    private MainActivity activity;
    private XRecyclerView feed;

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        feed = activity.findViewById(R.id.index_news_list);
    }

    private List<NewListBean> rows() {
        return ((IndexFragment) activity.getSupportFragmentManager().findFragmentByTag("tab0")).mList;
    }

    private List<String> titles() {
        List<String> out = new ArrayList<>();
        if (rows() != null) for (NewListBean b : rows()) out.add(b.title);
        return out;
    }

    private ViewPager banner() {
        return ((PagerContainer) activity.findViewById(R.id.pager_container)).getViewPager();
    }

    private void loadMore() {
        feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
        Loop.idle();
        feed.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    @Test
    public void feedShowsHotWordIconsBannersAndPagesEveryRowType() throws Exception {
        start();
        Loop.until("the first page", () -> titles().size() == 20);
        TextView hot = activity.findViewById(R.id.shimmerTextView);
        Loop.until("the hot word", () -> "园林夜游".contentEquals(hot.getText()));

        // the five icons, in order
        HorizontalListView icons = activity.findViewById(R.id.list);
        Class<?>[] screens = {EventActivity.class, LiveActivity.class, InsuzhouActivity.class, SuZhouActivity.class, SmallUserToActivity.class};
        for (int i = 0; i < 5; i++) {
            icons.performItemClick(icons.getChildAt(i), i, i);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        // channel 1's banners; a tap opens the article of that banner
        ViewPager pager = banner();
        assertEquals(3, pager.getAdapter().getCount());
        View page = pager.getChildAt(1);
        assertEquals("湖滨公园花展开幕", ((TextView) page.findViewById(R.id.title_tv)).getText().toString());
        page.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1003", open.getStringExtra("id"));

        // load-more continues below the last row's orderIndex; the two paired items share one row
        loadMore();
        Loop.until("the second page", () -> titles().contains("城市夜景图集"));
        assertEquals("481", Stubs.backend().last("channel/1/articles").query.get("orderIndex"));
        NewListBean pair = rows().get(titles().indexOf("旧城改造新进展"));
        assertEquals(4, pair.showType);
        assertEquals("年末城市盘点专题", pair.title1);
        assertTrue(!titles().contains("年末城市盘点专题"));

        // every row draws its item (the list's rows follow its refresh header and the icon/banner header)
        RecyclerView.Adapter adapter = feed.getAdapter();
        for (int i = 0; i < rows().size(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(feed, adapter.getItemViewType(i + 2));
            adapter.bindViewHolder(holder, i + 2);
            assertTrue("row " + i + " shows " + rows().get(i).title, hasText(holder.itemView, rows().get(i).title));
        }

        // a pull reloads the first page
        feed.refresh();
        Loop.until("the refreshed first page", () -> titles().size() == 20);
        assertNull(Stubs.backend().last("channel/1/articles").query.get("orderIndex"));
    }

    @Test
    public void withoutTheServerTheLastLoadedFeedShows() throws Exception {
        // never loaded: offline leaves the banner hidden and the feed empty
        Stubs.backend().offline = true;
        start();
        Loop.until("the failed load", () -> activity.findViewById(R.id.mylayout).getVisibility() == View.GONE);
        assertTrue(titles().isEmpty());

        // loaded once, then offline: the cached banners and rows come back
        Stubs.backend().offline = false;
        feed.refresh();
        Loop.until("the online refresh", () -> titles().size() == 20 && banner().getAdapter() != null);
        Stubs.backend().offline = true;
        start();
        Loop.until("the cached feed", () -> titles().size() == 20);
        assertEquals(3, banner().getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mylayout).getVisibility());
    }

    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }
}
