/*
 * Tests the all-topics screen opened from the plate carousel on the main screen's love tab,
 * against the stub backend. setUp sets BaseApplication.exp to 0, builds the main activity and
 * switches to that tab. openAll taps the all-topics link on the city plate and builds the screen
 * from the intent that main recorded, and tab reads the list of one pager page. The tests cover
 * the follow icons, the login gate, the follow page's reload when the screen goes away, and the
 * tabs rebuilt after a recreate.
 */
package com.torvenia.mysz.activity.love;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.torvenia.mydevtool.application.BaseApplication;
import com.torvenia.mysz.MainActivity;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.me.LoginActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.Stubs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 全部话题: the plates of each nav category, followed from their icon. */
@RunWith(RobolectricTestRunner.class)
public class AllTopicActivityTest {
    /**
     * The main activity built in setUp. Both openAll and the follow-page check read from it.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Stubs.start();
        // exp is reached through the class, so it is static and would carry over between tests. It
        // is set before the main activity is built.
        BaseApplication.exp = 0;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_love).performClick();
        Loop.idle();
    }

    /** Opens 全部话题 from the carousel as the app does. */
    private ActivityController<AllTopicActivity> openAll() throws Exception {
        TopicFragment topics = Rows.fragment(main.getSupportFragmentManager(), TopicFragment.class);
        Rows.plate(topics, "城市话题").findViewById(R.id.tv_all_topics).performClick();
        // Screens.started gives the intent that main started, so the screen gets main's extras.
        // setup takes the screen through create, start and resume.
        return Robolectric.buildActivity(AllTopicActivity.class, Screens.started(main, AllTopicActivity.class)).setup();
    }

    private static XRecyclerView tab(AllTopicActivity all, int i) {
        ViewPager pager = all.findViewById(R.id.pager);
        // The page at i is made through the adapter, and its fragment's view holds the list. The
        // cast fails if the page is not an AllFollowFragment.
        return ((AllFollowFragment) pager.getAdapter().instantiateItem(pager, i)).getView().findViewById(R.id.recyclerView);
    }

    @Test
    public void eachNavListsItsPlatesAndTheIconFollowsOnceThenTheFollowPageReloads() throws Exception {
        Accounts.login(main);
        ActivityController<AllTopicActivity> controller = openAll();
        AllTopicActivity all = controller.get();
        ViewPager pager = all.findViewById(R.id.pager);
        Loop.until("the nav tabs", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        XRecyclerView city = tab(all, 0);
        // The first nav must list exactly two plates in section 0 of the list.
        Loop.until("nav 1's plates", () -> Rows.count(city, 0) == 2);
        assertEquals(Arrays.asList("城市话题", "交通出行"), Rows.texts(city, 0, R.id.tv_title));
        ImageView followed = Rows.row(city, 0, 0).findViewById(R.id.iv_follow);
        assertEquals(R.mipmap.ic_remove_follow, shadowOf(followed.getDrawable()).getCreatedFromResId());
        // a followed plate is not unfollowed here
        int before = Stubs.backend().requests.size();
        followed.performClick();
        Loop.idle();
        // The request count is the same before and after the tap, so a tap on a followed icon sent
        // nothing.
        assertEquals(before, Stubs.backend().requests.size());

        ImageView traffic = Rows.row(city, 0, 1).findViewById(R.id.iv_follow);
        assertEquals(R.mipmap.ic_follow, shadowOf(traffic.getDrawable()).getCreatedFromResId());
        traffic.performClick();
        // The follow must be stored before the icon change and the toast are checked.
        Loop.until("the follow", () -> Rows.follows(1, "2"));
        Loop.until("the icon", () -> shadowOf(traffic.getDrawable()).getCreatedFromResId() == R.mipmap.ic_remove_follow);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());

        // 兴趣 is the third tab, so its list is page 2.
        Rows.text(all.findViewById(R.id.indicador), "兴趣").performClick();
        Loop.idle();
        XRecyclerView hobby = tab(all, 2);
        Loop.until("nav 3's plates", () -> Rows.count(hobby, 0) == 2);
        assertEquals(Arrays.asList("摄影爱好", "跑步健身"), Rows.texts(hobby, 0, R.id.tv_title));

        // leaving 全部话题 reloads the followed topics of the 关注 page
        // (the 关注 page loaded while logged out)
        XRecyclerView mine = Rows.fragment(main.getSupportFragmentManager(), FollowTopicFragment.class).getView().findViewById(R.id.recyclerView);
        // The follow page loaded while logged out, so it shows no rows yet.
        assertEquals(0, Rows.count(mine, 0));
        // Pausing, stopping and destroying the controller is what leaves the screen. Only after
        // that does the follow page reload to three rows, led by 交通出行, the plate just followed.
        controller.pause().stop().destroy();
        Loop.until("the reload", () -> Rows.count(mine, 0) == 3);
        assertEquals("交通出行", Rows.texts(mine, 0, R.id.tv_title).get(0));
    }

    @Test
    public void followingAsksForTheLoginFirstAndTheTabsSurviveARecreation() throws Exception {
        ActivityController<AllTopicActivity> controller = openAll();
        ViewPager tabs = controller.get().findViewById(R.id.pager);
        Loop.until("the nav tabs", () -> tabs.getAdapter() != null);
        XRecyclerView city = tab(controller.get(), 0);
        Loop.until("nav 1's plates", () -> Rows.count(city, 0) == 2);
        Rows.row(city, 0, 1).findViewById(R.id.iv_follow).performClick();
        // While logged out, the follow tap must start the login screen, and no follow is stored.
        Screens.open(controller.get(), LoginActivity.class, 2000);
        assertEquals(false, Rows.follows(1, "2"));

        // turned or brought back by the system, the screen rebuilds its tabs, each for its own nav
        controller.recreate();
        Loop.idle();
        // recreate builds a new activity, so controller.get now returns that instance and the
        // pager is looked up again from it.
        ViewPager pager = controller.get().findViewById(R.id.pager);
        Loop.until("the nav tabs", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        XRecyclerView life = tab(controller.get(), 1);
        Loop.until("nav 2's plates", () -> Rows.count(life, 0) == 2);
        assertEquals(Arrays.asList("美食探店", "亲子教育"), Rows.texts(life, 0, R.id.tv_title));
    }
}
