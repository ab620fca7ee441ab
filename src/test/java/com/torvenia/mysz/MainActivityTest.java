/*
 * Tests of the launcher screen. setUp builds a MainActivity against the Stubs backend before each
 * test. The tests check that the home feed shows the first page and a hot word, that each tab
 * button leaves exactly one tab fragment shown and only its own button selected, and that a screen
 * rebuilt by Android shows only the home tab and can still switch. Tab fragments are found by the
 * tags "tab0" to "tab3".
 */
package com.torvenia.mysz;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.torvenia.testing.Accounts;
import com.torvenia.testing.Loop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stubserver.Stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Stubs.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static int count(RecyclerView list) {
        // Gives 0 while the list has no adapter, so a Loop.until condition can run before the list
        // is set up.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private Fragment tab(int i) {
        return activity.getSupportFragmentManager().findFragmentByTag("tab" + i);
    }

    @Test
    public void startsOnTheHomeFeedWithArticlesAndTheHotWord() throws Exception {
        RecyclerView feed = activity.findViewById(R.id.index_news_list);
        // The count also includes the header positions, so more than 20 means that the 20-row page
        // is in.
        Loop.until("channel 1's articles", () -> count(feed) > 20);
        List<String> words = new ArrayList<>();
        // Any word stored in the hotWords table is accepted.
        for (JsonElement w : Stubs.backend().store.table("hotWords")) words.add(w.getAsString());
        TextView hot = activity.findViewById(R.id.shimmerTextView);
        Loop.until("the hot word", () -> words.contains(hot.getText().toString()));
        // the first page holds the channel's 20 newest articles, newest first
        assertEquals("1", Stubs.backend().last("channel/1/articles").path.split("/")[1]);
        assertEquals("20", Stubs.backend().last("channel/1/articles").query.get("pageSize"));
        assertTrue(hasText(feed, "新图书馆周末开放"));
    }

    @Test
    public void eachTabOpensAndHidesTheOthers() throws Exception {
        int[] tabs = {R.id.tab_index, R.id.tab_live, R.id.tab_love, R.id.tab_me};
        // Tabs are clicked from last to first; after each click only tab i may be added, visible
        // and holding a view, and only its button may be selected.
        for (int i = tabs.length - 1; i >= 0; i--) {
            activity.findViewById(tabs[i]).performClick();
            Loop.idle();
            for (int k = 0; k < tabs.length; k++) {
                Fragment f = tab(k);
                // A tab that has never been opened has no fragment, and a null fragment counts as
                // not shown.
                assertEquals("tab " + k + " shown", k == i, f != null && f.isAdded() && !f.isHidden() && f.getView() != null);
                assertEquals(k == i, activity.findViewById(tabs[k]).isSelected());
            }
        }
        // the live tab lists the live channel, the me tab offers the login while logged out
        RecyclerView live = tab(1).getView().findViewById(R.id.live_list);
        // The list is only checked for holding more than one position.
        Loop.until("the live list", () -> count(live) > 1);
        View me = tab(3).getView();
        assertEquals(View.VISIBLE, me.findViewById(R.id.rl_login).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.ll_head).getVisibility());
        assertFalse(tab(2).getView().findViewById(R.id.pager) == null);
    }

    @Test
    public void aScreenRebuiltByAndroidShowsTheHomeTabAloneAndOpensEveryOther() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.tab_love).performClick();
        Accounts.settle();
        // The love tab was the one selected before the rebuild.
        activity = controller.recreate().get();
        Loop.idle();
        for (int k = 0; k < 4; k++)
            assertEquals("tab " + k + " shown", k == 0, tab(k) != null && !tab(k).isHidden());
        activity.findViewById(R.id.tab_me).performClick();
        Loop.idle();
        assertTrue(tab(3).isAdded() && !tab(3).isHidden());
        // Opening the me tab hides the home tab rather than removing it.
        assertTrue(tab(0).isHidden());
    }

    private static boolean hasText(View v, String text) {
        // Matches only whole text, unlike the contains match in the home feed tests.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
                if (hasText(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }
}
