/*
 * Tests the 话题 page of the community tab: the LoveFragment pager holding TopicFragment and
 * FollowFragment, the carousel of 6 plates, one nav tab per nav with a TopicListFragment of
 * threads, load-more by orderIndex, the empty text after a pull, and nav lists rebuilt after a
 * recreation. setUp keeps the activity controller so a test can recreate the activity. It also
 * switches to the community tab and finds TopicFragment, which carousel() and navList() read views
 * from.
 */
package com.torvenia.mysz.activity.love;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvenia.mydevtool.application.BaseApplication;
import com.torvenia.mysz.LoveFragment;
import com.torvenia.mysz.MainActivity;
import com.torvenia.mysz.R;
import com.torvenia.mysz.view.xrecyclerview.XRecyclerView;
import com.torvenia.testing.Loop;
import com.torvenia.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import me.crosswall.lib.coverflow.core.PagerContainer;
import stubserver.Stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TopicFragmentTest {
    /**
     * Kept so theNavListsSurviveARecreation can recreate the activity.
     */
    private org.robolectric.android.controller.ActivityController<MainActivity> controller;
    private MainActivity activity;
    private TopicFragment topics;

    @Before
    public void setUp() throws Exception {
        Stubs.start();
        BaseApplication.exp = 0;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.findViewById(R.id.tab_love).performClick();
        Loop.idle();
        topics = Rows.fragment(activity.getSupportFragmentManager(), TopicFragment.class);
    }

    private ViewPager carousel() {
        return ((PagerContainer) topics.getView().findViewById(R.id.pager_container)).getViewPager();
    }

    private XRecyclerView navList(int i) {
        ViewPager navs = topics.getView().findViewById(R.id.viewpager);
        // instantiateItem returns page i's fragment; its view must already exist, so callers idle
        // the loop first.
        return (XRecyclerView) ((TopicListFragment) navs.getAdapter().instantiateItem(navs, i)).getView().findViewById(R.id.recyclerView);
    }

    @Test
    public void communityTabShowsPlatesAndEachNavsThreadsWithLoadMore() throws Exception {
        // the community tab: 话题 and 关注 pages
        LoveFragment love = (LoveFragment) activity.getSupportFragmentManager().findFragmentByTag("tab2");
        ViewPager pages = love.getView().findViewById(R.id.pager);
        assertTrue(pages.getAdapter().instantiateItem(pages, 0) instanceof TopicFragment);
        assertTrue(pages.getAdapter().instantiateItem(pages, 1) instanceof FollowFragment);
        Rows.text(love.getView().findViewById(R.id.indicador), "关注").performClick();
        assertEquals(1, pages.getCurrentItem());
        Rows.text(love.getView().findViewById(R.id.indicador), "话题").performClick();

        // the carousel: every plate, highest orderIndex first, with its poster count
        Loop.until("the plates", () -> carousel().getAdapter() != null && carousel().getAdapter().getCount() == 6);
        assertEquals(0, carousel().getCurrentItem());
        View first = Rows.plate(topics, "城市话题");
        // 4人参与 is the number of posters in 城市话题.
        assertEquals("4人参与", ((TextView) first.findViewById(R.id.number)).getText().toString());
        View third = Rows.plate(topics, "美食探店");
        third.performClick();
        Intent plate = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), plate.getComponent().getClassName());
        // 美食探店's page is started with plate id 3.
        assertEquals(3, plate.getIntExtra("id", -1));
        third.findViewById(R.id.tv_all_topics).performClick();
        assertEquals(AllTopicActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // one tab per nav; the first lists nav 1's 25 threads, 20 newest first, then the 5 below the cursor
        ViewPager navs = topics.getView().findViewById(R.id.viewpager);
        Loop.until("the nav tabs", () -> navs.getAdapter() != null && navs.getAdapter().getCount() == 3);
        assertNotNull(Rows.text(topics.getView().findViewById(R.id.indicador), "生活"));
        // Lets the first nav page create its view before navList(0) reads it.
        Loop.idle();
        XRecyclerView list = navList(0);
        Loop.until("nav 1's threads", () -> Rows.count(list, 0) == 20);
        List<String> titles = Rows.texts(list, 0, R.id.video_title);
        assertEquals(Arrays.asList("机场大巴新时刻", "共享单车停放点", "五号线早高峰攻略"), titles.subList(0, 3));
        Screens.loadMore(list);
        Loop.until("the next page", () -> Rows.count(list, 0) == 25);
        // The next page is asked for below cursor 6; the 5 threads it adds bring the count to 25.
        assertEquals("6", Stubs.backend().last("threadNavListAll").query.get("orderIndex"));
        assertEquals("地铁口新开了便利店", Rows.texts(list, 0, R.id.video_title).get(24));

        // the second tab lists nav 2's threads only
        Rows.text(topics.getView().findViewById(R.id.indicador), "生活").performClick();
        Loop.idle();
        XRecyclerView life = navList(1);
        Loop.until("nav 2's threads", () -> Rows.count(life, 0) == 3);
        assertEquals(Arrays.asList("夜市小吃清单", "本地菜排行", "巷子里的面馆"), Rows.texts(life, 0, R.id.video_title));

        // a pull reloads the tab; a nav left without threads says so
        Rows.text(topics.getView().findViewById(R.id.indicador), "兴趣").performClick();
        Loop.idle();
        XRecyclerView hobby = navList(2);
        Loop.until("nav 3's threads", () -> Rows.count(hobby, 0) == 2);
        // Removes nav 3's two threads, 529 and 530, while holding the store's lock.
        synchronized (Stubs.backend().store) {
            Stubs.backend().store.table("threads").remove(Stubs.backend().store.find("threads", "id", "529"));
            Stubs.backend().store.table("threads").remove(Stubs.backend().store.find("threads", "id", "530"));
        }
        hobby.refresh();
        // The empty text sits in the list's parent view, not inside the list.
        TextView empty = ((View) hobby.getParent()).findViewById(R.id.tv_text);
        Loop.until("the empty text", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, Rows.count(hobby, 0));
    }

    @Test
    public void theNavListsSurviveARecreation() throws Exception {
        ViewPager navs = topics.getView().findViewById(R.id.viewpager);
        Loop.until("the nav tabs", () -> navs.getAdapter() != null && navs.getAdapter().getCount() == 3);
        Loop.idle();
        // turned or brought back by the system, the rebuilt nav list keeps its nav
        controller.recreate();
        activity = controller.get();
        Loop.until("nav 1's threads again", () -> {
            // Looked up anew on each check: while the activity rebuilds, the fragment or its view
            // may still be null.
            TopicListFragment list = Rows.fragment(activity.getSupportFragmentManager(), TopicListFragment.class);
            XRecyclerView rows = list == null || list.getView() == null ? null : list.getView().findViewById(R.id.recyclerView);
            return rows != null && Rows.count(rows, 0) == 20 && Rows.texts(rows, 0, R.id.video_title).get(0).equals("机场大巴新时刻");
        });
    }
}
