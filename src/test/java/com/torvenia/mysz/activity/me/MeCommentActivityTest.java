/*
 * Tests for the "my comments" list against the stub backend's articleComments table. setUp resets
 * the account helper and logs in before each test. myComments reaches the screen through the me
 * tab as a user would. mine reads the store directly, so the expected row order is worked out
 * without the UI. Rows are inserted into the store before the screen opens, so its first load
 * already sees them.
 */
package com.torvenia.mysz.activity.me;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torvenia.mysz.MainActivity;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.home.NewsDetailActivity;
import com.torvenia.mysz.view.xrecyclerview.XRecyclerView;
import com.torvenia.testing.Accounts;
import com.torvenia.testing.Loop;
import com.torvenia.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.Stubs;

import static com.torvenia.testing.Screens.loadMore;
import static com.torvenia.testing.Screens.open;
import static com.torvenia.testing.Screens.row;
import static com.torvenia.testing.Screens.rows;
import static com.torvenia.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "My comments", reached from the me tab. */
@RunWith(RobolectricTestRunner.class)
public class MeCommentActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        Stubs.start();
        app = RuntimeEnvironment.getApplication();
        // The reset comes before login, so the login runs on a freshly reset account state.
        Accounts.reset(app);
        Accounts.login(app);
    }

    private static JsonObject comment(int id) {
        // The tests rely on a null result meaning the comment no longer exists in the store.
        return Stubs.backend().store.find("articleComments", "id", String.valueOf(id));
    }

    private MeCommentActivity myComments() {
        MainActivity main = Screens.meTab();
        // Clearing queued activities leaves only the one the click below starts for open to pick
        // up.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.rl_my_comment).performClick();
        return open(main, MeCommentActivity.class);
    }

    /** The user's comment ids as "my comments" lists them, newest (highest id) first. */
    private static List<Integer> mine() {
        List<Integer> ids = new ArrayList<>();
        // Only comments of user 1001 are kept, the account the tests log in as.
        for (JsonElement e : Stubs.backend().store.table("articleComments"))
            if ("1001".equals(e.getAsJsonObject().get("userId").getAsString())) ids.add(e.getAsJsonObject().get("id").getAsInt());
        // Sorting ids in descending order makes a list index equal a row position, e.g. with ids
        // 10001 to 10020 inserted, 10020 is at index 0 and row 0.
        ids.sort(Collections.reverseOrder());
        return ids;
    }

    @Test
    public void myCommentsPageOpenTheirArticleAndTheSelectedOnesAreDeleted() throws Exception {
        // the seeded comments of the user and 20 newer ones: 20 to a page, newest first
        int seeded = mine().size();
        // Ids 10001 to 10020 are newer than the seeded ones, so they alone fill the first page of
        // 20.
        for (int i = 10001; i <= 10020; i++) {
            // Comment 1 is copied so each new row keeps its user and article fields; only id and
            // content change.
            JsonObject c = comment(1).deepCopy();
            c.addProperty("id", i);
            c.addProperty("commentContent", "评论" + i);
            Stubs.backend().store.insert("articleComments", c);
        }
        MeCommentActivity comments = myComments();
        XRecyclerView list = comments.findViewById(R.id.recyclerView);
        Loop.until("the first page", () -> rows(list) == 20);
        assertEquals("评论10020", text(row(list, 0), R.id.tv_content));
        loadMore(list);
        // The second page holds the seeded comments, at most 20 of them; e.g. 4 seeded gives 24
        // rows.
        Loop.until("the second page", () -> rows(list) == 20 + Math.min(seeded, 20));
        // The load-more request carries the id of the last row on the first page, 10001, as its
        // cursor.
        assertEquals("10001", Stubs.backend().last("comment/myList").query.get("orderIndex"));
        // The index of comment 3 in mine() is also its row, since both are newest first and both
        // pages are loaded.
        int third = mine().indexOf(3);
        assertEquals("义诊很方便", text(row(list, third), R.id.tv_content));
        assertEquals("小明", text(row(list, third), R.id.name));
        // The expected title comes from the store, so the row must show the title of article 1005.
        String title = Stubs.backend().store.find("articles", "globalId", "1005").get("title").getAsString();
        assertEquals(title, text(row(list, third), R.id.link_title));

        // a row opens the commented article
        row(list, third).performClick();
        Intent article = shadowOf(comments).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("1005", article.getStringExtra("id"));

        // edit mode: two ticked rows are deleted, the list reloads
        list.refresh();
        Loop.until("refreshed", () -> rows(list) == 20);
        comments.findViewById(R.id.tv_edit).performClick();
        row(list, 0).findViewById(R.id.iv_delete).performClick();
        row(list, 1).findViewById(R.id.iv_delete).performClick();
        comments.findViewById(R.id.ll_delete_number).performClick();
        Loop.until("deleted", () -> comment(10020) == null && comment(10019) == null);
        // After those two go, the reloaded list starts at 10018, which must still exist.
        Loop.until("reloaded", () -> "评论10018".equals(text(row(list, 0), R.id.tv_content)));
        assertNotNull(comment(10018));
    }

    @Test
    public void afterTickingEveryRowByHandSelectAllClearsThem() throws Exception {
        // Only the first page is loaded, so at most 20 rows can be ticked.
        int n = Math.min(mine().size(), 20);
        MeCommentActivity comments = myComments();
        XRecyclerView list = comments.findViewById(R.id.recyclerView);
        Loop.until("the comments", () -> rows(list) == n);
        comments.findViewById(R.id.tv_edit).performClick();
        for (int i = 0; i < n; i++) row(list, i).findViewById(R.id.iv_delete).performClick();
        // Once every row is ticked by hand, the select-all label switches to clearing, and
        // clicking it unticks every row.
        assertEquals("全部清除", text(comments, R.id.select_all));
        comments.findViewById(R.id.ll_select_all).performClick();
        assertEquals("全部选择", text(comments, R.id.select_all));
        for (int i = 0; i < n; i++) assertFalse(((CheckBox) row(list, i).findViewById(R.id.iv_delete)).isChecked());
        comments.findViewById(R.id.ll_delete_number).performClick();
        // With nothing ticked, pressing delete sends no "comment/delete" request at all.
        assertTrue(Stubs.backend().last("comment/delete") == null);
    }
}
