/*
 * Tests the 关注 page of the community tab, which holds a followed-topics list (FollowTopicFragment)
 * and a followed-people list (FollowPeopleFragment), against the stub backend. setUp only starts
 * the stubs, so each test can log in before or after open() builds MainActivity and switches to
 * the 关注 page. Row icons follow and unfollow, and the helper follow() reads the backend's follows
 * table to prove each change. The second test covers the empty texts when logged out and paging
 * the followed topics by an orderIndex cursor.
 */
package com.torvenia.mysz.activity.love;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torvenia.mydevtool.application.BaseApplication;
import com.torvenia.mysz.MainActivity;
import com.torvenia.mysz.R;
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
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.Stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The 关注 page of the community tab: followed topics and followed people. */
@RunWith(RobolectricTestRunner.class)
public class FollowFragmentTest {
    /**
     * Set by open(); null until a test calls it.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Stubs.start();
        // Static and shared between tests, so it is reset before any activity is built.
        BaseApplication.exp = 0;
    }

    private void open() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tab_love).performClick();
        Loop.idle();
        // Rows.text searches the whole indicator for the TextView showing exactly 关注.
        Rows.text(activity.findViewById(R.id.indicador), "关注").performClick();
        Loop.idle();
    }

    /**
     * Rows.fragment also looks inside the child managers of added fragments, where these lists
     * live.
     */
    private View page(Class<? extends android.support.v4.app.Fragment> type) {
        return Rows.fragment(activity.getSupportFragmentManager(), type).getView();
    }

    /**
     * Returns user 1001's follow row for this type and target, or null. Values are compared as
     * strings: a type stored as the number 1 reads back as "1" through getAsString.
     */
    private JsonObject follow(String type, String target) {
        for (JsonElement e : Stubs.backend().store.table("follows")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("uid").getAsString().equals("1001") && f.get("type").getAsString().equals(type) && f.get("targetId").getAsString().equals(target))
                return f;
        }
        return null;
    }

    @Test
    public void followedTopicsAndPeopleListAndTheIconUnfollowsAndFollowsAgain() throws Exception {
        // Logging in before open() makes the first load of both lists a logged-in one.
        Accounts.login(RuntimeEnvironment.getApplication());
        open();
        XRecyclerView topics = page(FollowTopicFragment.class).findViewById(R.id.recyclerView);
        Loop.until("the followed topics", () -> Rows.count(topics, 0) == 2);
        // most recently followed first
        assertEquals(Arrays.asList("美食探店", "城市话题"), Rows.texts(topics, 0, R.id.tv_title));
        View food = Rows.row(topics, 0, 0);
        ImageView icon = food.findViewById(R.id.iv_follow);
        // A followed row shows ic_unfollow; tapping it unfollows.
        assertEquals(R.mipmap.ic_unfollow, shadowOf(icon.getDrawable()).getCreatedFromResId());
        icon.performClick();
        // Plate 3 is 美食探店; type "1" marks a plate.
        Loop.until("the unfollow", () -> follow("1", "3") == null);
        Loop.until("the answer", () -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.mipmap.ic_follow, shadowOf(icon.getDrawable()).getCreatedFromResId());
        icon.performClick();
        Loop.until("the follow", () -> follow("1", "3") != null);
        // Following again restores the ic_unfollow icon.
        Loop.until("the icon", () -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.ic_unfollow);

        XRecyclerView people = page(FollowPeopleFragment.class).findViewById(R.id.recyclerView);
        Loop.until("the followed people", () -> Rows.count(people, 0) == 1);
        View person = Rows.row(people, 0, 0);
        assertEquals("阿杰", ((TextView) person.findViewById(R.id.tv_title)).getText().toString());
        person.performClick();
        // Tapping the person row starts an activity carrying the person's id, 2001.
        assertEquals(2001, shadowOf(activity).getNextStartedActivity().getIntExtra("id", 0));
        person.findViewById(R.id.iv_follow).performClick();
        Loop.until("the person unfollowed", () -> follow("2", "2001") == null);
        // The unfollow request for a person is sent with type 2.
        assertEquals("2", Stubs.backend().last("forum/concern").query.get("type"));
    }

    @Test
    public void emptyListsSaySoAndFollowedTopicsPageByTheirCursor() throws Exception {
        // logged out, nothing is followed
        open();
        TextView noTopics = page(FollowTopicFragment.class).findViewById(R.id.no_tvdata);
        TextView noPeople = page(FollowPeopleFragment.class).findViewById(R.id.no_tvdata);
        Loop.until("the empty lists", () -> noTopics.getVisibility() == View.VISIBLE && noPeople.getVisibility() == View.VISIBLE);
        assertEquals("你还没有关注任何话题哦", noTopics.getText().toString());
        assertEquals("你还没有关注任何人物哦", noPeople.getText().toString());

        // 20 more followed plates: a pull after logging in shows the newest 20, load-more the 2 older ones
        for (int i = 101; i <= 120; i++) {
            JsonObject plate = new JsonObject();
            plate.addProperty("id", i);
            plate.addProperty("orderIndex", i);
            plate.addProperty("title", "版块" + i);
            plate.addProperty("navType", 3);
            Stubs.backend().store.insert("plates", plate);
            JsonObject f = new JsonObject();
            f.addProperty("uid", "1001");
            f.addProperty("type", 1);
            f.addProperty("targetId", String.valueOf(i));
            f.addProperty("orderIndex", i);
            Stubs.backend().store.insert("follows", f);
        }
        // The lists loaded while logged out, so a pull is needed to see the new follows.
        Accounts.login(activity);
        XRecyclerView topics = page(FollowTopicFragment.class).findViewById(R.id.recyclerView);
        topics.refresh();
        Loop.until("the first page", () -> Rows.count(topics, 0) == 20);
        assertEquals(View.GONE, noTopics.getVisibility());
        // The highest orderIndex comes first: 版块120 heads page one, which ends at 版块101.
        assertEquals("版块120", Rows.texts(topics, 0, R.id.tv_title).get(0));
        Screens.loadMore(topics);
        Loop.until("the second page", () -> Rows.count(topics, 0) == 22);
        // The cursor sent for the next page is 101, the orderIndex of the last row on page one.
        assertEquals("101", Stubs.backend().last("concernPlateList").query.get("orderIndex"));
        // Page two holds only the 2 older seeded follows, placed after the 20 new ones.
        assertEquals(Arrays.asList("美食探店", "城市话题"), Rows.texts(topics, 0, R.id.tv_title).subList(20, 22));
    }
}
