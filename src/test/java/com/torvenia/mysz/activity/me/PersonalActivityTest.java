/*
 * Robolectric tests that drive the profile screens against the stub backend. Each test opens the
 * me tab as the logged-in user, taps through to a screen, and then checks both the text shown and
 * what the backend's store now holds. setUp runs before every test and starts the stubs, resets
 * and logs in the account, and clears storage, so the record with uid 1001 starts from the same
 * state each time. The screens are chained by hand: open builds the activity that the previous one
 * started, and back hands a finished screen's result to its starter, so the tests call them in the
 * order the app itself would.
 */
package com.torvenia.mysz.activity.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torvenia.mydevtool.application.BaseApplication;
import com.torvenia.mysz.MainActivity;
import com.torvenia.mysz.R;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.testing.Accounts;
import com.torvenia.testing.Loop;
import com.torvenia.testing.Screens;
import com.torvenia.testing.Storage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import stubserver.Stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile screens reached from the me tab: the profile, its editor and the signature. */
@RunWith(RobolectricTestRunner.class)
public class PersonalActivityTest {
    /**
     * Application context fetched in setUp; used for the stored session values and for the files
     * directory that holds the test picture.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The stubs start first, then the account is cleared and logged in, then storage is reset;
        // every test relies on this fresh state.
        Stubs.start();
        app = RuntimeEnvironment.getApplication();
        Accounts.reset(app);
        Accounts.login(app);
        Storage.reset();
    }

    /**
     * Reads any TextView by id, EditText included, as a plain String; an id that is not a TextView
     * throws ClassCastException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Looks the logged-in user up again on every call, so assertions see writes the screens made
     * after the previous lookup.
     */
    private static JsonObject me() {
        return Stubs.backend().store.find("users", "uid", "1001");
    }

