/*
 * Robolectric tests of the home feed tab. Each test calls start() to build MainActivity against
 * the Stubs backend started in setUp, waits for the 20-row first page of channel 1, then drives
 * the icon row, the banner pager, load-more and pull-to-refresh. The checks cover what the views
 * show, which requests reached the backend and which screens were started. Helpers read rows from
 * the IndexFragment tagged "tab0" and offset adapter positions by 2, because the list's first two
 * positions are the refresh header and the icon/banner header.
 */
package com.torvenia.mysz;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvenia.mysz.activity.BannerRedirectUtils;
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

import java.time.Duration;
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
    /**
     * Replaced on each start(), so a second start() in a test yields a fresh screen that can only
     * show what the previous one left behind.
     */
    private MainActivity activity;
    /**
     * Must be reassigned together with activity: it belongs to the screen that start() built.
     */
    private XRecyclerView feed;

    @Before
    public void setUp() throws Exception {
        // Only the backend is started here, so a test can change backend state, such as offline,
        // before start() builds the screen.
        Stubs.start();
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        feed = activity.findViewById(R.id.index_news_list);
    }

    private List<NewListBean> rows() {
        // Looked up on every call rather than kept, so it follows whichever activity start() built
        // last; mList can be null before the first answer, which titles() allows for.
        return ((IndexFragment) activity.getSupportFragmentManager().findFragmentByTag("tab0")).mList;
    }

    private List<String> titles() {
        List<String> out = new ArrayList<>();
        // With no list yet this yields an empty list, so Loop.until conditions can run before the
        // first answer.
        if (rows() != null) for (NewListBean b : rows()) out.add(b.title);
        return out;
    }

    private ViewPager banner() {
        // The PagerContainer wraps the real pager; the banner's adapter and pages hang off this
        // inner ViewPager.
        return ((PagerContainer) activity.findViewById(R.id.pager_container)).getViewPager();
    }

    /** Scrolls the list to its end as the user does, once the refresh header has closed (200 ms after a refresh). */
    public static void loadMore(RecyclerView list) {
        // Advancing the main looper clock 300 ms outruns the 200 ms close, so the delayed tasks
        // posted by the refresh have run before the scroll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // getItemCount() counts the header and footer positions too, so this is the very last
        // position of the list.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Lets the scroll's layout pass run before the list is told the scroll has finished.
        Loop.idle();
        // Reports the finished scroll to the list by hand, as the end of a user's scroll would.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    @Test
    public void feedShowsHotWordIconsBannersAndPagesEveryRowType() throws Exception {
        start();
        // 20 is the first page's size, the pageSize the feed asks for.
        Loop.until("the first page", () -> titles().size() == 20);
        TextView hot = activity.findViewById(R.id.shimmerTextView);
        // getText() returns a CharSequence, so contentEquals compares it without building a String
        // first.
        Loop.until("the hot word", () -> "园林夜游".contentEquals(hot.getText()));

        // the five icons, in order
        HorizontalListView icons = activity.findViewById(R.id.list);
        // Expected target of each icon, by its position 0 to 4.
        Class<?>[] screens = {EventActivity.class, LiveActivity.class, InsuzhouActivity.class, SuZhouActivity.class, SmallUserToActivity.class};
        for (int i = 0; i < 5; i++) {
            // Each click is checked at once, and getNextStartedActivity removes the intent it
            // returns, so every iteration sees only its own icon's intent.
            icons.performItemClick(icons.getChildAt(i), i, i);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        // channel 1's banners; a tap opens the article of that banner
        ViewPager pager = banner();
        assertEquals(3, pager.getAdapter().getCount());
        // Child 1 among the views the pager holds, not a page number from the adapter.
        View page = pager.getChildAt(1);
        assertEquals("湖滨公园花展开幕", ((TextView) page.findViewById(R.id.title_tv)).getText().toString());
        page.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
        // The banner's article reaches the detail screen as the "id" extra.
        assertEquals("1003", open.getStringExtra("id"));

        // load-more continues below the last row's orderIndex; the two paired items share one row
        loadMore(feed);
        // This title exists only on the second page, so its arrival means load-more has finished.
        Loop.until("the second page", () -> titles().contains("城市夜景图集"));
        // last() gives the latest request to that path, which here is the load-more request rather
        // than the first load.
        assertEquals("481", Stubs.backend().last("channel/1/articles").query.get("orderIndex"));
        // The paired row is found through its left title; its right item lives in title1 of the
        // same bean.
        NewListBean pair = rows().get(titles().indexOf("旧城改造新进展"));
        assertEquals(4, pair.showType);
        assertEquals("年末城市盘点专题", pair.title1);
        // titles() reads only title, so the right item of a pair never appears there as a row of
        // its own.
        assertTrue(!titles().contains("年末城市盘点专题"));

        // every row draws its item (the list's rows follow its refresh header and the icon/banner header)
        RecyclerView.Adapter adapter = feed.getAdapter();
        for (int i = 0; i < rows().size(); i++) {
            // Holders are created and bound straight through the adapter rather than by scrolling,
            // so off-screen rows are checked as well; row i sits at adapter position i + 2.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(feed, adapter.getItemViewType(i + 2));
            adapter.bindViewHolder(holder, i + 2);
            // hasText matches on contains, so a title shown inside longer text still counts.
            assertTrue("row " + i + " shows " + rows().get(i).title, hasText(holder.itemView, rows().get(i).title));
        }

        // a pull reloads the first page
        feed.refresh();
        // The count falls back from more than 20 to exactly 20, which shows the refresh replaced
        // the rows instead of appending.
        Loop.until("the refreshed first page", () -> titles().size() == 20);
        // A refresh asks without orderIndex, that is, for the first page.
        assertNull(Stubs.backend().last("channel/1/articles").query.get("orderIndex"));
    }

    @Test
    public void withoutTheServerTheLastLoadedFeedShows() throws Exception {
        // never loaded: offline leaves the banner hidden and the feed empty
        Stubs.backend().offline = true;
        start();
        // The banner layout going GONE is the sign that the offline load has finished and failed.
        Loop.until("the failed load", () -> activity.findViewById(R.id.mylayout).getVisibility() == View.GONE);
        assertTrue(titles().isEmpty());

        // loaded once, then offline: the cached banners and rows come back
        Stubs.backend().offline = false;
        // The screen built while offline refreshes now that the backend answers again.
        feed.refresh();
        // Waits for both the rows and the banner adapter, so that both have been saved before the
        // backend goes offline.
        Loop.until("the online refresh", () -> titles().size() == 20 && banner().getAdapter() != null);
        Stubs.backend().offline = true;
        // A new activity and feed replace the old ones; with the backend offline, its rows and
        // banners can only come from what the earlier load saved.
        start();
        Loop.until("the cached feed", () -> titles().size() == 20);
        assertEquals(3, banner().getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mylayout).getVisibility());
    }

    /** Opens the screen the intent names, as Android would, and waits for its request for the item. */
    private void opens(Intent intent, String screen, String request) throws Exception {
        // The regex strips everything up to the last dot, so
        // "com.torvenia.mysz.activity.home.NewsDetailActivity" becomes "NewsDetailActivity".
        assertEquals(screen, intent.getComponent().getClassName().replaceAll(".*\\.", ""));
        // Building the activity from the intent hands it the intent's extras, as a real start
        // would.
        Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        // The request path serves both as the wait's label and as the key that last() looks up.
        Loop.until(request, () -> Stubs.backend().last(request) != null);
    }

    /** Taps the feed row of the item (or the left/right half of a paired row) and returns the screen it starts. */
    private Intent tap(String globalId, int half) {
        RecyclerView.Adapter adapter = feed.getAdapter();
        for (int i = 0; i < rows().size(); i++) {
            // A row matches on globalId, for a single row or the left half, or on globalId1, for
            // the right half of a pair.
            if (!globalId.equals(rows().get(i).globalId) && !globalId.equals(rows().get(i).globalId1)) continue;
            RecyclerView.ViewHolder holder = adapter.createViewHolder(feed, adapter.getItemViewType(i + 2));
            // The click that follows taps the whole row when half is 0, rl_left when half is
            // negative and rl_right when it is positive.
            adapter.bindViewHolder(holder, i + 2);
            (half == 0 ? holder.itemView : holder.itemView.findViewById(half < 0 ? R.id.rl_left : R.id.rl_right)).performClick();
            // Null if the tap started nothing.
            return shadowOf(activity).getNextStartedActivity();
        }
        // Reached when no loaded row carries the id, for example one on a page not yet loaded.
        throw new AssertionError("no row for " + globalId);
    }

    @Test
    public void eachArticleTypeOpensItsScreenWithTheItem() throws Exception {
        start();
        Loop.until("the first page", () -> titles().size() == 20);
        loadMore(feed);
        // Both pages are loaded so that ids from either page can be tapped.
        Loop.until("the second page", () -> titles().size() > 20);

        // Each opens() checks the screen's class and waits until that screen asks the backend for
        // its item.
        opens(tap("1002", 0), "NewsDetailActivity", "article/graphText/1002");
        opens(tap("1008", 0), "SmallUserDetailActivity", "article/video/1008");
        opens(tap("1101", 0), "ImagesActivity", "Article/picSet/1101");
        opens(tap("1104", 0), "WebContentAcitvity", "article/link/1104");
        // 1102 is tapped as the left half and 1103 as the right half of paired rows.
        opens(tap("1102", -1), "NewsDetailActivity", "article/graphText/1102");
        opens(tap("1103", 1), "TopicDetailActivity", "article/feature/1103");
        // live rooms and forum posts come from other lists (the live tab, favourites) as the same bean
        String[][] others = {{"7", "2001", "VideoLiveAvtivity", "article/live/2001"}, {"8", "501", "LovePowderDetailActivity", "forum/threadDetail"}};
        for (String[] other : others) {
            NewListBean bean = new NewListBean();
            bean.articleType = Integer.parseInt(other[0]);
            bean.globalId = other[1];
            // Only articleType and globalId are set on the bean, so the screen is chosen from the
            // type alone.
            BannerRedirectUtils.recirect(activity, bean);
            opens(shadowOf(activity).getNextStartedActivity(), other[2], other[3]);
        }
        // The forum thread is requested with the bean's globalId as its "id" query parameter.
        assertEquals("501", Stubs.backend().last("forum/threadDetail").query.get("id"));
    }

    /**
     * Depth-first search of the view tree; any TextView whose text contains the given text ends
     * the search.
     */
    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }
}
