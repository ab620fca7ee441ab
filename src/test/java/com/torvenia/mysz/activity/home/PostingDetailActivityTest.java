/*
 * Covers writing a post from the community tab of the main screen, against the stub backend and a
 * reset account store. setUp leaves the main activity on that tab. openPosting taps the post
 * button and builds the posting screen from the intent that was started for a result.
 * answerPermissions plays the user's answer to the screen's latest permission request. The first
 * test follows a logged-in post with a location, a plate and two pictures through to the stored
 * thread and the reloaded lists. The second checks the network, login and title guards in that
 * order.
 */
package com.torvenia.mysz.activity.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torvenia.mysz.MainActivity;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.love.Rows;
import com.torvenia.mysz.activity.love.TopicActivity;
import com.torvenia.mysz.activity.love.TopicFragment;
import com.torvenia.mysz.activity.love.TopicListFragment;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import stubserver.Stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Writing a post (PostingDetailActivity) from the community tab's post button. */
@RunWith(RobolectricTestRunner.class)
public class PostingDetailActivityTest {
    /**
     * The main screen, left on the community tab by setUp. Each test opens the posting screen from
     * it and returns to it afterwards.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Stubs.start();
        // Reset before the main screen is built, so whatever the screen reads at start comes from
        // the reset account state and not from an earlier test.
        Accounts.reset(RuntimeEnvironment.getApplication());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_love).performClick();
        Loop.idle();
    }

    /** Taps the post button and starts the posting screen it asks for. */
    private PostingDetailActivity openPosting() {
        // Clears older started intents, so the one read next is the one this tap starts and not
        // one left over from setUp or an earlier step.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.image_submit).performClick();
        // The posting screen is started for a result, which the main screen receives when it is
        // closed. The test builds the screen by hand from that same intent.
        ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PostingDetailActivity.class.getName(), next.intent.getComponent().getClassName());
        return Robolectric.buildActivity(PostingDetailActivity.class, next.intent).setup().get();
    }

    /** Answers the permission request the screen made last, as the user would. */
    private static void answerPermissions(Activity a, boolean grant) {
        // Only the latest request is read, so call this straight after the step that asked and
        // before anything else asks.
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        // Every requested permission gets the same answer. Granted ones are also granted on the
        // shadow application, so the screen's own later checks agree with the callback.
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) shadowOf(a.getApplication()).grantPermissions(asked.requestedPermissions);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
    }

    /**
     * Writes a blank 64 by 48 RGB PNG into the system temp directory and returns its absolute
     * path, so the picker result names a real image file.
     */
    private static String picture(String name) throws Exception {
        File f = new File(System.getProperty("java.io.tmpdir"), name);
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", f);
        return f.getAbsolutePath();
    }

    @Test
    public void postWithPlateLocationAndPicturesShowsInItsNavAndPlate() throws Exception {
        // Logs in before the screen opens, so submit goes on to post instead of turning to login
        // as it does in the second test.
        Rows.loginWithProfile(main);
        PostingDetailActivity posting = openPosting();

        // location: asked for first; once allowed the locator runs and its address shows
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(posting).getLastRequestedPermission().requestedPermissions[0]);
        // No locator exists until location is granted, and answering yes creates one.
        assertNull(posting.locationUtils);
        answerPermissions(posting, true);
        assertNotNull(posting.locationUtils);
        // The listener is fed the locator's JSON directly. Its address field is what shows on
        // screen and is later stored with the thread.
        posting.locationUtils.onLocationListener.onLocation("{\"longitude\":120.6,\"latitude\":31.3,\"address\":\"苏州市姑苏区人民路\"}");
        assertEquals("苏州市姑苏区人民路", Screens.text(posting, R.id.tv_location));

        // nav tabs and the plates of the chosen nav; 亲子教育 in 生活
        RecyclerView navs = posting.findViewById(R.id.horizontal_recyclerView);
        RecyclerView plates = posting.findViewById(R.id.ll_view);
        // Both lists fill asynchronously from the stubs: three navs, and two plates for the first
        // nav, which is selected by default.
        Loop.until("the navs", () -> navs.getAdapter().getItemCount() == 3);
        Loop.until("nav 1's plates", () -> plates.getAdapter().getItemCount() == 2);
        ((TextView) Rows.item(navs, 1).findViewById(R.id.textView)).performClick();
        // Tapping the second nav (index 1) reloads the plates. Waiting for the new first plate's
        // text tells the new list apart from the old one.
        Loop.until("nav 2's plates", () -> "美食探店".equals(((TextView) Rows.item(plates, 0).findViewById(R.id.tv_tag)).getText().toString()));
        TextView parenting = Rows.item(plates, 1).findViewById(R.id.tv_tag);
        assertEquals("亲子教育", parenting.getText().toString());
        // Chooses 亲子教育 as the plate; the stored thread's plateId of 4 checked below is this
        // plate's id.
        parenting.performClick();

        // two pictures through the picker (at most 9)
        RecyclerView photos = posting.findViewById(R.id.recycler_view);
        // Cell 0 is the add button, and it asks for a permission before the picker starts, so that
        // request is answered first.
        Rows.item(photos, 0).findViewById(R.id.image_add).performClick();
        answerPermissions(posting, true);
        ShadowActivity.IntentForResult pick = shadowOf(posting).getNextStartedActivityForResult();
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The picker is capped at nine pictures; 0 is only the default used if the extra were
        // absent.
        assertEquals(9, pick.intent.getIntExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 0));
        ArrayList<String> chosen = new ArrayList<>(Arrays.asList(picture("post-a.png"), picture("post-b.png")));
        // The picker's answer comes under the select_result key. Two paths give three cells: the
        // two pictures and one more cell.
        shadowOf(posting).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
        assertEquals(3, photos.getAdapter().getItemCount());

        ((EditText) posting.findViewById(R.id.et_title)).setText("亲子阅读打卡");
        ((EditText) posting.findViewById(R.id.content)).setText("每天半小时");
        // Taken before submitting, so the check below proves exactly two new uploads, one for each
        // picture.
        int uploads = Stubs.backend().store.table("uploads").size();
        posting.findViewById(R.id.tv_submit).performClick();
        // Submitting is asynchronous. The screen finishes with RESULT_OK once the post has gone
        // through.
        Loop.until("the post", posting::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(posting).getResultCode());
        JsonObject thread = null;
        // The whole threads table is scanned for the title, because the test knows no id for the
        // new thread.
        for (com.google.gson.JsonElement e : Stubs.backend().store.table("threads"))
            if ("亲子阅读打卡".equals(e.getAsJsonObject().get("title").getAsString())) thread = e.getAsJsonObject();
        assertNotNull(thread);
        assertEquals(4, thread.get("plateId").getAsInt());
        assertEquals("每天半小时", thread.get("contentBody").getAsString());
        assertEquals("苏州市姑苏区人民路", thread.get("address").getAsString());
        // The nickname comes from the profile set up by loginWithProfile.
        assertEquals("小明", thread.get("nickName").getAsString());
        JsonArray images = thread.getAsJsonArray("images");
        assertEquals(2, images.size());
        assertEquals(uploads + 2, Stubs.backend().store.table("uploads").size());
        // The stored images hold URLs returned by the uploads, not the local temp paths.
        assertTrue(images.get(0).getAsJsonObject().get("img").getAsString().startsWith("http"));

        // back on the community tab the topics reload: the post leads 生活's list and its plate
        TopicFragment topics = Rows.fragment(main.getSupportFragmentManager(), TopicFragment.class);
        ViewPager tabs = topics.getView().findViewById(R.id.viewpager);
        Loop.until("the first tabs", () -> tabs.getAdapter() != null);
        // Keeping the first adapter lets the wait below tell a reload, which installs a new
        // adapter, from the tabs already shown.
        Object before = tabs.getAdapter();
        // Going back hands the posting screen's result to the main screen, which reloads the
        // topics.
        Screens.back(main, posting);
        Loop.until("the reloaded tabs", () -> tabs.getAdapter() != before);
        Loop.idle();
        // Page 1 of the pager is 生活. instantiateItem returns its fragment so that its list can be
        // read.
        XRecyclerView life = ((TopicListFragment) tabs.getAdapter().instantiateItem(tabs, 1)).getView().findViewById(R.id.recyclerView);
        // Four entries with the new title first show that the post was added at the head of the
        // reloaded list.
        Loop.until("the new post in 生活", () -> Rows.count(life, 0) == 4 && Rows.texts(life, 0, R.id.video_title).get(0).equals("亲子阅读打卡"));
        Rows.plate(topics, "亲子教育").performClick();
        TopicActivity plate = Screens.open(main, TopicActivity.class);
        XRecyclerView plateList = plate.findViewById(R.id.recyclerView);
        // The plate screen lists only that plate's threads, so the single entry expected is the
        // new post.
        Loop.until("the new post in its plate", () -> Rows.count(plateList, 1) == 1);
        assertEquals("亲子阅读打卡", Rows.texts(plateList, 1, R.id.video_title).get(0));
    }

    @Test
    public void postingNeedsNetworkThenLoginThenATitle() throws Exception {
        // Offline until online.run(), so the post button meets the no-network check before
        // anything else.
        Runnable online = Rows.offline(main);
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.image_submit).performClick();
        assertEquals(main.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
        // While offline, the button only shows a toast and starts no screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        online.run();

        PostingDetailActivity posting = openPosting();
        // Denying location leaves the screen without a locator.
        answerPermissions(posting, false);
        assertNull(posting.locationUtils);
        ((EditText) posting.findViewById(R.id.et_title)).setText("标题");
        posting.findViewById(R.id.tv_submit).performClick();
        // Without a login, submitting even with a title opens login instead of posting.
        Screens.open(posting, LoginActivity.class, 0);

        Rows.loginWithProfile(main);
        ((EditText) posting.findViewById(R.id.et_title)).setText("  ");
        // After logging in, a title of only spaces is refused with the input_title toast, so a
        // blank title counts as empty.
        posting.findViewById(R.id.tv_submit).performClick();
        assertEquals(posting.getString(R.string.input_title), ShadowToast.getTextOfLatestToast());
        Loop.idle();
        // Idling first lets any queued request go out, so the null proves that no threadNew call
        // was made.
        assertNull(Stubs.backend().last("threadNew"));
    }
}
