/*
 * Robolectric tests drive the community tab's thread list inside MainActivity against the Stubs
 * backend, covering what a thread row's taps, long presses and like button do. setUp starts the
 * backend, sets two static BaseApplication fields, opens the love tab, and waits until the
 * TopicFragment's ViewPager has three nav pages and the first page's list holds 20 rows; that list
 * is kept in a field. Each test then finds rows by title through row(). Server-side effects are
 * read straight from the backend's store: likes through likes(), and reports from the reports
 * table. Loop runs pending work until a condition holds, so each asynchronous step is awaited
 * before it is asserted.
 */
package com.torvenia.mysz.activity.love.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torvenia.mydevtool.application.BaseApplication;
import com.torvenia.mysz.MainActivity;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.common.ImagesDialog;
import com.torvenia.mysz.activity.love.FollowActivity;
import com.torvenia.mysz.activity.love.Rows;
import com.torvenia.mysz.activity.love.TopicActivity;
import com.torvenia.mysz.activity.love.TopicFragment;
import com.torvenia.mysz.activity.love.TopicListFragment;
import com.torvenia.mysz.activity.me.LoginActivity;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.view.ReportDialog;
import com.torvenia.mysz.view.xrecyclerview.XRecyclerView;
import com.torvenia.testing.Loop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.Stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The thread rows of the community tab (LoveHolder through LoveAdapter). */
@RunWith(RobolectricTestRunner.class)
public class LoveHolderTest {
    /**
     * The main screen built in setUp; its shadow records the intents each click starts.
     */
    private MainActivity activity;
    /**
     * The RecyclerView of the first nav page, which row() and the Rows helpers search.
     */
    private XRecyclerView list;

    @Before
    public void setUp() throws Exception {
        // The backend is started before the activity is built, so the activity's first requests
        // reach it.
        Stubs.start();
        // Both static fields are set before the activity is built, so it starts with these values.
        BaseApplication.exp = 0;
        BaseApplication.imei = "device-1";
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The click is followed by an idle loop so the tab's fragment is attached before it is
        // looked up.
        activity.findViewById(R.id.tab_love).performClick();
        Loop.idle();
        TopicFragment topics = Rows.fragment(activity.getSupportFragmentManager(), TopicFragment.class);
        ViewPager navs = topics.getView().findViewById(R.id.viewpager);
        // The pager's adapter is checked for null as well as for its page count, because the count
        // can only be read once an adapter exists.
        Loop.until("the nav tabs", () -> navs.getAdapter() != null && navs.getAdapter().getCount() == 3);
        Loop.idle();
        // instantiateItem on page 0 returns that page's fragment; the list is taken from that
        // fragment's view.
        list = ((TopicListFragment) navs.getAdapter().instantiateItem(navs, 0)).getView().findViewById(R.id.recyclerView);
        // Twenty rows in the list means the first page of threads has loaded, so every test starts
        // with it.
        Loop.until("nav 1's threads", () -> Rows.count(list, 0) == 20);
    }

    /** The row of the thread with this title. */
    private View row(String title) {
        // indexOf gives -1 when no row has the title; the assertion then fails with the title in
        // its message rather than at the row lookup.
        int i = Rows.texts(list, 0, R.id.video_title).indexOf(title);
        assertTrue("row " + title, i >= 0);
        return Rows.row(list, 0, i);
    }

    /**
     * Walks down first children until it reaches a view that is not a ViewGroup, which in the
     * picture grid is the first picture; an empty group yields null, which also ends the loop.
     */
    private static View firstImage(View grid) {
        while (grid instanceof ViewGroup) grid = ((ViewGroup) grid).getChildAt(0);
        return grid;
    }

    /**
     * Counts every like row in the store whose docType is 2 and whose id is the thread id. For
     * example, two such rows for "524" give 2; like rows of any other docType are ignored.
     */
    private long likes(String threadId) {
        long n = 0;
        for (JsonElement e : Stubs.backend().store.table("likes")) {
            JsonObject l = e.getAsJsonObject();
            if (l.get("docType").getAsInt() == 2 && threadId.equals(l.get("id").getAsString())) n++;
        }
        return n;
    }

