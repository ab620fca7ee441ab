/*
 * Exercises the comment list screen against the stub backend, starting from a reset account state
 * in setUp. openFromArticle reaches the list the way a user does, through the "more" row of the
 * article 1102 screen. It stores the activity and its RecyclerView in fields that row and the
 * tests then use. row binds a fresh holder for comment i, so the test can read exactly what the
 * list would draw. The first test runs paging, reply after login, like, report and copy as one
 * sequence, so each step relies on the state the step before left behind.
 */
package com.torvenia.mysz.activity.home;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torvenia.mysz.IndexFragmentTest;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.me.LoginActivity;
import com.torvenia.mysz.view.ReplyDialog;
import com.torvenia.mysz.view.ReportDialog;
import com.torvenia.testing.Accounts;
import com.torvenia.testing.Loop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommentListActivtyTest {
    private CommentListActivty activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        Stubs.start();
        Accounts.reset(RuntimeEnvironment.getApplication());
    }

    /** The comment list as the article's "more" row opens it. */
    private void openFromArticle() throws Exception {
        // The article screen is opened through a helper in the article screen's own test.
        NewsDetailActivity article = NewsDetailActivityTest.open("1102").get();
        ListView rows = article.findViewById(R.id.listview);
        // Waits until the adapter exists and has 12 rows, so that position 10 below is in range
        // and holds the "more" link.
        Loop.until("the article's comments", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 12);
        rows.getAdapter().getView(10, null, rows).findViewById(R.id.tv_check_more).performClick();
        // The click only records an intent; the list screen is then built from that same intent,
        // so it gets the extras the article sent.
        Intent more = shadowOf(article).getNextStartedActivity();
        activity = Robolectric.buildActivity(CommentListActivty.class, more).setup().get();
        list = activity.findViewById(R.id.comment_list);
        // mList stays null until the first page arrives, so a non-null list means the first load
        // is done.
        Loop.until("the first page", () -> activity.mList != null);
    }

    /** Comment row i as the list draws it (after its refresh header). */
    private View row(int i) {
        // Adapter position i + 1 skips the refresh header at position 0, so row(0) is the first
        // comment. A new holder each call gives a view bound fresh from the current data.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i + 1));
        list.getAdapter().bindViewHolder(holder, i + 1);
        return holder.itemView;
    }

    private static JsonObject article(String id) {
        // Reads the article record straight from the stub backend's store, to check counts kept on
        // the server side.
        return Stubs.backend().store.find("articles", "globalId", id);
    }

    @Test
    public void commentsPageAndAreRepliedLikedReportedAndCopied() throws Exception {
        openFromArticle();
        // The first page holds 20 of the 22 comments, led by 改造评论22.
        assertEquals(20, activity.mList.size());
        assertEquals("改造评论22", activity.mList.get(0).commentContent);
        // load-more continues below the last id
        IndexFragmentTest.loadMore(list);
        Loop.until("the second page", () -> activity.mList.size() == 22);
        // The second page's request must carry orderIndex 203.
        assertEquals("203", Stubs.backend().last("comment/list").query.get("orderIndex"));

        // reply: the login first, then the new comment leads the list and the article counts it
        activity.findViewById(R.id.reply_tv).performClick();
        // A visitor who taps reply is sent to the login screen; a second tap after login is needed
        // to get the dialog.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Accounts.login(activity);
        activity.findViewById(R.id.reply_tv).performClick();
        Dialog reply = ShadowDialog.getLatestDialog();
        assertTrue(reply instanceof ReplyDialog);
        ((EditText) reply.findViewById(R.id.reply_dialog_edit)).setText("改造后更漂亮了");
        reply.findViewById(R.id.reply_dialog_send).performClick();
        // Once the submit returns, the sent comment is placed at index 0 of mList.
        Loop.until("the new comment", () -> "改造后更漂亮了".equals(activity.mList.get(0).commentContent));
        assertEquals("小明", ((TextView) row(0).findViewById(R.id.nickname)).getText().toString());
        // The 22 comments paged in above plus this reply give the stored count of 23.
        assertEquals(23, article("1102").get("commentCount").getAsInt());

        // like a comment: its count goes up once
        View liked = row(1);
        // row(1) is the first comment below the new reply. Its view is kept in liked and reused
        // later for the report and copy steps.
        TextView count = liked.findViewById(R.id.favourite_number);
        int before = Integer.parseInt(count.getText().toString());
        liked.findViewById(R.id.dianzan).performClick();
        Loop.until("the like", () -> count.getText().toString().equals(String.valueOf(before + 1)));
        // The like request must carry docType 3 and the comment's id; both are joined into one
        // string so a single assertion checks them.
        assertEquals("3 " + activity.mList.get(1).id, Stubs.backend().last("giveStars/click").json.get("docType").getAsString()
                + " " + Stubs.backend().last("giveStars/click").json.get("id").getAsString());
        // drawn again (scrolled off and back), it stays liked with the new count
        View again = row(1);
        assertEquals(String.valueOf(before + 1), ((TextView) again.findViewById(R.id.favourite_number)).getText().toString());
        // The icon must come from the have_zan image, the one drawn for a liked comment.
        assertEquals(R.mipmap.have_zan, shadowOf(((ImageView) again.findViewById(R.id.ic_zan)).getDrawable()).getCreatedFromResId());

        // report it (the user's profile is not loaded yet): the reasons come from the server, one is sent
        liked.findViewById(R.id.comment_group).performClick();
        PopupWindow bubble = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        bubble.getContentView().findViewById(R.id.tousu).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        assertTrue(report instanceof ReportDialog);
        ListView reasons = report.findViewById(R.id.listview);
        // The dialog fetches its reasons, so the test waits for all four before tapping the one at
        // position 2.
        Loop.until("the reasons", () -> reasons.getAdapter().getCount() == 4);
        reasons.getAdapter().getView(2, null, reasons).findViewById(R.id.reason).performClick();
        // The dialog closes once the report is sent, so its closing marks the send as done.
        Loop.until("the report", () -> !report.isShowing());
        JsonObject sent = Stubs.backend().store.table("reports").get(0).getAsJsonObject();
        // The stored report must read reasonId 3, sourceType 2 and the comment's id as sourceId.
        assertEquals("3 2 " + activity.mList.get(1).id, sent.get("reasonId").getAsString() + " " + sent.get("sourceType").getAsString() + " " + sent.get("sourceId").getAsString());

        // copy its text
        liked.findViewById(R.id.comment_group).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.fuzhi).performClick();
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(activity.mList.get(1).commentContent, clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void emptyRepliesAndClosedCommentsAreRefused() throws Exception {
        // Logging in first makes the reply button open the dialog directly, so the empty-send
        // check can run.
        Accounts.login(RuntimeEnvironment.getApplication());
        // Opens the list directly, without the article screen, for item 1003 with type 1.
        activity = Robolectric.buildActivity(CommentListActivty.class, new Intent().putExtra("id", "1003").putExtra("type", 1)).setup().get();
        activity.findViewById(R.id.reply_tv).performClick();
        Dialog reply = ShadowDialog.getLatestDialog();
        reply.findViewById(R.id.reply_dialog_send).performClick();
        assertEquals(activity.getString(R.string.views_reply_empty), ShadowToast.getTextOfLatestToast());
        // An empty reply must never reach the server.
        assertNull(Stubs.backend().last("comment/submit"));

        // a picture set closed to comments refuses both the list and a reply
        ImagesActivity closed = Robolectric.buildActivity(ImagesActivity.class, new Intent().putExtra("id", "1105")).setup().get();
        // Waits until the set's request is answered and its pager is showing with an adapter, so
        // the comment buttons reflect the closed state.
        Loop.until("the set", () -> Stubs.backend().last("picSet/1105") != null && closed.findViewById(R.id.pager).getVisibility() == View.VISIBLE
                && ((android.support.v4.view.ViewPager) closed.findViewById(R.id.pager)).getAdapter() != null);
        closed.findViewById(R.id.commentbtn).performClick();
        assertEquals(closed.getString(R.string.forbid), ShadowToast.getTextOfLatestToast());
        // Clearing the toasts makes sure the second forbid message comes from the reply tap, not
        // the comment button.
        ShadowToast.reset();
        closed.findViewById(R.id.reply_edittext).performClick();
        assertEquals(closed.getString(R.string.forbid), ShadowToast.getTextOfLatestToast());
        // The latest dialog is still the empty-reply one, so the closed set opened no reply
        // dialog.
        assertTrue(ShadowDialog.getLatestDialog() == reply);
    }
}
