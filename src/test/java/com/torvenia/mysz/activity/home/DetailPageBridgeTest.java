/*
 * Checks the page bridge shared by three detail screens against the stub backend, with account
 * state reset in setUp. check takes the screen class, the item id, the id of its web view and a
 * reference to that screen's bridge method. This lets one sequence serve all three: open the
 * screen, wait for the page's HTML, send a share message and an upload message, then compare the
 * copied link and the uploads table. The login test follows a visitor through the login screen and
 * waits for the page callback that carries the user.
 */
package com.torvenia.mysz.activity.home;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.torvenia.mydevtool.application.BaseApplication;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.me.LoginActivity;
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
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

import java.util.function.BiConsumer;

import stubserver.Stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The page bridge on the article, video and thread screens: the page's share, picture upload and login. */
@RunWith(RobolectricTestRunner.class)
public class DetailPageBridgeTest {
    @Before
    public void setUp() throws Exception {
        Stubs.start();
        Accounts.reset(RuntimeEnvironment.getApplication());
    }

    /** Opens the item, has its page share by copying the link and upload a picture that the user picks. */
    private static <A extends Activity> void check(Class<A> screen, String id, int web, BiConsumer<A, String> bridge, String link) throws Exception {
        A activity = Robolectric.buildActivity(screen, new Intent().putExtra("id", id)).setup().get();
        // The web view is found by its id through a helper in the article screen's test; the
        // screens use either webview or news_webview.
        ShadowWebView page = shadowOf(NewsDetailActivityTest.web(activity, web));
        // The page is written through loadDataWithBaseURL, so its appearance there marks the item
        // as loaded.
        Loop.until("the item's page", () -> page.getLastLoadDataWithBaseURL() != null);
        // Idling once more lets any work queued after the load finish before the bridge is used.
        Loop.idle();

        bridge.accept(activity, "{\"operationType\":\"share\",\"params\":{\"shareData\":5}}");
        Loop.idle();
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Each screen copies its own share link, passed in as link.
        assertEquals(link, clip.getPrimaryClip().getItemAt(0).getText().toString());

        // a picture the page asks for: picked from the gallery, the result reaches the page's upload
        bridge.accept(activity, "{\"operationType\":\"upload\",\"callbackFuncName\":\"onUpload\",\"params\":{\"uploadProcessorUrl\":\"https://app.news.example/Upload/Pic?UploadType=5\"}}");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        File picture = Storage.picture(activity.getCacheDir(), "picked.png");
        // The count is taken before the result is delivered, so the wait below needs exactly one
        // new row, whatever rows were there already.
        int uploads = Stubs.backend().store.table("uploads").size();
        // Delivering the gallery result with a file URI is what starts the page's upload.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Loop.until("the upload", () -> Stubs.backend().store.table("uploads").size() == uploads + 1);
    }

    @Test
    public void theItemsPagesShareTheItemAndGetThePickedPicture() throws Exception {
        // The three screens, for an article, a video and a thread, differ in their web view id and
        // in the form of their share link.
        check(NewsDetailActivity.class, "1102", R.id.webview, NewsDetailActivity::litchiNewsBridge,
                "https://news.portal.example/article/graphtext/1102.html");
        check(SmallUserDetailActivity.class, "2003", R.id.news_webview, SmallUserDetailActivity::litchiNewsBridge,
                "https://app.citynews.example/share/video/2003");
        check(LovePowderDetailActivity.class, "501", R.id.news_webview, LovePowderDetailActivity::litchiNewsBridge,
                "https://forum.example/share/thread/501");
    }

    @Test
    public void aVisitorWhomThePageAsksToLogInGetsTheLoginScreenAndThePageGetsTheUser() throws Exception {
        NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class, new Intent().putExtra("id", "1102")).setup().get();
        ShadowWebView page = shadowOf(NewsDetailActivityTest.web(activity, R.id.webview));
        Loop.until("the item's page", () -> page.getLastLoadDataWithBaseURL() != null);
        // the screen's first requests fetched the device's token: a visitor's, with no user of its own
        Accounts.settle();
        // A visitor's stored uid is the string "0".
        assertEquals("0", BaseApplication.obtainData(activity, "uid", null));

        activity.litchiNewsBridge("{\"operationType\":\"login\",\"callbackFuncName\":\"onLibLogin\"}");
        LoginActivity login = Screens.open(activity, LoginActivity.class, 3001);
        ((EditText) login.findViewById(R.id.et_phone)).setText(Accounts.PHONE);
        ((EditText) login.findViewById(R.id.et_password)).setText(Accounts.PASSWORD);
        // Logs in with the test account's phone number and password.
        login.findViewById(R.id.tv_login).performClick();
        Loop.until("the login screen closes", login::isFinishing);
        // Going back hands the login result to the article screen, which then calls the page's
        // callback.
        Screens.back(activity, login);
        Loop.until("the page's callback", () -> page.getLastLoadedUrl() != null && page.getLastLoadedUrl().startsWith("javascript:onLibLogin("));
        // The callback must carry uid 1001 and the name 小明, the logged-in user rather than the
        // visitor; the URL doubles as the failure message.
        assertTrue(page.getLastLoadedUrl(), page.getLastLoadedUrl().startsWith("javascript:onLibLogin({uid:1001,uname:'小明'"));
    }
}