    /**
     * One row is checked against every target it opens: the author screen, the plate screen, the
     * picture dialog, and the like that is accepted only once.
     */
    @Test
    public void rowOpensAuthorPlateAndPicturesAndLikesOnce() throws Exception {
        // 共享单车停放点: thread 524 by user 2003 in plate 2 (交通出行), three pictures
        View row = row("共享单车停放点");
        // A thread row has no link block, so a null here shows the row was bound with the thread
        // layout.
        assertNull("no message-row views in a thread row", row.findViewById(R.id.rl_link));
        row.findViewById(R.id.header).performClick();
        // getNextStartedActivity removes the intent it returns, so the next call sees only the
        // plate's intent.
        Intent author = shadowOf(activity).getNextStartedActivity();
        assertEquals(FollowActivity.class.getName(), author.getComponent().getClassName());
        // getIntExtra falls back to 0, so a missing id extra fails here instead of passing
        // silently.
        assertEquals(2003, author.getIntExtra("id", 0));
        TextView plate = row.findViewById(R.id.tv_details);
        assertEquals("交通出行", plate.getText().toString());
        plate.performClick();
        Intent topic = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(2, topic.getIntExtra("id", 0));

        firstImage(row.findViewById(R.id.image_gridview)).performClick();
        ImagesDialog pictures = (ImagesDialog) ShadowDialog.getLatestDialog();
        assertTrue(pictures.isShowing());
        assertEquals(3, pictures.images.size());
        // The dialog opens on index 0 because the first picture was clicked; all three of the
        // thread's pictures are passed to it.
        assertEquals(0, pictures.select_index);
        // The dialog is dismissed so the like button below is clicked with no dialog on top.
        pictures.dismiss();

        // a like counts once per device: the second tap is refused and the count stays
        TextView count = row.findViewById(R.id.like_number);
        // The count is read before the tap; it must be digits for parseInt to work.
        String before = count.getText().toString();
        row.findViewById(R.id.dianzan).performClick();
        // The store is awaited before the toast, so the visible count is checked only after both
        // the server and the app have finished.
        Loop.until("the like", () -> likes("524") == 1);
        Loop.until("the like's answer", () -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(String.valueOf(Integer.parseInt(before) + 1), count.getText().toString());
        // A second tap from the same device is refused: only the toast changes, and the like rows
        // and the thread's likeCount stay one above the starting value.
        row.findViewById(R.id.dianzan).performClick();
        Loop.until("the refusal", () -> "已经点过赞了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, likes("524"));
        assertEquals(Integer.parseInt(before) + 1, Stubs.backend().store.find("threads", "id", "524").get("likeCount").getAsInt());
    }

    /**
     * A long press on the title shows the popup; the application shadow keeps the latest popup
     * window, which must be showing.
     */
    private PopupWindow popup(View row) {
        row.findViewById(R.id.video_title).performLongClick();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    /**
     * The report path is tried three times, changing one condition each time: no network, then
     * logged out, then logged in.
     */
    @Test
    public void titlePopupCopiesOrReportsAfterNetworkAndLogin() throws Exception {
        View row = row("五号线早高峰攻略");
        PopupWindow popup = popup(row);
        // Copying closes the popup and puts the row's title on the clipboard.
        popup.getContentView().findViewById(R.id.fuzhi).performClick();
        assertFalse(popup.isShowing());
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("五号线早高峰攻略", clip.getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // no network: only a toast
        Runnable online = Rows.offline(activity);
        popup = popup(row);
        popup.getContentView().findViewById(R.id.tousu).performClick();
        assertEquals(activity.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
        // Offline, the popup stays open and only a toast appears.
        assertTrue(popup.isShowing());
        popup.dismiss();
        online.run();

        // logged out: the login screen
        shadowOf(activity).clearNextStartedActivities();
        popup = popup(row);
        popup.getContentView().findViewById(R.id.tousu).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        popup.dismiss();

        // logged in: the report dialog's reasons; a reason reports this thread as a type 1 (thread) report
        MyApplication.userInfoBean = null;
        Rows.loginWithProfile(activity);
        popup = popup(row);
        popup.getContentView().findViewById(R.id.tousu).performClick();
        assertFalse(popup.isShowing());
        ReportDialog report = (ReportDialog) ShadowDialog.getLatestDialog();
        assertTrue(report.isShowing());
        ListView reasons = report.findViewById(R.id.listview);
        // The reasons come from the backend; once all four are shown, index 2 is the third reason.
        Loop.until("the reasons", () -> reasons.getAdapter().getCount() == 4);
        TextView reason = reasons.getAdapter().getView(2, null, reasons).findViewById(R.id.reason);
        assertEquals("人身攻击", reason.getText().toString());
        reason.performClick();
        Loop.until("the report", () -> Stubs.backend().store.table("reports").size() == 1);
        JsonObject filed = Stubs.backend().store.table("reports").get(0).getAsJsonObject();
        // The report row records the long-pressed thread as sourceId, with sourceType 1 and the
        // third reason's id 3.
        assertEquals("523", filed.get("sourceId").getAsString());
        assertEquals("1", filed.get("sourceType").getAsString());
        assertEquals("3", filed.get("reasonId").getAsString());
        Loop.until("the answer", () -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful report closes the dialog.
        assertFalse(report.isShowing());
    }
}
