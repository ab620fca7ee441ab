/*
 * Drives a person's page (FollowActivity) against the stub backend, reached by tapping the avatar
 * of a thread row in the community tab's first nav list. setUp starts the stubs, builds
 * MainActivity and switches to the community tab. openAuthorOf then finds that list, clicks the
 * matching row's avatar and builds the page from the intent MainActivity started. The tests check
 * the header, the author's threads, the one-way follow button, sharing, the reload of the
 * followed-people list once the page is destroyed, and the login that following requires.
 */
package com.torvenia.mysz.activity.love;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.torvenia.mydevtool.application.BaseApplication;
import com.torvenia.mysz.MainActivity;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.me.LoginActivity;
import com.torvenia.mysz.utils.share.ShareDialog;
import com.torvenia.mysz.view.xrecyclerview.XRecyclerView;
import com.torvenia.testing.Accounts;
import com.torvenia.testing.Loop;
import com.torvenia.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.Stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A person's page (FollowActivity), opened from a thread row's avatar. */
@RunWith(RobolectricTestRunner.class)
public class FollowActivityTest {
    /**
     * Built anew for each test; the person page is opened from it and its 关注 page is checked after
     * the person page closes.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Stubs.start();
        // A static field, so it is reset before the activity is built and earlier tests do not
        // carry their value into this one.
        BaseApplication.exp = 0;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_love).performClick();
        Loop.idle();
    }

    /** Opens the author of the thread with this title in nav 1's list. */
    private ActivityController<FollowActivity> openAuthorOf(String title) throws Exception {
        TopicFragment topics = Rows.fragment(main.getSupportFragmentManager(), TopicFragment.class);
        ViewPager navs = topics.getView().findViewById(R.id.viewpager);
        Loop.until("the nav tabs", () -> navs.getAdapter() != null);
        Loop.idle();
        // instantiateItem hands back the TopicListFragment at page 0; its view exists only after
        // the idle above.
        XRecyclerView list = ((TopicListFragment) navs.getAdapter().instantiateItem(navs, 0)).getView().findViewById(R.id.recyclerView);
        Loop.until("nav 1's threads", () -> Rows.count(list, 0) == 20);
        // Finds the data row whose title matches. A missing title gives indexOf -1, which Rows.row
        // turns into adapter position 0, the refresh header, so the avatar lookup fails there.
        Rows.row(list, 0, Rows.texts(list, 0, R.id.video_title).indexOf(title)).findViewById(R.id.header).performClick();
        // Builds the page from the intent MainActivity started, so its extras (the author) reach
        // FollowActivity; setup runs create, start and resume.
        return Robolectric.buildActivity(FollowActivity.class, Screens.started(main, FollowActivity.class)).setup();
    }

    @Test
    public void personShowsHeaderAndThreadsFollowsOnceSharesAndTheFollowPageReloads() throws Exception {
        Accounts.login(main);
        // 共享单车停放点 is by 老周 (2003): 7 threads, nobody follows him yet
        ActivityController<FollowActivity> controller = openAuthorOf("共享单车停放点");
        FollowActivity person = controller.get();
        Loop.until("the header", () -> "老周".equals(Screens.text(person, R.id.tv_name)));
        // The counts carry two spaces before the label, so the expected text must match exactly.
        assertEquals("7  发帖", Screens.text(person, R.id.tv_threadCount));
        assertEquals("0  关注", Screens.text(person, R.id.tv_concernCount));
        XRecyclerView list = person.findViewById(R.id.recyclerView);
        // The person list has one header view, so Rows.count subtracts 3 from the adapter's item
        // count: 7 threads means 10 items.
        Loop.until("his threads", () -> Rows.count(list, 1) == 7);
        assertEquals(View.VISIBLE, person.findViewById(R.id.rl_content).getVisibility());
        assertEquals(Arrays.asList("夜市小吃清单", "共享单车停放点"), Rows.texts(list, 1, R.id.video_title).subList(0, 2));

        // his rows: the plate opens its page, the title's popup copies it
        View row = Rows.row(list, 1, 1);
        // Data row 1 is 共享单车停放点; its plate label starts TopicActivity with id 2.
        row.findViewById(R.id.tv_details).performClick();
        assertEquals(2, Screens.started(person, TopicActivity.class).getIntExtra("id", 0));
        row.findViewById(R.id.video_title).performClick();
        // Tapping the title shows a popup window, read from the application's shadow.
        PopupWindow popup = shadowOf(person.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.fuzhi).performClick();
        assertEquals("共享单车停放点", ((ClipboardManager) person.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        ImageView follow = person.findViewById(R.id.iv_follow);
        // Before the follow the icon is ic_follow_people; after it, ic_concerned.
        assertEquals(R.mipmap.ic_follow_people, shadowOf(follow.getDrawable()).getCreatedFromResId());
        follow.performClick();
        // Type 2 is a person in the follows table, so this waits for user 1001 to follow 2003.
        Loop.until("the follow", () -> Rows.follows(2, "2003"));
        Loop.until("the icon", () -> shadowOf(follow.getDrawable()).getCreatedFromResId() == R.mipmap.ic_concerned);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // followed: the button does not unfollow
        int before = Stubs.backend().requests.size();
        // A second click must send no request; the count of stub requests stays the same.
        follow.performClick();
        Loop.idle();
        assertEquals(before, Stubs.backend().requests.size());

        person.findViewById(R.id.icon_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // leaving the page reloads the followed people of the 关注 page (loaded while logged out)
        XRecyclerView people = Rows.fragment(main.getSupportFragmentManager(), FollowPeopleFragment.class).getView().findViewById(R.id.recyclerView);
        assertEquals(0, Rows.count(people, 0));
        // Walking the lifecycle down to destroy is what makes the 关注 page reload its people list.
        controller.pause().stop().destroy();
        // Two people now: 老周, followed just above, and 阿杰, who was followed already.
        Loop.until("the reload", () -> Rows.count(people, 0) == 2);
        assertEquals(Arrays.asList("老周", "阿杰"), Rows.texts(people, 0, R.id.tv_title));
    }

    @Test
    public void followingAsksForTheLoginFirst() throws Exception {
        FollowActivity person = openAuthorOf("共享单车停放点").get();
        Loop.until("the header", () -> "老周".equals(Screens.text(person, R.id.tv_name)));
        person.findViewById(R.id.iv_follow).performClick();
        // Without a login the follow button sends the user to LoginActivity instead.
        Screens.open(person, LoginActivity.class, 2000);
        // No follow row is written while logged out.
        assertFalse(Rows.follows(2, "2003"));
    }
}
