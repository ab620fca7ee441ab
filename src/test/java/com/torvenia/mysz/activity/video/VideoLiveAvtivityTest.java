/*
 * Robolectric tests of the live-room screen, driving it through the Stubs backend and chat server.
 * Before each test the backend starts and the accounts reset. Each test opens a room by id, either
 * with start or with open, which also waits for the room's detail. It then clicks, pushes chat
 * messages with Stubs.chat().push, or joins with its own socket.io client, and uses Loop.until to
 * wait on the main looper for the screen to change. The helpers shown and playing read back the
 * visible fragment and the player's path.
 */
package com.torvenia.mysz.activity.video;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.common.ImagesDialog;
import com.torvenia.mysz.activity.video.fragment.GraphicFragment;
import com.torvenia.mysz.activity.video.fragment.InteractLiveFragment;
import com.torvenia.mysz.activity.video.fragment.TextLiveFragment;
import com.torvenia.mysz.activity.home.model.VideoController;
import com.torvenia.mysz.utils.share.ShareDialog;
import com.torvenia.testing.Accounts;
import com.torvenia.testing.Loop;
import com.torvenia.mysz.activity.me.LoginActivity;
import com.torvenia.mysz.activity.me.biz.MeBiz;
import com.torvenia.mysz.application.MyApplication;

