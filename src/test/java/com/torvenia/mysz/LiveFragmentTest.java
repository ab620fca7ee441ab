/*
 * Tests of the live tab. Each builds MainActivity, switches to the fragment tagged "tab1" with its
 * tab button and checks the list against the Stubs backend: the holder type of each row, the
 * paging parameters, the order after a refresh that follows an insert, and the pictures shown when
 * the list is empty or the network is down. Helpers map row i to adapter position i + 1, because
 * position 0 is the refresh header and the last position is the load-more footer.
 */
package com.torvenia.mysz;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torvenia.mysz.activity.video.VideoLiveAvtivity;
import com.torvenia.mysz.adapter.holder.LiveHolder;
import com.torvenia.mysz.adapter.holder.TextVideoHolder;
import com.torvenia.mysz.adapter.holder.VideoHolder;
import com.torvenia.mysz.view.xrecyclerview.XRecyclerView;
import com.torvenia.testing.Loop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import stubserver.Stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveFragmentTest {

    @Before
    public void setUp() throws Exception {
        // Only the backend is started here, so the empty-list test can edit the stored articles
        // before any screen asks for them.
        Stubs.start();
    }

    /** The live tab of the launcher, its list once the first answer is in. */
    private static XRecyclerView liveTab(MainActivity activity) {
        // The click creates or shows the fragment; the fragment transaction has to run before its
        // view can be searched.
        activity.findViewById(R.id.tab_live).performClick();
        Loop.idle();
        return activity.getSupportFragmentManager().findFragmentByTag("tab1").getView().findViewById(R.id.live_list);
    }

    /** Rows shown: the list's own count less the refresh header and the load-more footer. */
    private static int rows(RecyclerView list) {
        // For example, 12 adapter items are 10 rows.
        return list.getAdapter().getItemCount() - 2;
    }

    /** The holder showing row i (the list's position 0 is the refresh header). */
    private static RecyclerView.ViewHolder row(RecyclerView list, int i) {
        // findViewHolderForAdapterPosition returns null for positions that are not laid out, so
        // the scroll and the idle come first.
        list.scrollToPosition(i + 1);
        Loop.idle();
        return list.findViewHolderForAdapterPosition(i + 1);
    }

    private static String text(RecyclerView.ViewHolder h, int id) {
        // The id must name a TextView inside that holder, or the cast fails.
        return ((TextView) h.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void liveTabListsTheRoomOnBigThenVideosAndTheRestPagedAndOpensARoom() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        XRecyclerView list = liveTab(activity);
        // The first page is 10 rows, matching the pageSize asserted next.
        Loop.until("the first page", () -> rows(list) == 10);
        assertEquals("10", Stubs.backend().last("channel/live/articles").query.get("pageSize"));
        assertNull(Stubs.backend().last("channel/live/articles").query.get("orderIndex"));
        // the room that is on comes first as the big live row; videos and other items get their own rows
        RecyclerView.ViewHolder first = row(list, 0);
        assertTrue(first instanceof LiveHolder);
        assertEquals("城市之夜直播", text(first, R.id.title));
        RecyclerView.ViewHolder video = row(list, 1);
        assertTrue(video instanceof VideoHolder);
        assertEquals("防汛发布会回看", text(video, R.id.video_title));
        // Row 3 is the first of the other items; row 2 is not checked.
        RecyclerView.ViewHolder other = row(list, 3);
        assertTrue(other instanceof TextVideoHolder);
        assertEquals("周末活动图文", text(other, R.id.video_title));
        // scrolling to the end (once the refresh header has closed) loads the next page after the last row's orderIndex
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Row 9 is the tenth and last row of the first page, so this scroll reaches the end of the
        // list.
        row(list, 9);
        // Reports the finished scroll to the list, as a user's scroll would.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // 12 rows means the second page added 2.
        Loop.until("the second page", () -> rows(list) == 12);
        // last() gives the latest request to that path, which is the load-more request.
        assertEquals("285", Stubs.backend().last("channel/live/articles").query.get("orderIndex"));
        assertEquals("交响音乐会回看", text(row(list, 11), R.id.video_title));
        // a refresh starts again from the newest
        JsonObject added = Stubs.backend().store.find("articles", "globalId", "2004").deepCopy();
        added.addProperty("globalId", "2099");
        // The test expects this article at row 0 after the refresh.
        added.addProperty("orderIndex", "301");
        added.addProperty("title", "新的图文直播");
        Stubs.backend().store.insert("articles", added);
        // Scrolls back to the top before the refresh.
        row(list, 0);
        list.refresh();
        // The count alone could already read 10 at this point, so the holder type at row 0
        // confirms that the new content has arrived.
        Loop.until("the refreshed first page", () -> rows(list) == 10 && row(list, 0) instanceof TextVideoHolder);
        assertEquals("新的图文直播", text(row(list, 0), R.id.video_title));
        // a tap on a live room opens it by its id
        assertTrue(row(list, 1) instanceof VideoHolder);
        row(list, 1).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoLiveAvtivity.class.getName(), started.getComponent().getClassName());
        // The room is opened by its globalId, passed as the "id" extra.
        assertEquals("2001", started.getStringExtra("id"));
    }

    @Test
    public void anEmptyListShowsTheEmptyPictureOrOfflineTheOfflinePicture() throws Exception {
        JsonArray articles = Stubs.backend().store.table("articles");
        // Walks the table backwards so that removing an entry does not shift entries still to be
        // visited; the break stops scanning the channels of an article once it has been removed.
        for (int i = articles.size() - 1; i >= 0; i--)
            for (JsonElement c : articles.get(i).getAsJsonObject().getAsJsonArray("channels"))
                if ("live".equals(c.getAsString())) {
                    articles.remove(i);
                    break;
                }
        MainActivity online = Robolectric.buildActivity(MainActivity.class).setup().get();
        XRecyclerView list = liveTab(online);
        // The no_data picture is a sibling of the list inside the list's parent.
        ImageView picture = ((View) list.getParent()).findViewById(R.id.no_data);
        Loop.until("the empty picture", () -> picture.getVisibility() == View.VISIBLE);
        // getCreatedFromResId shows which resource the drawable was made from.
        assertEquals(R.mipmap.ic_nodata, shadowOf(picture.getDrawable()).getCreatedFromResId());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the mobile and the Wi-Fi network are marked DISCONNECTED on the shadow
        // ConnectivityManager.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI})
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        // A new screen is built after the change, so it starts its load with no network; the store
        // still holds no live articles, and the test expects the offline picture rather than the
        // empty one.
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView offlinePicture = ((View) liveTab(offline).getParent()).findViewById(R.id.no_data);
        Loop.until("the offline picture", () -> offlinePicture.getVisibility() == View.VISIBLE);
        assertEquals(R.mipmap.img_nonet, shadowOf(offlinePicture.getDrawable()).getCreatedFromResId());
    }
}
