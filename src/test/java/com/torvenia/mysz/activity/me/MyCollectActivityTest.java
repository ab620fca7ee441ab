/*
 * Tests for the "my favourites" list against the stub backend's favourites table. setUp resets the
 * account helper and logs in. favourites returns the source ids stored for user 1001, so removals
 * are checked in the store. The test adds ten favourites, opens the screen from the me tab, and
 * checks paging, that a row opens its article, removal of ticked rows, and select all.
 */
package com.torvenia.mysz.activity.me;

import android.app.Application;
import android.content.Intent;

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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.Stubs;

import static com.torvenia.testing.Screens.loadMore;
import static com.torvenia.testing.Screens.open;
import static com.torvenia.testing.Screens.row;
import static com.torvenia.testing.Screens.rows;
import static com.torvenia.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** "My favourites", reached from the me tab. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        Stubs.start();
        app = RuntimeEnvironment.getApplication();
        Accounts.reset(app);
        Accounts.login(app);
    }

    private static List<String> favourites() {
        List<String> out = new ArrayList<>();
        for (com.google.gson.JsonElement e : Stubs.backend().store.table("favourites"))
            if ("1001".equals(e.getAsJsonObject().get("uid").getAsString())) out.add(e.getAsJsonObject().get("sourceId").getAsString());
        return out;
    }

    @Test
    public void favouritesPageOpenAnItemAndTheSelectedOnesAreRemoved() throws Exception {
        // 3 seeded favourites of the user and 10 more (newest first): 10 to a page
        for (int i = 1; i <= 10; i++) {
            JsonObject f = new JsonObject();
            f.addProperty("uid", "1001");
            // Source ids run 1011 to 1020 with orderIndex 101 to 110, so 1020 is newest and heads
            // the list.
            f.addProperty("sourceId", String.valueOf(1010 + i));
            f.addProperty("docType", 1);
            f.addProperty("orderIndex", 100 + i);
            Stubs.backend().store.insert("favourites", f);
        }
        MainActivity main = Screens.meTab();
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.rl_my_collect).performClick();
        MyCollectActivity collect = open(main, MyCollectActivity.class);
        // This screen's list uses the id xRecyclerView, not recyclerView.
        XRecyclerView list = collect.findViewById(R.id.xRecyclerView);
        Loop.until("the first page", () -> rows(list) == 10);
        loadMore(list);
        Loop.until("the second page", () -> rows(list) == 13);
        // The cursor is the orderIndex of the last row on the first page: favourite 1011, at 101.
        assertEquals("101", Stubs.backend().last("collection/list").query.get("orderIndex"));
        // Row 10 is the first seeded favourite, the one after the ten inserted.
        assertEquals("湖滨公园花展开幕", text(row(list, 10), R.id.news_title));

        row(list, 10).performClick();
        Intent article = shadowOf(collect).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("1003", article.getStringExtra("id"));

        // edit mode: nothing selected is refused; the ticked ones are removed and the list reloads
        list.refresh();
        Loop.until("refreshed", () -> rows(list) == 10);
        collect.findViewById(R.id.tv_edit).performClick();
        collect.findViewById(R.id.delete_number).performClick();
        assertEquals("请选择删除项", ShadowToast.getTextOfLatestToast());
        row(list, 0).findViewById(R.id.iv_delete).performClick();
        // After the refresh, rows 0 and 2 are favourites 1020 and 1018.
        row(list, 2).findViewById(R.id.iv_delete).performClick();
        collect.findViewById(R.id.delete_number).performClick();
        Loop.until("removed", () -> !favourites().contains("1020") && !favourites().contains("1018"));
        // 13 favourites minus the 2 removed leaves 11.
        assertEquals(11, favourites().size());
        // The page now shows 8 inserted favourites (1019, then 1017 down to 1011), so the first
        // seeded one moves from row 10 to row 8.
        Loop.until("reloaded", () -> "湖滨公园花展开幕".equals(text(row(list, 8), R.id.news_title)));

        // select all removes the whole page
        collect.findViewById(R.id.select_all).performClick();
        assertEquals("取消全选", text(collect, R.id.select_all));
        collect.findViewById(R.id.delete_number).performClick();
        // Select all covers the 10 loaded rows, so of the 11 only one favourite stays.
        Loop.until("all removed", () -> favourites().size() == 1);
        Loop.until("what is left", () -> rows(list) == 1);
        assertEquals("城市马拉松报名", text(row(list, 0), R.id.news_title));
    }
}