import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Stubs;
import tv.danmaku.ijk.media.exo.demo.widget.media.IjkVideoView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VideoLiveAvtivityTest {
    @Before
    public void setUp() throws Exception {
        // Runs before every test so requests from the screen get answers, and the reset leaves
        // nobody logged in whatever the previous test did.
        Stubs.start();
        Accounts.reset(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // userInfoBean is static, so a profile fetched by the chat test would otherwise stay set
        // after the test ends.
        MyApplication.userInfoBean = null;
    }

    /** Opens a room the way the live list does (BannerRedirectUtils: the item's globalId as "id"). */
    static VideoLiveAvtivity start(String id) {
        // The room is chosen only by the "id" extra, which the activity uses to request its
        // detail.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoLiveAvtivity.class).putExtra("id", id);
        // setup() takes the activity through create, start and resume, so the detail request is
        // already sent when this returns.
        return Robolectric.buildActivity(VideoLiveAvtivity.class, i).setup().get();
    }

    /**
     * Unlike start, this waits until the title has text, which means the detail answer has arrived
     * and been bound.
     */
    static VideoLiveAvtivity open(String id) throws InterruptedException {
        VideoLiveAvtivity a = start(id);
        TextView title = a.findViewById(R.id.videolive_title_tv);
        Loop.until("the room's detail", () -> title.getText().length() > 0);
        // The extra idle runs what binding the detail queued, such as the first fragment and the
        // player path, so callers can assert at once.
        Loop.idle();
        return a;
    }

    /** The fragment shown in the room's content area. */
    static Fragment shown(VideoLiveAvtivity a) {
        // Idle first so pending fragment transactions are committed before the manager is scanned.
        Loop.idle();
        // Returns the first fragment that is added and not hidden, or null when the room has shown
        // none; tabsDoNothingWhileTheRoomHasNoDetail relies on that null.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f.isAdded() && !f.isHidden()) return f;
        return null;
    }

    static String playing(VideoLiveAvtivity a) {
        // Reads the path handed to the player view, so stream choice is checked without any
        // playback.
        return ((IjkVideoView) a.findViewById(R.id.video_view)).getVideoPath();
    }

    @Test
    public void liveRoomShowsItsDetailPlaysTheLiveStreamAndSwitchesTabs() throws Exception {
        VideoLiveAvtivity a = open("2001");
        // Room 2001's title and summary come from its detail answer.
        assertEquals("城市之夜直播", ((TextView) a.findViewById(R.id.videolive_title_tv)).getText().toString());
        assertEquals("城市之夜，带你看遍老城夜景。", ((TextView) a.findViewById(R.id.tv_detail)).getText().toString());
        // the room is on (roomStatus 2): the player gets the live stream
        assertEquals("http://media.broadcaster.example/live/2001.m3u8", playing(a));
        // liveType 3 opens on the picture-and-text tab; the tabs switch between the three parts
        assertTrue(shown(a) instanceof GraphicFragment);
        // The tab ids don't line up with the fragment names: interactlive_tv shows
        // InteractLiveFragment, livedesc_tv shows TextLiveFragment and textlive_tv shows
        // GraphicFragment.
        a.findViewById(R.id.interactlive_tv).performClick();
        assertTrue(shown(a) instanceof InteractLiveFragment);
        a.findViewById(R.id.livedesc_tv).performClick();
        assertTrue(shown(a) instanceof TextLiveFragment);
        a.findViewById(R.id.textlive_tv).performClick();
        assertTrue(shown(a) instanceof GraphicFragment);
        // full screen leaves only the video; Back returns to the room
        a.findViewById(R.id.fullscreen_tv).performClick();
        VideoController controller = a.findViewById(R.id.controller);
        // The controller's public isFullScreen flag is read directly; full screen hides both the
        // content area and the tab bar.
        assertTrue(controller.isFullScreen);
        assertEquals(View.GONE, a.findViewById(R.id.content).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tab_layout).getVisibility());
        // In full screen, Back only leaves full screen and restores both views; the activity does
        // not finish.
        a.onBackPressed();
        assertFalse(controller.isFullScreen);
        assertFalse(a.isFinishing());
        assertEquals(View.VISIBLE, a.findViewById(R.id.content).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tab_layout).getVisibility());
        // share offers the share sheet
        a.findViewById(R.id.share_btn).performClick();
        // getLatestDialog returns the newest dialog created, so this is the one the share button
        // just opened.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // a room that is over plays its replay
        assertEquals("http://media.broadcaster.example/vod/2011.mp4", playing(open("2011")));
    }

    @Test
    public void tabsDoNothingWhileTheRoomHasNoDetail() throws Exception {
        // start rather than open, because room 2999 never gets a title and open's wait would time
        // out after ten seconds.
        VideoLiveAvtivity a = start("2999");
        // Waits until the backend has recorded the detail request for 2999.
        Loop.until("the detail request", () -> Stubs.backend().last("article/live/2999") != null);
        // Then twenty rounds of 10 ms sleep plus idle, about 200 ms, let its answer come back and
        // be handled before the tabs are clicked.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            Loop.idle();
        }
        a.findViewById(R.id.interactlive_tv).performClick();
        a.findViewById(R.id.textlive_tv).performClick();
        a.findViewById(R.id.livedesc_tv).performClick();
        // With no detail, none of the three tab clicks has added a fragment, and the activity has
        // not closed.
        assertNull(shown(a));
        assertFalse(a.isFinishing());
    }

    @Test
    public void pictureAndTextPostsShowNewestFirstAndPushedPostsOnTop() throws Exception {
        VideoLiveAvtivity a = open("2001");
        // liveType 3 makes GraphicFragment the first fragment shown.
        GraphicFragment graphic = (GraphicFragment) shown(a);
        ListView list = graphic.getView().findViewById(R.id.listview);
        // The room's three posts load on their own request after the fragment appears, hence the
        // wait.
        Loop.until("the posts", () -> list.getAdapter().getCount() == 3);
        // getView with a null convertView builds a fresh row, so any position can be read whether
        // or not it is on screen.
        View top = list.getAdapter().getView(0, null, list);
        assertEquals("20:15", ((TextView) top.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("夜市人气很旺。", ((TextView) top.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("记者已到达老城南门。", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_title)).getText().toString());
        // a picture opens the pictures dialog on that picture
        top.findViewById(R.id.image_phone2).performClick();
        ImagesDialog dialog = (ImagesDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, dialog.select_index);
        assertEquals("https://images.app.example/img/tl2001_3b.png", dialog.images.get(1));
        dialog.dismiss();
        // the chat server pushes new posts: each goes on top
        View newmsg = graphic.getView().findViewById(R.id.newmsg_btn);
        JsonObject post = null;
        // Eight pushes of type 7777 with times 21:01 to 21:08; each one waits for its row, so the
        // count rises by one each time: n = 1 gives 4 rows, n = 8 gives 11.
        for (int n = 1; n <= 8; n++) {
            post = new JsonObject();
            post.addProperty("type", 7777);
            post.addProperty("time", "21:0" + n);
            JsonArray parts = new JsonArray();
            JsonObject text = new JsonObject();
            text.addProperty("type", "0");
            text.addProperty("content", "快讯" + n);
            parts.add(text);
            post.add("message", parts);
            Stubs.chat().push("2001", post);
            // Copied into a local so the lambda captures a final value.
            int count = 3 + n;
            Loop.until("pushed post " + n, () -> list.getAdapter().getCount() == count);
        }
        assertEquals("快讯8", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_title)).getText().toString());
        // a reader at the top gets no "new message" button; one further down stays there and the button takes the reader to the top
        assertEquals(View.GONE, newmsg.getVisibility());
        // Advances the main looper's clock so tasks delayed up to 200 ms have run before the list
        // is scrolled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Scrolling to row 6 takes the reader away from the top.
        list.setSelection(6);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Reposts the last post, giving 12 rows; this time the button must appear.
        Stubs.chat().push("2001", post);
        Loop.until("a pushed post further down", () -> newmsg.getVisibility() == View.VISIBLE);
        // The list is not pulled back to the top by the new post; the reader stays below row 3.
        assertTrue(list.getFirstVisiblePosition() > 3);
        // The button scrolls the list to row 0 and hides itself.
        newmsg.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, newmsg.getVisibility());
        assertEquals(0, list.getFirstVisiblePosition());
    }

    /**
     * Reads one TextView of a freshly built row at the given position.
     */
    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    /**
     * Switches to the interactive tab and returns that fragment's list.
     */
    private static ListView chatOf(VideoLiveAvtivity a) throws InterruptedException {
        a.findViewById(R.id.interactlive_tv).performClick();
        InteractLiveFragment chat = (InteractLiveFragment) shown(a);
        return chat.getView().findViewById(R.id.listview);
    }

    /**
     * Counts the backend's stored comments for one room; the store's key is spelled "globalID".
     */
    private static int chatRows(String room) {
        int n = 0;
        for (com.google.gson.JsonElement e : Stubs.backend().store.table("articleComments"))
            if (room.equals(e.getAsJsonObject().get("globalID").getAsString())) n++;
        return n;
    }

    /** Another member of the room on a device of its own: a plain socket.io client that joins as the app does. */
    private static Socket member(String room, List<String> received) throws Exception {
        IO.Options options = new IO.Options();
        // forceNew gives this client its own connection rather than sharing one with another
        // socket to the same server.
        options.forceNew = true;
        Socket socket = IO.socket("http://chat.app.example", options);
        // The listener is registered before connect so no message to the room is missed.
        socket.on(LiveBaseActivity.NODE_CLIENTRECEIVE, args -> received.add(String.valueOf(args[0])));
        socket.connect();
        JsonObject join = new JsonObject();
        join.addProperty("roomId", room);
        // Joins with type 1011 and user 1002, in the same message shape the app sends.
        join.addProperty("type", 1011);
        join.addProperty("userId", "1002");
        join.addProperty("message", "");
        socket.emit(LiveBaseActivity.NODE_CLIENTSEND, join.toString());
        return socket;
    }

    @Test
    public void chatJoinsTheRoomShowsItsHistoryAndEveryMemberSeesAMessage() throws Exception {
        // Logs in and loads the profile before the room opens, so the sent message carries the
        // user's name.
        Accounts.login(RuntimeEnvironment.getApplication());
        MeBiz.getInstance().getPerdonInforMation(RuntimeEnvironment.getApplication(), (code, msg, user) -> MyApplication.userInfoBean = user);
        Loop.until("the profile", () -> MyApplication.userInfoBean != null);
        List<String> received = new CopyOnWriteArrayList<>();
        Socket other = member("2001", received);
        try {
            // The other member's first received message shows its join has been handled before the
            // app enters the room.
            Loop.until("the other member in the room", () -> received.size() == 1);
            VideoLiveAvtivity me = open("2001");
            // joining the room on the chat server: it tells the room its viewer count
            TextView count = me.findViewById(R.id.tv_watch_count);
            // Two viewers: the other member plus this device.
            Loop.until("two viewers", () -> "观看人数：2".contentEquals(count.getText()));
            // the chat shows the 20 latest messages of comment/list, oldest on top
            ListView list = chatOf(me);
            // The first page holds 20 messages, with the newest at the bottom (row 19).
            Loop.until("the chat history", () -> list.getAdapter().getCount() == 20);
            assertEquals("晚安各位", text(list, 19, R.id.msg_tv));
            assertEquals("灯笼好漂亮", text(list, 0, R.id.msg_tv));
            assertEquals("老城人", text(list, 1, R.id.tv_name));
            // scrolling up to the top brings the older ones in front
            list.setSelection(0);
            // The list's own scroll listener is read by reflection and told scrolling stopped at
            // row 0, which triggers loading the older page.
            AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
            scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            // Five older messages go in front: 20 + 5 = 25 rows.
            Loop.until("older messages", () -> list.getAdapter().getCount() == 25);
            // The older page is asked for with orderIndex 506.
            assertEquals("506", Stubs.backend().last("comment/list").query.get("orderIndex"));
            assertEquals("来占个座", text(list, 0, R.id.msg_tv));
            // a message sent reaches every member of the room, the sender included, and the room keeps it
            EditText reply = me.findViewById(R.id.reply_edittext);
            reply.setText("我也在现场");
            me.findViewById(R.id.tv_send).performClick();
            // The sent message comes back through the chat server and is appended as row 25, the
            // 26th row.
            Loop.until("the message in the chat", () -> list.getAdapter().getCount() == 26);
            assertEquals("我也在现场", text(list, 25, R.id.msg_tv));
            assertEquals("小明", text(list, 25, R.id.tv_name));
            // The input box is cleared after a successful send.
            assertEquals("", reply.getText().toString());
            Loop.until("the message at the other member", () -> received.stream().anyMatch(m -> m.contains("我也在现场")));
            // The backend stored it: the 25 seeded comments for 2001 plus this one.
            assertEquals(26, chatRows("2001"));
        } finally {
            // Disconnects in finally so the extra socket does not outlive the test even when an
            // assertion fails.
            other.disconnect();
        }
    }

    @Test
    public void sendingNeedsALoginSomeTextAndARoomThatTakesComments() throws Exception {
        // setUp reset the accounts, so this starts logged out.
        VideoLiveAvtivity a = open("2001");
        EditText reply = a.findViewById(R.id.reply_edittext);
        // logged out: the login screen opens and the text stays
        reply.setText("你好");
        a.findViewById(R.id.tv_send).performClick();
        // The send button opens LoginActivity instead of sending, and the typed text stays.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("你好", reply.getText().toString());
        // logged in: empty text is refused
        Accounts.login(a);
        // Text made of spaces only counts as empty.
        reply.setText("   ");
        a.findViewById(R.id.tv_send).performClick();
        assertEquals(a.getString(R.string.empty_reply), ShadowToast.getTextOfLatestToast());
        // a room that takes no comments refuses the send button and the keyboard's Done key alike
        VideoLiveAvtivity closed = open("2002");
        EditText closedReply = closed.findViewById(R.id.reply_edittext);
        closedReply.setText("你好");
        closed.findViewById(R.id.tv_send).performClick();
        assertEquals(closed.getString(R.string.forbid), ShadowToast.getTextOfLatestToast());
        // Clearing the toasts proves the next toast comes from the Done key, not from the earlier
        // click.
        ShadowToast.reset();
        closedReply.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(closed.getString(R.string.forbid), ShadowToast.getTextOfLatestToast());
        assertEquals("你好", closedReply.getText().toString());
        // Nothing was stored: 2001 still has its 25 seeded comments and 2002 has none.
        assertEquals(25, chatRows("2001"));
        assertEquals(0, chatRows("2002"));
    }

    /**
     * Builds a type 60011 push whose message is a one-entry array describing room id, with live
     * and replay URLs derived from the id and the given roomStatus.
     */
    private static JsonObject switchTo(String id, String status) {
        JsonObject live = new JsonObject();
        live.addProperty("globalId", id);
        live.addProperty("liveUrl", "http://media.broadcaster.example/live/" + id + ".m3u8");
        live.addProperty("replayUrl", "http://media.broadcaster.example/vod/" + id + ".mp4");
        live.addProperty("roomStatus", status);
        JsonArray lives = new JsonArray();
        lives.add(live);
        JsonObject push = new JsonObject();
        push.addProperty("type", 60011);
        push.add("message", lives);
        return push;
    }

    @Test
    public void aStreamSwitchPlaysTheLiveStreamOfARoomThatIsOnAndTheReplayOfOneThatIsOver() throws Exception {
        // Room 2011 is over, so the replay is playing first.
        VideoLiveAvtivity a = open("2011");
        assertEquals("http://media.broadcaster.example/vod/2011.mp4", playing(a));
        // Waits for the viewer count, which shows the app has joined room 2011; a push sent before
        // that would not reach it.
        Loop.until("joined", () -> "观看人数：1".contentEquals(((TextView) a.findViewById(R.id.tv_watch_count)).getText()));
        // Status 2 means the room is on: the player switches to 2001's live stream although the
        // open room is 2011.
        Stubs.chat().push("2011", switchTo("2001", "2"));
        Loop.until("the live stream", () -> "http://media.broadcaster.example/live/2001.m3u8".equals(playing(a)));
        // Status 3 means the room is over: the player takes 2002's replay.
        Stubs.chat().push("2011", switchTo("2002", "3"));
        Loop.until("the replay", () -> "http://media.broadcaster.example/vod/2002.mp4".equals(playing(a)));
    }

    @Test
    public void descriptionTabShowsTheRoomsHtmlOrItsSummary() throws Exception {
        VideoLiveAvtivity a = open("2001");
        a.findViewById(R.id.livedesc_tv).performClick();
        TextLiveFragment desc = (TextLiveFragment) shown(a);
        // The SDK WebView's getView() returns the platform WebView, whose shadow records the last
        // loadDataWithBaseURL call.
        android.webkit.WebView web = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) desc.getView().findViewById(R.id.webview)).getView();
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // The HTML is passed as the failure message so a mismatch shows what was loaded.
        assertTrue(html, html.contains("<body><p>今晚八点，记者带你走进老城的夜色。</p></body>"));
        // a room without its own description shows its summary
        VideoLiveAvtivity b = open("2002");
        b.findViewById(R.id.livedesc_tv).performClick();
        desc = (TextLiveFragment) shown(b);
        web = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) desc.getView().findViewById(R.id.webview)).getView();
        // Room 2002 has no HTML description, so its summary is wrapped in a body and shown
        // instead.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<body>防汛工作新闻发布会。</body>"));
    }
}
