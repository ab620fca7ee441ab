/*
 * Exercises the article search reached from the home search bar, its paged results screen, and the
 * search history kept by HistoryManager, all against the stub backend. fromHomeSearchBar taps the
 * bar on a fresh main screen and builds the search screen from the intent that tap started. The
 * first test follows a hot word and a typed word to their results and back into the history. The
 * second fills the history directly and checks its limit, its order, clearing, and the refusal of
 * blank words. History is kept per type string: 1 for articles here, 2 for products.
 */
package com.torvenia.mysz.activity.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import com.torvenia.mysz.MainActivity;
import com.torvenia.mysz.R;
import com.torvenia.mysz.utils.sql.HistoryManager;
import com.torvenia.testing.Loop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

import stubserver.Stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    /**
     * Returns the controller rather than the activity, so a test can later pause and resume the
     * same screen.
     */
    private static ActivityController<SearchActivity> fromHomeSearchBar() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.shimmerTextView).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SearchActivity.class, intent).setup();
    }

    @Test
    public void hotWordsAndTypedWordsFindPagedArticlesAndGoIntoTheHistory() throws Exception {
        ActivityController<SearchActivity> screen = fromHomeSearchBar();
        SearchActivity a = screen.get();
        GridView hot = a.findViewById(R.id.gridView);
        // Hot words arrive asynchronously, and three grid children mean they are shown.
        Loop.until("the hot words", () -> hot.getChildCount() == 3);
        assertEquals(Arrays.asList("园林夜游", "地铁五号线", "美食节"), Screens.texts(hot));
        // The history panel stays hidden while there is no history.
        assertEquals(View.GONE, a.findViewById(R.id.ll_history).getVisibility());

        // a hot word: ten results a page, newest first, then the rest below the last globalId
        hot.performItemClick(hot.getChildAt(0), 0, 0);
        // The tapped word starts the results screen. Ten rows, counted without the list's header
        // and footer, make the first page.
        SearchDetailActivity d = Screens.start(shadowOf(a).getNextStartedActivity(), SearchDetailActivity.class);
        RecyclerView list = d.findViewById(R.id.recyclerView);
        Loop.until("the first results", () -> Screens.rows(list) == 10);
        // The word goes into the request path, not a query parameter.
        assertEquals("search/园林夜游", Stubs.backend().last("search/").path);
        assertTrue(Screens.texts(list).contains("园林夜游 第12站"));
        // Waits a second for the refresh header to close, then settles the list at its end, which
        // asks for page two.
        Screens.scrollToEnd(list);
        Loop.until("the last results", () -> Screens.rows(list) == 12);
        // Page two is asked for below 6003, the globalId of the last item on page one. It brings
        // the remaining two items, for twelve rows.
        assertEquals("6003", Stubs.backend().last("search/").query.get("GlobalId"));
        // a result opens its article
        list.scrollToPosition(1);
        // Lets the scroll lay out before position 1 is read. Position 0 is the header, so position
        // 1 is the newest result, id 6012.
        Loop.idle();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent article = shadowOf(d).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("6012", article.getStringExtra("id"));

        // typed words with a space and Chinese text find theirs too
        EditText input = a.findViewById(R.id.et_serch);
        // A space plus Chinese text checks that the word reaches the results screen's extra
        // unchanged.
        input.setText("City Walk 城市");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent typed = shadowOf(a).getNextStartedActivity();
        assertEquals("City Walk 城市", typed.getStringExtra("searchContent"));
        SearchDetailActivity d2 = Screens.start(typed, SearchDetailActivity.class);
        RecyclerView list2 = d2.findViewById(R.id.recyclerView);
        Loop.until("the typed word's results", () -> Screens.rows(list2) == 10);
        assertTrue(Screens.texts(list2).contains("City Walk 城市漫步 12"));

        // back on the search screen the history shows both, newest first
        screen.pause().resume();
        GridView history = a.findViewById(R.id.history_gridView);
        Loop.idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_history).getVisibility());
        // Newest first: the typed word was searched last, so it leads.
        assertEquals(Arrays.asList("City Walk 城市", "园林夜游"), Screens.texts(history));
        history.performItemClick(history.getChildAt(1), 1, 1);
        assertEquals("园林夜游", shadowOf(a).getNextStartedActivity().getStringExtra("searchContent"));
    }

    @Test
    public void historyKeepsTheEightNewestOfItsTypeAndClearsAndEmptyWordsAreRefused() throws Exception {
        // Nine type-1 words, with a short sleep between saves so each save comes later than the
        // one before; the order checked below relies on this.
        for (int i = 1; i <= 9; i++) {
            HistoryManager.getInstance().saveHistory("1", "词" + i);
            Thread.sleep(3);
        }
        // A type-2 word, which must survive clearing type 1.
        HistoryManager.getInstance().saveHistory("2", "丝巾");
        Thread.sleep(3);
        // searching a word again brings it to the front
        HistoryManager.getInstance().saveHistory("1", "词3");
        SearchActivity a = fromHomeSearchBar().get();
        GridView history = a.findViewById(R.id.history_gridView);
        Loop.idle();
        // Saving 词3 again moved it to the front, and only eight words are kept, so 词1, the oldest,
        // has dropped out.
        assertEquals(Arrays.asList("词3", "词9", "词8", "词7", "词6", "词5", "词4", "词2"), Screens.texts(history));
        // Clearing empties only type 1.
        a.findViewById(R.id.clear_history).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.ll_history).getVisibility());
        assertTrue(HistoryManager.getInstance().getHistory("1").isEmpty());
        assertEquals(Collections.singletonList("丝巾"), HistoryManager.getInstance().getHistory("2"));

        // blanks start no search, here nor on the results screen
        EditText input = a.findViewById(R.id.et_serch);
        while (shadowOf(a).getNextStartedActivity() != null) ;
        // The loop above drained every started intent, so the null below can only come from the
        // blank search.
        input.setText("   ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(a).getNextStartedActivity());
        // Started straight from an intent, with a word the stubs find nothing for.
        SearchDetailActivity d = Screens.start(new Intent(RuntimeEnvironment.getApplication(), SearchDetailActivity.class)
                .putExtra("searchContent", "没有这个词"), SearchDetailActivity.class);
        // Waits for that first search and its answer before counting requests.
        Loop.until("the empty answer", () -> Stubs.backend().last("search/") != null);
        Loop.idle();
        // A blank word on the results screen must add no request to this count.
        int asked = Stubs.backend().requests.size();
        EditText again = d.findViewById(R.id.et_serch);
        again.setText(" ");
        again.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Loop.idle();
        assertEquals(asked, Stubs.backend().requests.size());
        // a word that finds nothing shows nothing and is not kept
        assertEquals(0, Screens.rows(d.findViewById(R.id.recyclerView)));
        // A word that found nothing is not saved, so type 1 stays empty after the clear.
        assertTrue(HistoryManager.getInstance().getHistory("1").isEmpty());
    }
}