    private MainActivity meTab() throws Exception {
        MainActivity main = Screens.meTab();
        // The nickname appearing means the profile has loaded; the recorded starts are cleared
        // after that, so open sees only the start caused by the next tap.
        Loop.until("the name", () -> "小明".equals(text(main, R.id.tv_nickName)));
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /** Starts the screen the activity started last, the way Android would. */
    private static <T extends Activity> T open(Activity from, Class<T> type, int requestCode) {
        // Taking the next start consumes it, so a second open for the same tap would find a later
        // start or none.
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        // setup() takes the activity through create, start and resume with the original intent, as
        // a real start would.
        return Robolectric.buildActivity(type, next.intent).setup().get();
    }

    /** Hands a finished screen's result back to the activity that started it. */
    private static void back(Activity from, Activity finished, int requestCode) {
        // Fails here, rather than in a later assertion, when the screen did not call finish.
        assertTrue(finished.isFinishing());
        // Robolectric finds the request code by matching this intent against the starts it
        // recorded, so only its component must agree with the original start.
        shadowOf(from).receiveResult(new Intent(from, finished.getClass()), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private File picture() throws Exception {
        // Storage writes an image file into the app's files directory; its Uri is what the gallery
        // answer carries.
        return Storage.picture(app.getFilesDir(), "portrait.png");
    }

    @Test
    public void theProfileShowsTakesANewPortraitAndLogsOut() throws Exception {
        MainActivity main = meTab();
        main.findViewById(R.id.iv_person).performClick();
        PersonalActivity personal = open(main, PersonalActivity.class, 0);
        // The profile loads asynchronously, so the test waits on one field and then asserts the
        // rest directly.
        Loop.until("the profile", () -> "男".equals(text(personal, R.id.tv_sex)));
        assertEquals("小明", text(personal, R.id.et_nickName));
        // The phone number is shown masked: the first three and last four digits stay and the
        // middle four become asterisks.
        assertEquals("138****0001", text(personal, R.id.tv_name));
        assertEquals("本科", text(personal, R.id.tv_education));
        assertEquals("互联网", text(personal, R.id.tv_industry));
        assertEquals("工程师", text(personal, R.id.tv_career));
        assertEquals("广东省深圳市南山区科技园路1号", text(personal, R.id.tv_address));
        assertEquals("Hello", text(personal, R.id.tv_autograph));
        // The expected text is built from the same fixed millisecond value in the local time zone,
        // so the assertion holds in any zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(631152000000L)), text(personal, R.id.tv_birthday));

        // portrait: the popup, the gallery, the crop (no crop app: the picture as it is), the upload, the profile
        personal.findViewById(R.id.iv_person).performClick();
        // The portrait tap shows a popup, which the application's shadow records as the latest
        // one.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_pick_photo).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(personal).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // Answering the pick with RESULT_OK and the file's Uri is what starts the crop-or-upload
        // path.
        shadowOf(personal).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        // The upload finishes on a later turn of the loop, so the test polls until the in-memory
        // user holds a path under /img/upload/.
        Loop.until("the new portrait", () -> MyApplication.userInfoBean.getUserPortrait().contains("/img/upload/"));
        assertEquals(me().get("userPortrait").getAsString(), MyApplication.userInfoBean.getUserPortrait());
        // Portrait and thumbnail are set to the same value.
        assertEquals(me().get("userPortrait"), me().get("userThumbnail"));
        String portrait = me().get("userPortrait").getAsString();
        // Upload records are keyed by the path from img/upload/ on, so substring cuts the URL
        // there; for example, ".../img/upload/a.png" becomes "img/upload/a.png".
        assertEquals("1001", Stubs.backend().store.find("uploads", "path", portrait.substring(portrait.indexOf("img/upload/"))).get("uid").getAsString());
        assertEquals("男", text(personal, R.id.tv_sex));

        // log out: the session is gone and the me tab shows the login again
        personal.findViewById(R.id.tv_btn).performClick();
        // Logout clears the token, the phone and the in-memory user before the click returns, so
        // no wait is needed.
        assertNull(BaseApplication.obtainData(app, "token", null));
        assertNull(BaseApplication.obtainData(app, "phone", null));
        assertNull(MyApplication.userInfoBean);
        back(main, personal, 0);
        // Lets the me tab apply the result and redraw before its views are checked.
        Loop.idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_head).getVisibility());
    }

    private static void pickFirstOffered(Activity a, int row) throws Exception {
        // Without the reset, a dialog left by the previous row would satisfy the wait at once.
        ShadowDialog.reset();
        // the choice lists come in after the screen opens: till then a tap opens no picker
        Loop.until("a picker", () -> {
            a.findViewById(row).performClick();
            return ShadowDialog.getLatestDialog() != null;
        });
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirms without changing the selection, so whichever item the picker opened on is
        // taken.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the screen write the picked value into its row before the caller asserts.
        Loop.idle();
    }

    @Test
    public void editingTheProfileSavesThePickedValuesAndTheProfileShowsThem() throws Exception {
        MainActivity main = meTab();
        main.findViewById(R.id.iv_person).performClick();
        PersonalActivity personal = open(main, PersonalActivity.class, 0);
        Loop.until("the profile", () -> "男".equals(text(personal, R.id.tv_sex)));
        personal.findViewById(R.id.tv_edit).performClick();
        PersonalEditActivity edit = open(personal, PersonalEditActivity.class, 0);
        assertEquals("小明", text(edit, R.id.et_nickName));
        ((EditText) edit.findViewById(R.id.et_nickName)).setText("小明明");
        // each picker opens on its second item
        pickFirstOffered(edit, R.id.rl_sex);
        pickFirstOffered(edit, R.id.rl_education);
        pickFirstOffered(edit, R.id.rl_industry);
        pickFirstOffered(edit, R.id.rl_career);
        pickFirstOffered(edit, R.id.rl_birthday);
        // The date picker is confirmed unchanged, so the birthday becomes the current date.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals("女", text(edit, R.id.tv_sex));
        assertEquals(today, text(edit, R.id.tv_birthday));
        edit.findViewById(R.id.tv_btn).performClick();
        // Saving is asynchronous; the edit screen finishing marks that it is done.
        Loop.until("saved", edit::isFinishing);
        assertEquals("小明明", me().get("userName").getAsString());
        // Each stored id belongs to the item that its picker was confirmed on.
        assertEquals(2, me().get("genderId").getAsInt());
        assertEquals(12, me().get("educationBackgroundId").getAsInt());
        assertEquals(22, me().get("industryId").getAsInt());
        assertEquals(32, me().get("professionId").getAsInt());
        // birthdayTimestamp is stored in seconds, hence the multiplication by 1000 to get the
        // milliseconds Date expects.
        assertEquals(today, new SimpleDateFormat("yyyy-MM-dd").format(new Date(me().get("birthdayTimestamp").getAsLong() * 1000)));

        // The profile screen updates from the edit screen's result as it is delivered, so the
        // asserts run without a wait.
        back(personal, edit, 0);
        assertEquals("小明明", text(personal, R.id.et_nickName));
        assertEquals("女", text(personal, R.id.tv_sex));
        assertEquals("大专", text(personal, R.id.tv_education));
        assertEquals("教育", text(personal, R.id.tv_industry));
        assertEquals("教师", text(personal, R.id.tv_career));
        assertEquals(today, text(personal, R.id.tv_birthday));
        // The address was not edited and keeps its value.
        assertEquals("广东省深圳市南山区科技园路1号", text(personal, R.id.tv_address));
    }

    @Test
    public void aSignatureIsSavedAndShowsOnTheMeTabButAnEmptyOneIsRefused() throws Exception {
        MainActivity main = meTab();
        main.findViewById(R.id.tv_autograph).performClick();
        // The signature screen is started from the me tab with request code 3.
        AutographActivity autograph = open(main, AutographActivity.class, 3);
        autograph.findViewById(R.id.tv_submit).performClick();
        // An empty signature gets a toast, the screen stays open and nothing is sent to the
        // server.
        assertEquals("请输入签名！！！", ShadowToast.getTextOfLatestToast());
        assertFalse(autograph.isFinishing());
        assertNull(Stubs.backend().last("signature/submit"));

        ((EditText) autograph.findViewById(R.id.et_autograph)).setText("周末 去看海 & 吹风");
        autograph.findViewById(R.id.tv_submit).performClick();
        // Submitting is asynchronous; the screen closes once the server has answered.
        Loop.until("submitted", autograph::isFinishing);
        // The spaces and the ampersand come through unchanged, so the text is sent and stored
        // verbatim.
        assertEquals("周末 去看海 & 吹风", me().get("signature").getAsString());
        back(main, autograph, 3);
        // The me tab shows the new signature as soon as the result is delivered.
        assertEquals("周末 去看海 & 吹风", text(main, R.id.tv_autograph));
    }
}
