/*
 * Drives the video detail screen under Robolectric against the stub backend started in setUp. The
 * Wi-Fi state is set on the shadow connectivity manager before each screen is built, because it
 * decides whether the video starts at once or waits behind a start overlay. open builds the
 * activity for item 2003 and returns only after its web view has been given page data. The single
 * test walks through play, full screen, Back, a login-gated favourite and the Wi-Fi case in that
 * order, reusing one activity until its final Back.
 */
package com.torvenia.mysz.activity.home;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;

import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.me.LoginActivity;
import com.torvenia.testing.Accounts;
import com.torvenia.testing.Loop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import tv.danmaku.ijk.media.exo.demo.widget.media.IjkVideoView;
import stubserver.Stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmallUserDetailActivityTest {
    /**
     * The path the player must end up with for item 2003, whether it is set by a tap or at once on
     * Wi-Fi.
     */
    private static final String VIDEO = "http://media.broadcaster.example/vod/2003.mp4";

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    private static void wifi(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the State argument follows on; the detailed state stays CONNECTED. So wifi(false)
        // still leaves a Wi-Fi entry, but one reported as disconnected.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    private static SmallUserDetailActivity open() throws Exception {
        SmallUserDetailActivity activity = Robolectric.buildActivity(SmallUserDetailActivity.class, new Intent().putExtra("id", "2003")).setup().get();
        // getLastLoadDataWithBaseURL stays null until the page's HTML has been pushed into the web
        // view. Returning earlier would let the page-text assertion see nothing.
        Loop.until("the video's page", () -> shadowOf(NewsDetailActivityTest.web(activity, R.id.news_webview)).getLastLoadDataWithBaseURL() != null);
        return activity;
    }

    @Test
    public void videoPlaysGoesFullScreenAndBackShowsItsTextAndIsFavourited() throws Exception {
        wifi(false);
        SmallUserDetailActivity activity = open();
        IjkVideoView player = activity.findViewById(R.id.video_view);
        assertTrue(shadowOf(NewsDetailActivityTest.web(activity, R.id.news_webview)).getLastLoadDataWithBaseURL().data.contains("跟着镜头去尝尝巷子里的老味道"));
        // not on Wi-Fi: the video waits for a tap
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_bg).getVisibility());
        // With no Wi-Fi, no path is set before the tap, so the player has not been asked to play.
        assertNull(player.getVideoPath());
        activity.findViewById(R.id.tv_start_play).performClick();
        assertEquals(VIDEO, player.getVideoPath());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_bg).getVisibility());

        // full screen on; Back leaves full screen first, then the page
        activity.findViewById(R.id.fullscreen_tv).performClick();
        // Full screen hides the footer. The first Back below only brings the footer back and
        // leaves the activity running; the second Back later finishes it.
        assertEquals(View.GONE, activity.findViewById(R.id.footlayout).getVisibility());
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.footlayout).getVisibility());
        assertFalse(activity.isFinishing());

        // favourite after the login
        activity.findViewById(R.id.icon_fav).performClick();
        // While logged out, the favourite tap starts the login screen instead of favouriting. This
        // is read from the next started intent.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Accounts.login(activity);
        activity.findViewById(R.id.icon_fav).performClick();
        ImageView fav = activity.findViewById(R.id.icon_fav);
        // The drawable switches to the collected resource only after the favourite answer arrives,
        // so the test waits on it rather than asserting at once.
        Loop.until("the favourite", () -> shadowOf(fav.getDrawable()).getCreatedFromResId() == R.mipmap.news_have_collection);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // on Wi-Fi the video plays at once
        wifi(true);
        // This is a fresh activity opened after wifi(true). Its path is set without any tap.
        IjkVideoView atOnce = open().findViewById(R.id.video_view);
        Loop.until("the video", () -> VIDEO.equals(atOnce.getVideoPath()));
    }
}
