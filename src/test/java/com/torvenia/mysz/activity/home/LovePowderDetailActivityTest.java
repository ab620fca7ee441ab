/*
 * Robolectric tests of a thread's page, reached the way a user reaches it. MainActivity is built,
 * the community tab is clicked, nav 1's list is found inside the topic fragment, and a row is
 * tapped by its title. The helpers read the page's comment rows straight from its adapter and the
 * body from the web view's last loaded data. The first test checks the body, the read and like
 * counts kept by the stub store, the comment rows and the more link; the second checks that a
 * reply asks for the login first and then posts a thread comment that the page shows.
 */
package com.torvenia.mysz.activity.home;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvenia.mysz.MainActivity;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.love.Rows;
import com.torvenia.mysz.activity.love.TopicFragment;
import com.torvenia.mysz.activity.love.TopicListFragment;
import com.torvenia.mysz.utils.share.ShareDialog;
import com.torvenia.mysz.view.ReplyDialog;
import com.torvenia.mysz.view.xrecyclerview.XRecyclerView;
import com.torvenia.testing.Accounts;
import com.torvenia.testing.Loop;
import com.torvenia.testing.Screens;
import com.tencent.smtt.sdk.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.Stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A thread's page (LovePowderDetailActivity), opened from a row of the community tab. */
@RunWith(RobolectricTestRunner.class)
public class LovePowderDetailActivityTest {
    /**
     * Built after the stubs start and the accounts are reset, with the community tab already
     * selected.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Stubs.start();
        // Account state is reset before MainActivity is built, so each test begins from the same
        // login state.
        Accounts.reset(RuntimeEnvironment.getApplication());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The idle step after the click lets the community tab's fragment be added before open()
        // looks it up.
        main.findViewById(R.id.tab_love).performClick();
        Loop.idle();
    }

    /** Taps the row of the thread with this title in nav 1's list and opens the page it starts. */
    private LovePowderDetailActivity open(String title) throws Exception {
        TopicFragment topics = Rows.fragment(main.getSupportFragmentManager(), TopicFragment.class);
        ViewPager navs = topics.getView().findViewById(R.id.viewpager);
        // The nav pager gets an adapter only after the nav tabs have loaded.
        Loop.until("the nav tabs", () -> navs.getAdapter() != null);
        Loop.idle();
        // instantiateItem on the adapter returns the fragment for page 0 (nav 1), and that
        // fragment's view holds the thread list.
        XRecyclerView list = ((TopicListFragment) navs.getAdapter().instantiateItem(navs, 0)).getView().findViewById(R.id.recyclerView);
        Loop.until("nav 1's threads", () -> Rows.count(list, 0) == 20);
        // The row index is the title's position among the video_title texts of section 0; a title
        // that is not listed gives indexOf -1.
        Rows.row(list, 0, Rows.texts(list, 0, R.id.video_title).indexOf(title)).performClick();
        return Screens.open(main, LovePowderDetailActivity.class);
    }

    /** The rows of the page's list below the body, as its adapter makes them. */
    private static List<View> rows(LovePowderDetailActivity page) {
        ListView list = page.findViewById(R.id.news_listview);
        ListAdapter a = list.getAdapter();
        List<View> out = new ArrayList<>();
        // Each row is built with a null convertView, so the rows reflect the adapter's current
        // data; with no adapter the list is empty.
        for (int i = 0; a != null && i < a.getCount(); i++) out.add(a.getView(i, null, list));
        return out;
    }

