/*
 * Tests the channel screens that list the child channels of a parent id, against the stub backend.
 * page turns a pager position into its fragment's view. channelsRequest finds the recorded
 * channel-list request so the parentId it sent can be checked. The tests cover the tabs and the
 * paged article lists, the editing dialog that rewrites the tab order and rebuilds the pager, and
 * the second-level channel table read back through ChannelDao and ChannelManage. Starting screens,
 * reading texts and waiting go through the Screens and Loop helpers.
 */
package com.torvenia.mysz.activity.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.channel.DragGridView;
import com.torvenia.mysz.activity.channel.sort.ChannelDao;
import com.torvenia.mysz.activity.channel.sort.ChannelItem;
import com.torvenia.mysz.activity.channel.sort.ChannelManage;
import com.torvenia.mysz.activity.channel.sort.SetChannelSeDialog;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.view.xrecyclerview.XRecyclerView;
import com.torvenia.testing.Loop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Backend;
import stubserver.Stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SuZhouActivityTest {
    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    /** The channel page shown at the pager's position. */
    static View page(ViewPager pager, int position) {
        // The adapter is asked for the item at position and the result is cast to a support
        // Fragment, so this works only for fragment-backed pager adapters. Its view is then read
        // from that fragment.
        return ((android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    /**
     * Returns the first recorded request whose path is exactly "channel", in recording order, or
     * null if none was made. Callers dereference the result, so a missing request fails the test.
     */
    static Backend.Req channelsRequest() {
        for (Backend.Req r : Stubs.backend().requests)
            if (r.path.equals("channel")) return r;
        return null;
    }

    @Test
    public void fourthIconShowsTheChannelsOfParent3WithBannersAndPagedArticles() throws Exception {
        // Home icon index 3 is the fourth icon, and the assertion below expects it to ask for
        // parentId 3.
        SuZhouActivity a = Screens.start(Screens.homeIcon(3), SuZhouActivity.class);
        ViewPager pager = a.findViewById(R.id.pager);
        // The adapter is null until the channel answer is applied, so it is checked before
        // getCount. Six pages means all six channels became tabs.
        Loop.until("the channel tabs", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 6);
        assertEquals("3", channelsRequest().query.get("parentId"));
        assertEquals(Arrays.asList("要闻", "民生", "文旅", "教育", "健康", "财经"), Screens.texts(a.findViewById(R.id.indicador)));

        // the first channel: its two banners above its ten newest articles
        XRecyclerView list = page(pager, 0).findViewById(R.id.index_news_list);
        // The first page counts as loaded when Screens.rows reaches 10.
        Loop.until("channel 61's first page", () -> Screens.rows(list) == 10);
        List<String> shown = Screens.texts(list);
        assertTrue(shown.containsAll(Arrays.asList("园林夜游 开园", "园林夜游 灯会", "园林夜游 第1站")));
        // load-more continues below the last article's orderIndex
        Screens.scrollToEnd(list);
        Loop.until("channel 61's second page", () -> Screens.rows(list) == 12);
        // The latest articles request sends the orderIndex of the last article shown, 791, so the
        // second page continues after it. The 10 rows become 12 when it arrives.
        assertEquals("791", Stubs.backend().last("channel/61/articles").query.get("orderIndex"));
        // a refresh starts again from the top
        list.refresh();
        Loop.until("channel 61 refreshed", () -> Screens.rows(list) == 10);
        // After a refresh, the newest articles request carries no orderIndex at all, and the list
        // drops back to its first page of 10 rows.
        assertEquals(null, Stubs.backend().last("channel/61/articles").query.get("orderIndex"));

        // a tab opens its own channel
        ((android.view.ViewGroup) ((android.view.ViewGroup) a.findViewById(R.id.indicador)).getChildAt(0)).getChildAt(5).performClick();
        // The tab clicked above is the sixth child of the indicator's first child. Once pending
        // work has run, the pager must sit at position 5.
        Loop.idle();
        assertEquals(5, pager.getCurrentItem());
        RecyclerView last = page(pager, 5).findViewById(R.id.index_news_list);
        // Position 5 is channel 66, the last of the six tabs.
        Loop.until("channel 66", () -> Screens.texts(last).contains("财经频道 第1篇"));
    }

    @Test
    public void emotionalAppealShowsTheChannelsOfParent4() throws Exception {
        EmotionalAppealActivity a = Screens.start(new Intent(RuntimeEnvironment.getApplication(), EmotionalAppealActivity.class), EmotionalAppealActivity.class);
        ViewPager pager = a.findViewById(R.id.pager);
        // Parent 4 has five channels, so the pager ends with five pages.
        Loop.until("the channel tabs", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
        assertEquals("4", channelsRequest().query.get("parentId"));
        assertEquals(Arrays.asList("情感", "故事", "亲子", "职场", "心理"), Screens.texts(a.findViewById(R.id.indicador)));
        RecyclerView list = page(pager, 0).findViewById(R.id.index_news_list);
        // The first page shows its banner's title as well as the channel's first article.
        Loop.until("channel 71 with its banner", () -> Screens.texts(list).containsAll(Arrays.asList("情感 专题", "情感频道 第1篇")));
    }

    @Test
    public void editingTheTabsMovesReordersAndRebuildsThePager() throws Exception {
        SuZhouActivity a = Screens.start(Screens.homeIcon(3), SuZhouActivity.class);
        ViewPager pager = a.findViewById(R.id.pager);
        Loop.until("the channel tabs", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 6);
        // the first two pages have loaded (a page dropped while its request runs gets its answer after it has gone)
        for (int i = 0; i < 2; i++) {
            RecyclerView shown = page(pager, i).findViewById(R.id.index_news_list);
            // Each page's list must hold at least one row before the dialog changes the pages.
            Loop.until("page " + i, () -> Screens.rows(shown) > 0);
        }

        // image_add opens the tab editor as the latest dialog. The mine grid holds the chosen
        // channels in order, and the more grid holds the others.
        a.findViewById(R.id.image_add).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        DragGridView mine = d.findViewById(R.id.m_gridchannel);
        GridView more = d.findViewById(R.id.gridViewMore);
        Loop.idle();
        // a tap moves 民生 to "more"; a drag puts 财经 where 文旅 was
        mine.performItemClick(mine.getChildAt(1), 1, 1);
        Loop.idle();
        assertEquals(Arrays.asList("要闻", "文旅", "教育", "健康", "财经"), Screens.texts(mine));
        assertEquals(Arrays.asList("民生"), Screens.texts(more));
        Loop.idle();
        // drag(mine, 4, 1) puts 财经 at index 1 and pushes 文旅, 教育 and 健康 one place right.
        drag(mine, 4, 1);
        Loop.idle();
        assertEquals(Arrays.asList("要闻", "财经", "文旅", "教育", "健康"), Screens.texts(mine));
        // Only the finish button applies the edit. After it, the tab texts and the pager count
        // both follow the five kept channels in their new order.
        d.findViewById(R.id.finish_button).performClick();
        assertFalse(d.isShowing());
        Loop.idle();
        assertEquals(Arrays.asList("要闻", "财经", "文旅", "教育", "健康"), Screens.texts(a.findViewById(R.id.indicador)));
        assertEquals(5, pager.getAdapter().getCount());
        RecyclerView second = page(pager, 1).findViewById(R.id.index_news_list);
        // The page at the second tab is rebuilt for the moved channel, so its list now loads
        // channel 66.
        Loop.until("channel 66 at the second tab", () -> Screens.texts(second).contains("财经频道 第1篇"));

        // "more" gives a channel back at the end; the first channel stays, and four always stay
        a.findViewById(R.id.image_add).performClick();
        // A new dialog is opened, so the grids are looked up again from it.
        d = ShadowDialog.getLatestDialog();
        mine = d.findViewById(R.id.m_gridchannel);
        more = d.findViewById(R.id.gridViewMore);
        Loop.idle();
        // The single entry in more goes back at the end of mine, bringing it to six.
        more.performItemClick(more.getChildAt(0), 0, 0);
        Loop.idle();
        assertEquals(Arrays.asList("要闻", "财经", "文旅", "教育", "健康", "民生"), Screens.texts(mine));
        // Index 0 is the first channel and stays. Index 5 (民生) and then index 4 (健康) leave,
        // bringing mine to four. The tap on index 3 is then refused with the toast, since four is
        // the floor here.
        mine.performItemClick(mine.getChildAt(0), 0, 0);
        mine.performItemClick(mine.getChildAt(5), 5, 5);
        mine.performItemClick(mine.getChildAt(4), 4, 4);
        Loop.idle();
        mine.performItemClick(mine.getChildAt(3), 3, 3);
        Loop.idle();
        assertEquals("至少保留4个栏目哦", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("要闻", "财经", "文旅", "教育"), Screens.texts(mine));
        d.findViewById(R.id.finish_button).performClick();
        Loop.idle();
        // Because the refused tap removed nothing, finish leaves all four on the tabs.
        assertEquals(Arrays.asList("要闻", "财经", "文旅", "教育"), Screens.texts(a.findViewById(R.id.indicador)));
    }

    /** Long-presses the item at from and lets it go over the item at to. */
    static void drag(DragGridView grid, int from, int to) {
        // Children are picked by index, so from and to are positions among the grid's current
        // child views.
        View source = grid.getChildAt(from), target = grid.getChildAt(to);
        // The long-click listener is called directly to pick up the item at from, as a long press
        // would.
        grid.getOnItemLongClickListener().onItemLongClick(grid, source, from, from);
        long t = SystemClock.uptimeMillis();
        // The drop point is the centre of the target child, in the grid's own coordinates from
        // getLeft and getTop.
        float x = target.getLeft() + target.getWidth() / 2f, y = target.getTop() + target.getHeight() / 2f;
        // A move to the target's centre and then a release at the same spot end the drag over the
        // target item.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void secondLevelChannelsAreKeptInTheirTableAndTheScreenReloads() throws Exception {
        EmotionalAppealActivity a = Screens.start(new Intent(RuntimeEnvironment.getApplication(), EmotionalAppealActivity.class), EmotionalAppealActivity.class);
        ViewPager pager = a.findViewById(R.id.pager);
        Loop.until("the channel tabs", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
        // The current adapter is kept so the reload after finish can be detected as a different
        // adapter object.
        PagerAdapter before = pager.getAdapter();
        List<ChannelItem> stored = new ArrayList<>();
        String[] names = {"一", "二", "三", "四", "五", "六"};
        // Six channels with ids 51 to 56 are built. Only the first five (i < 5) are selected, so
        // mine starts with 一 to 五 and more with 六.
        for (int i = 0; i < names.length; i++) {
            ChannelItem c = new ChannelItem();
            c.id = 51 + i;
            c.name = names[i];
            c.selected = i < 5 ? 1 : 0;
            stored.add(c);
        }
        // These are written to the second-level table; the last assertion checks that the home
        // channels' table stays empty.
        new ChannelDao(a).addSecondCache(stored);

        // The dialog is built and shown directly on the activity rather than opened through a
        // button.
        SetChannelSeDialog d = new SetChannelSeDialog(a);
        d.show();
        Loop.idle();
        DragGridView mine = d.findViewById(R.id.m_gridchannel);
        GridView more = d.findViewById(R.id.gridViewMore);
        assertEquals(Arrays.asList("一", "二", "三", "四", "五"), Screens.texts(mine));
        assertEquals(Arrays.asList("六"), Screens.texts(more));
        // the first four stay; from the fifth on a tap moves a channel to "more" while over five are chosen, and "more" gives one back at the end
        mine.performItemClick(mine.getChildAt(1), 1, 1);
        mine.performItemClick(mine.getChildAt(4), 4, 4);
        Loop.idle();
        assertEquals("至少保留5个栏目哦", ShadowToast.getTextOfLatestToast());
        // 六 comes back at the end, making six chosen, so the fifth entry, 五, can now leave.
        more.performItemClick(more.getChildAt(0), 0, 0);
        Loop.idle();
        mine.performItemClick(mine.getChildAt(4), 4, 4);
        Loop.idle();
        assertEquals(Arrays.asList("一", "二", "三", "四", "六"), Screens.texts(mine));
        assertEquals(Arrays.asList("五"), Screens.texts(more));
        d.findViewById(R.id.finish_button).performClick();
        // Finish makes the screen reload; a new adapter instance shows that the pager was rebuilt.
        Loop.until("the screen reloads", () -> pager.getAdapter() != before);

        List<String> mineStored = new ArrayList<>(), moreStored = new ArrayList<>();
        // Both lists are read back through ChannelManage on the application's helper. This checks
        // the membership and the order the dialog saved.
        for (ChannelItem c : ChannelManage.getManage(MyApplication.helper).getUserSecondChannel()) mineStored.add(c.name);
        for (ChannelItem c : ChannelManage.getManage(MyApplication.helper).getOtherSecondChannel()) moreStored.add(c.name);
        assertEquals(Arrays.asList("一", "二", "三", "四", "六"), mineStored);
        assertEquals(Arrays.asList("五"), moreStored);
        // the home channels' table is left as it was
        assertTrue(new ChannelDao(a).listCache(null, null).isEmpty());
    }
}
