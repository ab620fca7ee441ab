/*
 * Tests for the message centre against the stub backend's messages table. setUp resets the account
 * helper and logs in. The test copies a seeded message twenty times, opens the screen from the me
 * tab, and walks paging, the row shown for each message type, the screen each link opens, and
 * deletion in edit mode. The message helper reads the store, so deletions are checked where they
 * land, not only on screen.
 */
package com.torvenia.mysz.activity.me;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.torvenia.mysz.MainActivity;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.common.WebContentNewActivity;
import com.torvenia.mysz.activity.home.LovePowderDetailActivity;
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

import stubserver.Stubs;

import static com.torvenia.testing.Screens.loadMore;
import static com.torvenia.testing.Screens.open;
import static com.torvenia.testing.Screens.row;
import static com.torvenia.testing.Screens.rows;
import static com.torvenia.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message centre, reached from the me tab. */
@RunWith(RobolectricTestRunner.class)
public class MeNewsActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        Stubs.start();
        app = RuntimeEnvironment.getApplication();
        Accounts.reset(app);
        Accounts.login(app);
    }

    private static JsonObject message(int id) {
        return Stubs.backend().store.find("messages", "messageId", String.valueOf(id));
    }

    @Test
    public void messagesPageOpenByTypeAndTheSelectedOnesAreDeleted() throws Exception {
        // 5 seeded messages for the user (one a notice to all) and 20 offers: 20 to a page
        for (int i = 1; i <= 20; i++) {
            // Message 4 is copied so each new row keeps its type and recipient; messageId 101 to
            // 120 and orderIndex 1 to 20 are set on each.
            JsonObject m = message(4).deepCopy();
            m.addProperty("messageId", 100 + i);
            m.addProperty("orderIndex", i);
            Stubs.backend().store.insert("messages", m);
        }
        MainActivity main = Screens.meTab();
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.rl_my_message).performClick();
        MeNewsActivity news = open(main, MeNewsActivity.class);
        XRecyclerView list = news.findViewById(R.id.recyclerView);
        Loop.until("the first page", () -> rows(list) == 20);
        loadMore(list);
        // 5 seeded plus 20 inserted makes 25 rows once both pages are loaded.
        Loop.until("the second page", () -> rows(list) == 25);
        assertEquals("6", Stubs.backend().last("message/list").query.get("orderIndex"));
        // Refreshing returns to one page of 20, so the row indices below refer to the first page.
        list.refresh();
        Loop.until("refreshed", () -> rows(list) == 20);

        // each row type by messageType; a forum message opens its thread, a shop message its page
        assertEquals("系统通知", text(row(list, 0), R.id.tv_title));
        assertEquals("新版客户端已上线，欢迎体验。", text(row(list, 0), R.id.tv_content));
        assertEquals("城市生活", text(row(list, 1), R.id.tv_link_title));
        // A forum message opens its thread through rl_link, while the shop message below uses
        // rl_details_link.
        row(list, 1).findViewById(R.id.rl_link).performClick();
        Intent thread = shadowOf(news).getNextStartedActivity();
        assertEquals(LovePowderDetailActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("3001", thread.getStringExtra("id"));
        row(list, 2).findViewById(R.id.rl_details_link).performClick();
        Intent page = shadowOf(news).getNextStartedActivity();
        assertEquals(WebContentNewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("5001", page.getStringExtra("id"));
        assertEquals("优惠活动", text(row(list, 3), R.id.tv_title));

        // edit mode: nothing selected is refused, then two are ticked and deleted
        news.findViewById(R.id.tv_edit).performClick();
        assertEquals(View.VISIBLE, news.findViewById(R.id.delete_control).getVisibility());
        // Pressing delete with nothing ticked only shows the toast checked next.
        news.findViewById(R.id.ll_delete_number).performClick();
        assertEquals("请选择删除项", ShadowToast.getTextOfLatestToast());
        row(list, 1).findViewById(R.id.iv_delete).performClick();
        row(list, 2).findViewById(R.id.iv_delete).performClick();
        news.findViewById(R.id.ll_delete_number).performClick();
        // Rows 1 and 2 were messages 2 and 3, so both must be gone from the store.
        Loop.until("deleted", () -> message(2) == null && message(3) == null);
        // Once the two rows close up and the page refills to 20, row 1 shows an offer.
        Loop.until("reloaded", () -> rows(list) == 20 && "优惠活动".equals(text(row(list, 1), R.id.tv_title)));
        assertNotNull(message(5));

        // select all deletes the user's messages and hides the notice from this user only
        news.findViewById(R.id.ll_select_all).performClick();
        assertEquals("全部清除", text(news, R.id.select_all));
        news.findViewById(R.id.ll_delete_number).performClick();
        Loop.until("all deleted", () -> message(5) == null && message(4) == null);
        // The notice to all is not deleted; user 1001 is added to its hiddenFor list, so other
        // users still see it.
        assertTrue(message(1).getAsJsonArray("hiddenFor").toString().contains("1001"));
        assertNotNull(message(6));
        // 25 messages, minus 2 deleted, minus the 20 selected, leaves 3 rows.
        Loop.until("what is left", () -> rows(list) == 3);
    }
}
