/*
 * Robolectric test of the screen opened by the third home icon: a three-tab pager in which each
 * page loads its own list from the stub backend. Each tab is selected by clicking its indicator
 * child, and the idle step lets the page settle. The page's list is then found through
 * SuZhouActivityTest.page and checked for its rows, the recorded request and, for events, the
 * screen a row opens.
 */
package com.torvenia.mysz.activity.home;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.common.WebContentAcitvity;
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

@RunWith(RobolectricTestRunner.class)
public class InsuzhouActivityTest {
    @Before
    public void setUp() throws Exception {
        // The stubs run before the home screen and the icon's screen are built.
        Stubs.start();
    }

    @Test
    public void thirdIconShowsFunEventsAndFaqEachListingItsOwn() throws Exception {
        InsuzhouActivity a = Screens.start(Screens.homeIcon(2), InsuzhouActivity.class);
        ViewPager pager = a.findViewById(R.id.pager);
        // The indicator's first child holds the tab views, one per pager page and in page order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.indicador)).getChildAt(0);
        assertEquals(Arrays.asList("Fun", "Events", "FAQ"), Screens.texts(tabs));

        // Fun: channel 28, ten a page, its publishTime shown time first; load-more goes on below the last orderIndex
        RecyclerView fun = SuZhouActivityTest.page(pager, 0).findViewById(R.id.index_news_list);
        Loop.until("channel 28", () -> Screens.rows(fun) == 10);
        assertTrue(Screens.texts(fun).containsAll(Arrays.asList("Fun in the city No.1", "10:00 2025-12-01")));
        Screens.scrollToEnd(fun);
        // 10 + 2 = 12 rows after the load-more.
        Loop.until("channel 28's second page", () -> Screens.rows(fun) == 12);
        assertEquals("771", Stubs.backend().last("channel/28/articles").query.get("orderIndex"));

        // Events: the English events; a row opens its page
        tabs.getChildAt(1).performClick();
        Loop.idle();
        RecyclerView events = SuZhouActivityTest.page(pager, 1).findViewById(R.id.index_news_list);
        Loop.until("the English events", () -> Screens.rows(events) == 3);
        // This tab sends isEn 1, while the home events icon sends 0 to the same endpoint.
        assertEquals("1", Stubs.backend().last("article/activity/list").query.get("isEn"));
        assertTrue(Screens.texts(events).containsAll(Arrays.asList("City event No.1", "Culture Centre hall 1")));
        // The row at adapter position 1 is the one whose click should open the page of event 6223.
        View first = events.findViewHolderForAdapterPosition(1).itemView;
        first.performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebContentAcitvity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://app.citynews.example/event/6223.html", web.getStringExtra("url"));

        // FAQ: channel 35
        tabs.getChildAt(2).performClick();
        Loop.idle();
        RecyclerView faq = SuZhouActivityTest.page(pager, 2).findViewById(R.id.index_news_list);
        // Channel 35 returns three rows.
        Loop.until("channel 35", () -> Screens.rows(faq) == 3);
        assertTrue(Screens.texts(faq).contains("FAQ No.1"));
    }
}
