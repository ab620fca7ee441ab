/*
 * Checks short-video search reached through the fifth home icon (position 4) and the search bar of
 * the short-video screen. fromShortVideos rebuilds that whole path on each call, so the test opens
 * the search screen three times, and the later screens see the history saved by the earlier ones.
 * A search sends a searchtype request with articleType 2 and pages by globalId like the article
 * search. It keeps the word only in the type-3 history and opens a result in
 * SmallUserDetailActivity.
 */
package com.torvenia.mysz.activity.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import com.torvenia.mysz.R;
import com.torvenia.mysz.utils.sql.HistoryManager;
import com.torvenia.testing.Loop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import stubserver.Backend;
import stubserver.Stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchSmallActivityTest {
    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    private static SearchSmallActivity fromShortVideos() {
        SmallUserToActivity videos = Screens.start(Screens.homeIcon(4), SmallUserToActivity.class);
        videos.findViewById(R.id.rl_search).performClick();
        return Screens.start(shadowOf(videos).getNextStartedActivity(), SearchSmallActivity.class);
    }

    @Test
    public void searchesShortVideosInPagesKeepsTheWordAndOpensAResult() throws Exception {
        SearchSmallActivity a = fromShortVideos();
        assertEquals(View.GONE, a.findViewById(R.id.ll_history).getVisibility());
        EditText input = a.findViewById(R.id.et_serch);
        input.setText("City Walk");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = a.findViewById(R.id.recyclerView);
        Loop.until("the first videos", () -> Screens.rows(list) == 10);
        Backend.Req asked = Stubs.backend().last("searchtype");
        assertEquals("2", asked.query.get("articleType"));
        assertEquals("City Walk", asked.query.get("key"));
        assertTrue(Screens.texts(list).contains("City Walk 城市漫步 12"));
        Screens.scrollToEnd(list);
        Loop.until("the last videos", () -> Screens.rows(list) == 12);
        // Page one runs newest first from 6059 down to 6050, so page two is asked for below 6050
        // and adds the last two rows.
        assertEquals("6050", Stubs.backend().last("searchtype").query.get("GlobalId"));
        assertEquals(Collections.singletonList("City Walk"), HistoryManager.getInstance().getHistory("3"));
        // Video words go to type 3 and leave the article history, type 1, untouched.
        assertTrue(HistoryManager.getInstance().getHistory("1").isEmpty());

        list.scrollToPosition(1);
        Loop.idle();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent video = shadowOf(a).getNextStartedActivity();
        assertEquals(SmallUserDetailActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("6059", video.getStringExtra("id"));

        // opened again, the screen offers the word; a tap searches it, "clear" forgets it
        SearchSmallActivity b = fromShortVideos();
        GridView history = b.findViewById(R.id.history_gridView);
        Loop.idle();
        assertEquals(View.VISIBLE, b.findViewById(R.id.ll_history).getVisibility());
        assertEquals(Collections.singletonList("City Walk"), Screens.texts(history));
        // Tapping a saved word searches it at once on this screen, and the history panel hides
        // while the results show.
        history.performItemClick(history.getChildAt(0), 0, 0);
        RecyclerView again = b.findViewById(R.id.recyclerView);
        Loop.until("the word's videos", () -> Screens.rows(again) == 10);
        assertEquals(View.GONE, b.findViewById(R.id.ll_history).getVisibility());
        SearchSmallActivity c = fromShortVideos();
        // Clearing on a third screen empties type 3 and hides the panel there.
        c.findViewById(R.id.clear_history).performClick();
        assertEquals(View.GONE, c.findViewById(R.id.ll_history).getVisibility());
        assertTrue(HistoryManager.getInstance().getHistory("3").isEmpty());
    }
}
