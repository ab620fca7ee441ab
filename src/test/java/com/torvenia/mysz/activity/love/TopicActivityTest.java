/*
 * Tests two plate pages against the stub backend. The first is TopicActivity, opened from a
 * community-tab carousel page: its header and summary, its thread list (20 rows, then 22 after
 * load-more, with the cursor and plate sent to the backend) and its share dialog. The second is
 * PlateActivity, opened from a post's plate name in my posts, which lists that plate's threads
 * under its title.
 */
package com.torvenia.mysz.activity.love;

import android.view.View;
import android.widget.TextView;

import com.torvenia.mydevtool.application.BaseApplication;
import com.torvenia.mysz.MainActivity;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.me.MyPostActivity;
import com.torvenia.mysz.application.MyApplication;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubserver.Stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A plate's page (TopicActivity, from the carousel) and its thread list by title (PlateActivity, from my posts). */
@RunWith(RobolectricTestRunner.class)
public class TopicActivityTest {
    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void plateShowsItsHeaderAndThreadsWithLoadMoreAndShares() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_love).performClick();
        Loop.idle();
        TopicFragment topics = Rows.fragment(main.getSupportFragmentManager(), TopicFragment.class);
        // Rows.plate waits for the carousel to fill, then returns the page titled 城市话题.
        Rows.plate(topics, "城市话题").performClick();
        TopicActivity plate = Screens.open(main, TopicActivity.class);

        // 城市话题: 22 threads, its summary
        Loop.until("the header", () -> "城市话题".equals(Screens.text(plate, R.id.tv_title)));
        assertEquals("22", Screens.text(plate, R.id.tv_threadCount));
        assertEquals("聊聊身边的城市新鲜事", Screens.text(plate, R.id.expandable_text));
        XRecyclerView list = plate.findViewById(R.id.recyclerView);
        // The plate list has one header view; the first page holds 20 of its 22 threads.
        Loop.until("its threads", () -> Rows.count(list, 1) == 20);
        // Compares the titles of rows 0 and 8 with the expected pair; the size test holds whenever
        // 9 or more rows exist.
        assertEquals(Arrays.asList("街角咖啡馆", "公园里的猫"), Rows.texts(list, 1, R.id.video_title).subList(0, 9).subList(0, 9).size() == 9
                ? Arrays.asList(Rows.texts(list, 1, R.id.video_title).get(0), Rows.texts(list, 1, R.id.video_title).get(8)) : null);
        Screens.loadMore(list);
        Loop.until("the older threads", () -> Rows.count(list, 1) == 22);
        // Load-more asks for rows below cursor 3, limited to plate 1.
        assertEquals("3", Stubs.backend().last("forum/threadList").query.get("orderIndex"));
        assertEquals("1", Stubs.backend().last("forum/threadList").query.get("plate"));
        // Row 21 is the last of the 22 threads.
        assertEquals("地铁口新开了便利店", Rows.texts(list, 1, R.id.video_title).get(21));

        plate.findViewById(R.id.icon_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void myPostsPlateNameListsThatPlatesThreadsUnderItsTitle() throws Exception {
        // Clears the static profile and exp so the me tab starts from a fresh load.
        MyApplication.userInfoBean = null;
        BaseApplication.exp = 0;
        Accounts.login(RuntimeEnvironment.getApplication());
        MainActivity main = Screens.meTab();
        Screens.me(main).findViewById(R.id.rl_my_post).performClick();
        MyPostActivity mine = Screens.open(main, MyPostActivity.class);
        XRecyclerView posts = mine.findViewById(R.id.xRecyclerView);
        // Any row is enough; row 0 is the newest post.
        Loop.until("my posts", () -> Rows.count(posts, 0) > 0);
        // the newest of user 1001's threads: 晨雾里的古塔 in 摄影爱好
        View post = Rows.row(posts, 0, 0);
        TextView plateName = post.findViewById(R.id.tv_plateName);
        assertEquals("摄影爱好", plateName.getText().toString());
        plateName.performClick();
        PlateActivity plate = Screens.open(mine, PlateActivity.class);
        assertEquals("摄影爱好", Screens.text(plate, R.id.title));
        XRecyclerView list = plate.findViewById(R.id.recyclerView);
        // That plate holds two threads, listed newest first.
        Loop.until("the plate's threads", () -> Rows.count(list, 0) == 2);
        assertEquals(Arrays.asList("城市天际线", "晨雾里的古塔"), Rows.texts(list, 0, R.id.video_title));
    }
}