    private static String html(LovePowderDetailActivity page) {
        WebView x5 = page.findViewById(R.id.news_webview);
        // The SDK WebView wraps a platform WebView, whose shadow records the HTML last passed to
        // loadDataWithBaseURL.
        return shadowOf((android.webkit.WebView) x5.getView()).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void threadShowsBodyAuthorPlateLinkLikesAndTopCommentsWithMore() throws Exception {
        // 机场大巴新时刻 (thread 525) by 小明 in 交通出行, four comments
        LovePowderDetailActivity page = open("机场大巴新时刻");
        assertEquals("525", page.getIntent().getStringExtra("id"));
        // A non-empty row list means the thread and its comments have loaded.
        Loop.until("the page", () -> rows(page).size() > 0);
        assertEquals("交通出行", Screens.text(page, R.id.tv_title));
        assertEquals("小明", Screens.text(page, R.id.tv_name));
        assertTrue(html(page).contains("机场大巴新时刻，大家怎么看？"));
        // Opening the page adds one read: the stored readCount minus the fixture's 82 must be 1.
        assertEquals(1, Stubs.backend().store.find("threads", "id", "525").get("readCount").getAsInt() - 82);

        // the header row, three newest comments, then "more" (the comment list, type 2)
        List<View> rows = rows(page);
        // 6 rows: the header, three comments, the more row and the closing row.
        assertEquals(6, rows.size());
        assertEquals("去机场方便多了", Screens.text(rows.get(1), R.id.comment_group));
        assertEquals("新时刻表贴在站台了", Screens.text(rows.get(3), R.id.comment_group));
        // The more link sits in row 4, right after the three comments.
        rows.get(4).findViewById(R.id.tv_check_more).performClick();
        Intent more = Screens.started(page, CommentListActivty.class);
        assertEquals("525", more.getStringExtra("id"));
        assertEquals(2, more.getIntExtra("type", 0));

        // sign-up link and like in the header row
        View header = rows.get(0);
        header.findViewById(R.id.tv_sign_up).performClick();
        assertEquals("https://forum.example/share/thread/525", Screens.started(page, com.torvenia.mysz.activity.common.WebContentAcitvity.class).getStringExtra("url"));
        TextView count = header.findViewById(R.id.favourite_number);
        // The count is read before the click, so the expected value follows whatever the fixture
        // holds.
        int likes = Integer.parseInt(count.getText().toString());
        header.findViewById(R.id.dianzan).performClick();
        Loop.until("the like", () -> String.valueOf(likes + 1).equals(count.getText().toString()));
        // The stored likeCount must equal the new on-screen count, which ties the stored like to
        // the one shown.
        assertEquals(likes + 1, Stubs.backend().store.find("threads", "id", "525").get("likeCount").getAsInt());

        page.findViewById(R.id.share_iv).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
    }

    @Test
    public void replyNeedsTheLoginThenPostsAsAThreadComment() throws Exception {
        // This title belongs to thread 524, whose stored commentCount is checked at the end.
        LovePowderDetailActivity page = open("共享单车停放点");
        Loop.until("the page", () -> rows(page).size() > 0);
        // no comments yet: the header row and the closing row only
        assertEquals(2, rows(page).size());
        // While logged out, the reply button starts LoginActivity instead of opening the reply
        // dialog.
        page.findViewById(R.id.reply_tv).performClick();
        Screens.started(page, com.torvenia.mysz.activity.me.LoginActivity.class);

        Rows.loginWithProfile(page);
        // The pending LoginActivity intent is cleared so that later checks of started screens do
        // not see it.
        shadowOf(page).clearNextStartedActivities();
        page.findViewById(R.id.reply_tv).performClick();
        // The reply dialog is taken as the latest dialog the shadow recorded.
        ReplyDialog reply = (ReplyDialog) ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.reply_dialog_edit)).setText("停放点在地铁口东侧");
        reply.findViewById(R.id.reply_dialog_send).performClick();
        // The success toast signals that the backend accepted the post.
        Loop.until("the answer", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // After posting, the page also starts the comment list with type 2.
        Intent list = Screens.started(page, CommentListActivty.class);
        assertEquals(2, list.getIntExtra("type", 0));
        // 2 + 1 = 3 rows: the new comment appears between the header and the closing row.
        Loop.until("the comment on the page", () -> rows(page).size() == 3);
        assertEquals("停放点在地铁口东侧", Screens.text(rows(page).get(1), R.id.comment_group));
        // The submit request carries type 2, the same type the comment list is opened with.
        assertEquals("2", Stubs.backend().last("comment/submit").param("type"));
        // The thread had no comments, so its stored commentCount goes from 0 to 1.
        assertEquals(1, Stubs.backend().store.find("threads", "id", "524").get("commentCount").getAsInt());
    }
}
