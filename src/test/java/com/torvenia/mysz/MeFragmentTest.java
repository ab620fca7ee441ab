/*
 * Tests of the me tab. setUp starts the Stubs backend and resets the account, and some tests then
 * log in before openMeTab builds the screen. The tests check the profile and mall figures, the
 * login prompts shown while logged out, picking a header picture after the storage permission is
 * granted, clearing the cache behind a confirm dialog, and the about, feedback and settings
 * entries. openMeTab clears the intents recorded while the screen opened, so each later
 * getNextStartedActivity returns only what the test's own taps started.
 */
package com.torvenia.mysz;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvenia.mydevtool.application.BaseApplication;
import com.torvenia.mysz.activity.common.WebContentNewActivity;
import com.torvenia.mysz.activity.me.LoginActivity;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.testing.Accounts;
import com.torvenia.testing.Loop;
import com.torvenia.testing.Screens;
import com.torvenia.testing.Storage;
import com.torvenia.mysz.activity.common.WebContentAcitvity;
import com.torvenia.mysz.activity.me.SettingActivity;
import com.alibaba.sdk.android.feedback.impl.FeedbackActivity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import org.robolectric.shadows.ShadowDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import stubserver.Stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        Stubs.start();
        app = RuntimeEnvironment.getApplication();
        // Resets the account before each test, so a login in one test does not carry over to the
        // next.
        Accounts.reset(app);
    }

    private MainActivity openMeTab() {
        MainActivity activity = Screens.meTab();
        // Drops the intents recorded while the screen opened.
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void loggedInShowsTheProfileAndMallFiguresWhoseTapsOpenTheirPages() throws Exception {
        Accounts.login(app);
        MainActivity activity = openMeTab();
        Loop.until("the name", () -> "小明".equals(text(activity, R.id.tv_nickName)));
        // The mall figures are waited for separately from the name, so both must have arrived
        // before the other fields are read.
        Loop.until("the mall figures", () -> "120".equals(text(activity, R.id.tv_integral)));
        assertEquals("Hello", text(activity, R.id.tv_autograph));
        assertEquals("35.50", text(activity, R.id.tv_balance));
        assertEquals("2", text(activity, R.id.tv_card_coupon));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_head).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_login).getVisibility());

        activity.findViewById(R.id.ll_balance).performClick();
        // The balance page is started for a result, so it is read from the for-result queue with
        // its request code.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WebContentNewActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("http://portal.broadcaster.example/wap/mall/index.shtml", started.intent.getStringExtra("url"));
        assertEquals(4, started.requestCode);
    }

    @Test
    public void loggedOutShowsLoginAndRegisterAndEntriesAskForTheLogin() throws Exception {
        MainActivity activity = openMeTab();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_login).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_register).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_head).getVisibility());
        // The header counts as loaded once it has a background.
        Loop.until("the banner", () -> activity.findViewById(R.id.iv_header).getBackground() != null);
        // While logged out, each of these entries must start LoginActivity; each click's intent is
        // taken off the queue before the next click.
        for (int id : new int[]{R.id.rl_my_message, R.id.rl_my_post, R.id.rl_my_collect, R.id.rl_my_comment, R.id.rl_setting}) {
            activity.findViewById(id).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void aPickedHeaderPictureIsShownAndKeptForTheUser() throws Exception {
        Accounts.login(app);
        MainActivity activity = openMeTab();
        Loop.until("the name", () -> "小明".equals(text(activity, R.id.tv_nickName)));
        ImageView header = activity.findViewById(R.id.iv_header);
        header.performClick();
        // no storage permission yet: it is asked for first, and granting it opens the picker
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // The shadow application grants the permission first, and the result is then delivered
        // with the same request code, so a check of the permission during the callback also
        // passes.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.intent.getComponent().getClassName());

        File picture = Storage.picture(app.getFilesDir(), "bg.png");
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picture.getPath());
        // The picker's result is delivered against its own intent, with one path under
        // "select_result".
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
        assertTrue(header.getDrawable() instanceof BitmapDrawable);
        // The path is stored under the key "1001", while the guest key "guestBg" stays empty.
        assertEquals(picture.getPath(), BaseApplication.obtainData(app, "1001", ""));
        assertEquals("", BaseApplication.obtainData(app, "guestBg", ""));
    }

    @Test
    public void clearingTheCacheEmptiesTheCacheFolderAfterTheConfirmDialog() throws Exception {
        MainActivity activity = openMeTab();
        File cache = app.getCacheDir();
        new File(cache, "img").mkdirs();
        // One file at the top of the cache folder and one in a subfolder, so the clearing must
        // reach into subfolders.
        for (String name : new String[]{"a.tmp", "img/b.png"})
            try (FileOutputStream out = new FileOutputStream(new File(cache, name))) {
                out.write(1);
            }
        activity.findViewById(R.id.rl_clear).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.clear_yesorno), shadowOf(ask).getMessage().toString());
        // Nothing is deleted before the confirm button is pressed.
        assertTrue(new File(cache, "a.tmp").exists());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for a second AlertDialog carrying clear_ok; String.valueOf keeps a null message
        // from throwing.
        Loop.until("the result", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && app.getString(R.string.clear_ok).equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));
        assertFalse(new File(cache, "a.tmp").exists());
        assertFalse(new File(cache, "img/b.png").exists());
    }

    @Test
    public void aboutFeedbackAndSettingsOpenTheirScreens() throws Exception {
        Accounts.login(app);
        MainActivity activity = openMeTab();
        Loop.until("the name", () -> "小明".equals(text(activity, R.id.tv_nickName)));
        activity.findViewById(R.id.rl_about).performClick();
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebContentAcitvity.class.getName(), about.getComponent().getClassName());
        assertEquals(MyApplication.UsUrl, about.getStringExtra("url"));
        // The default passed here is true, so reading false means the extra was set to false.
        assertFalse(about.getBooleanExtra("show_share", true));

        activity.findViewById(R.id.rl_feedback).performClick();
        // The feedback screen is recorded on the application rather than on the activity, so it is
        // read from the shadow application.
        Intent feedback = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        // Building the activity from the intent checks that it starts with the extras it was
        // given.
        Robolectric.buildActivity(FeedbackActivity.class, feedback).setup();

        activity.findViewById(R.id.rl_setting).performClick();
        // Screens.open builds the SettingActivity that the click started, given request code 6.
        SettingActivity setting = Screens.open(activity, SettingActivity.class, 6);
        // The phone number is shown with its middle four digits masked.
        assertEquals("138****0001", Screens.text(setting, R.id.tv_phone));
        assertEquals(View.VISIBLE, setting.findViewById(R.id.rl_change_phone).getVisibility());
    }
}
