/*
 * Drives the two web screens under Robolectric against the stub backend that setUp starts. The
 * tests cover the page reached from a message id or a URL, the share dialog copying the link, the
 * page's JSON bridge (share, picture set, login, upload) and the state with no network. Both
 * helpers work on the system web view that the X5 view wraps. waitForPage moves the main looper's
 * clock forward in 10 ms steps until that view exists. clipboard reads the first item of the
 * primary clip, so something must have been copied before it is called.
 */
package com.torvenia.mysz.activity.common;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.smtt.sdk.WebView;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.home.ImagesActivity;
import com.torvenia.mysz.activity.me.LoginActivity;
import com.torvenia.mysz.utils.share.ShareDialog;
import com.torvenia.testing.Loop;
import com.torvenia.testing.Storage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import stubserver.Stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebContentAcitvityTest {
    /**
     * The link that message 1104 leads to, which is also the URL passed straight in; every load
     * and copy assertion compares against it.
     */
    private static final String PAGE = "https://www.homepage.example/guide.html";

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    /** The page's web view (the X5 view the screen adds, which here runs on the system one). */
    static android.webkit.WebView page(Activity activity) {
        // Returns null while the layout has no X5 child yet; waitForPage polls for this, and the
        // offline check expects it.
        ViewGroup layout = activity.findViewById(R.id.weblayout);
        for (int i = 0; i < layout.getChildCount(); i++)
            if (layout.getChildAt(i) instanceof WebView) return (android.webkit.WebView) ((WebView) layout.getChildAt(i)).getView();
        return null;
    }

    /** Waits for the screen's web view, which it adds 10 ms (on the main looper's clock) after it knows the URL. */
    private static void waitForPage(Activity activity) throws InterruptedException {
        Loop.until("the page", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return page(activity) != null;
        });
    }

    private static String clipboard(Context context) {
        // getPrimaryClip returns null when nothing has been copied, so this call fails if used
        // before a copy.
        return ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void linkOpensSharesAndItsPageReachesTheAppThroughTheBridge() throws Exception {
        // The screen gets only a message id, so it has to learn the URL before it adds its web
        // view.
        WebContentAcitvity activity = Robolectric.buildActivity(WebContentAcitvity.class, new Intent().putExtra("id", "1104")).setup().get();
        waitForPage(activity);
        assertEquals(PAGE, shadowOf(page(activity)).getLastLoadedUrl());

        // the share dialog copies the link
        activity.findViewById(R.id.icon_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        // Clicking the link entry in the dialog is what puts the page URL on the clipboard.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_link).performClick();
        assertEquals(PAGE, clipboard(activity));

        // the page's bridge: share (copy the link), open a picture set, log in, upload a picture
        activity.litchiNewsBridge("{\"operationType\":\"share\",\"params\":{\"shareData\":5}}");
        Loop.idle();
        assertEquals(PAGE, clipboard(activity));
        activity.litchiNewsBridge("{\"operationType\":\"showPicSet\",\"params\":{\"globalid\":\"1101\"}}");
        Intent set = shadowOf(activity).getNextStartedActivity();
        // Joining the class, id and flag into one string makes a mismatch show all three at once.
        // The picture set must open with id 1101 and isWebPicSet set to true.
        assertEquals(ImagesActivity.class.getName() + " 1101 true", set.getComponent().getClassName() + " " + set.getStringExtra("id") + " " + set.getBooleanExtra("isWebPicSet", false));

        activity.litchiNewsBridge("{\"operationType\":\"login\",\"callbackFuncName\":\"onLogin\"}");
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Returning RESULT_OK from the login screen makes the screen call the page back with the
        // user, which shows up as a javascript: URL naming the callback from the bridge message.
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent());
        Loop.idle();
        assertTrue(shadowOf(page(activity)).getLastLoadedUrl().startsWith("javascript:onLogin({uid:"));

        activity.litchiNewsBridge("{\"operationType\":\"upload\",\"callbackFuncName\":\"onUpload\",\"params\":{\"uploadProcessorUrl\":\"https://app.news.example/Upload/Pic?UploadType=5\"}}");
        // The upload operation opens a popup window, not a dialog, so the photo picker button is
        // looked up on the latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File picture = Storage.picture(activity.getCacheDir(), "picked.png");
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Waits for the success toast instead of a fixed time, because the upload goes through the
        // stub server.
        Loop.until("the upload", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // Holds only when the uploads table has exactly two rows after this single upload.
        assertEquals(1, Stubs.backend().store.table("uploads").size() - 1);
    }

    @Test
    public void newWebScreenOpensItsUrlSharesUnlessToldNotToAndNeedsANetwork() throws Exception {
        Intent shop = new Intent().putExtra("url", PAGE);
        // This screen takes the URL directly in the url extra and loads it as given.
        WebContentNewActivity activity = Robolectric.buildActivity(WebContentNewActivity.class, shop).setup().get();
        waitForPage(activity);
        assertEquals(PAGE, shadowOf(page(activity)).getLastLoadedUrl());
        activity.findViewById(R.id.icon_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);

        // a message's page comes by its id alone: the screen asks for the link first
        WebContentNewActivity byId = Robolectric.buildActivity(WebContentNewActivity.class, new Intent().putExtra("id", "1104")).setup().get();
        waitForPage(byId);
        assertEquals(PAGE, shadowOf(page(byId)).getLastLoadedUrl());

        WebContentNewActivity noShare = Robolectric.buildActivity(WebContentNewActivity.class,
                new Intent(shop).putExtra("isRightButton", "isRightButton")).setup().get();
        assertEquals(View.GONE, noShare.findViewById(R.id.icon_share).getVisibility());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks both mobile and Wi-Fi as disconnected, so neither screen sees a network; this
        // state lasts for the rest of the test.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI})
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        for (Class<? extends Activity> screen : new Class[]{WebContentAcitvity.class, WebContentNewActivity.class}) {
            Activity offline = Robolectric.buildActivity(screen, shop).setup().get();
            // 50 ms covers the 10 ms delay before the web view would be added. A null page below
            // therefore means it was never added, not that it was added late.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            assertEquals(View.VISIBLE, offline.findViewById(R.id.nonet_tv).getVisibility());
            assertEquals(null, page(offline));
        }
    }
}
