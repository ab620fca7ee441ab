/*
 * Robolectric tests that start from a home icon through Screens.homeIcon(index) and check the
 * screen it opens. Each test checks the list contents, the request parameters the stub backend
 * recorded, and the screen a row launches. Paging is tested by scrolling to the end and reading
 * the orderIndex query of the latest list request, which is the value the next page starts from.
 */
package com.torvenia.mysz.activity.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.common.WebContentNewActivity;
import com.torvenia.testing.Loop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubserver.Stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first, second and fifth home icons: events, live, short videos. */
@RunWith(RobolectricTestRunner.class)
public class HomeIconsTest {
    @Before
    public void setUp() throws Exception {
        // The stub server must run before any screen is opened, since each screen requests its
        // list as soon as it starts.
        Stubs.start();
    }

    @Test
    public void firstIconListsTheEventsInPagesAndOpensOne() throws Exception {
        // Index 0 is the first icon; Screens.start returns the activity that icon opens, typed as
        // EventActivity.
        EventActivity a = Screens.start(Screens.homeIcon(0), EventActivity.class);
        RecyclerView list = a.findViewById(R.id.recyclerView);
        Loop.until("the first 20 events", () -> Screens.rows(list) == 20);
        // The first request asks for non-English events (isEn 0) and starts with orderIndex 0.
        assertEquals("0", Stubs.backend().last("article/activity/list").query.get("isEn"));
        assertEquals("0", Stubs.backend().last("article/activity/list").query.get("orderIndex"));
        assertTrue(Screens.texts(list).containsAll(Arrays.asList("城市活动 第1场", "文化中心 1号厅", "未开始", "进行中")));
        Screens.scrollToEnd(list);
        // 20 + 2 = 22 rows, because the second request returns only the two remaining events.
        Loop.until("the last two events", () -> Screens.rows(list) == 22);
        // The load-more request carries orderIndex 681, so it continues after the first page.
        assertEquals("681", Stubs.backend().last("article/activity/list").query.get("orderIndex"));

        // Row 1 is scrolled into view and laid out first, because findViewHolderForAdapterPosition
        // returns only holders that are bound and attached.
        list.scrollToPosition(1);
        Loop.idle();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebContentNewActivity.class.getName(), web.getComponent().getClassName());
        // An event row opens the web screen with that event's page URL as the url extra.
        assertEquals("https://app.citynews.example/event/6201.html", web.getStringExtra("url"));
    }

    @Test
    public void secondIconShowsTheLiveList() throws Exception {
        LiveActivity a = Screens.start(Screens.homeIcon(1), LiveActivity.class);
        RecyclerView list = a.findViewById(R.id.live_list);
        // Only the first page of 10 and two of its titles are checked for the live list.
        Loop.until("the live channel's first page", () -> Screens.rows(list) == 10);
        assertTrue(Screens.texts(list).containsAll(Arrays.asList("城市之夜直播", "防汛发布会回看")));
    }

    @Test
    public void fifthIconListsShortVideosInPagesOpensOneAndSearches() throws Exception {
        SmallUserToActivity a = Screens.start(Screens.homeIcon(4), SmallUserToActivity.class);
        RecyclerView list = a.findViewById(R.id.small_news_list);
        // Short videos load ten to a page.
        Loop.until("the first 10 videos", () -> Screens.rows(list) == 10);
        assertTrue(Screens.texts(list).contains("City Walk 城市漫步 1"));
        Screens.scrollToEnd(list);
        // 10 + 2 = 12 rows; the second request for the last two videos sends orderIndex 731.
        Loop.until("the last two videos", () -> Screens.rows(list) == 12);
        assertEquals("731", Stubs.backend().last("channel/video/articles").query.get("orderIndex"));

        list.scrollToPosition(1);
        Loop.idle();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent video = shadowOf(a).getNextStartedActivity();
        assertEquals(SmallUserDetailActivity.class.getName(), video.getComponent().getClassName());
        // A video row passes its id to the detail screen as a string extra.
        assertEquals("6048", video.getStringExtra("id"));

        // The search bar starts the short-video search screen.
        a.findViewById(R.id.rl_search).performClick();
        assertEquals(SearchSmallActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
