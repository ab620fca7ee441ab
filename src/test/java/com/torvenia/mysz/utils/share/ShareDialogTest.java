/*
 * Tests sharing from the article detail screen. Each test opens article 1102, waits for its data,
 * and opens the share dialog from the share icon with open. It then checks three paths: copying
 * the link, sharing to QQ, and sharing to WeChat Moments before and after the app is present.
 * Results are read from the clipboard, the latest toast and the dialog's share listener.
 */
package com.torvenia.mysz.utils.share;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.torvenia.mydevtool.application.BaseApplication;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.home.NewsDetailActivity;
import com.torvenia.testing.Loop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing from a detail screen (an article): each platform through the share service, or the link copied. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The prefs and expiry are cleared so no token from an earlier test is reused.
        Stubs.start();
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("data", 0).edit().clear().commit();
        BaseApplication.exp = 0;
        // Resetting the dialogs means getLatestDialog only sees dialogs from this test.
        ShadowDialog.reset();
    }

    private NewsDetailActivity article() throws Exception {
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class,
                new Intent(app, NewsDetailActivity.class).putExtra("id", "1102")).setup().get();
        // the share texts come with the article; its comments are asked for right after
        Loop.until("the article", () -> Stubs.backend().last("comment/list") != null);
        return detail;
    }

    /**
     * Every call opens a new dialog and checks that it is showing.
     */
    private ShareDialog open(NewsDetailActivity detail) {
        detail.findViewById(R.id.icon_share).performClick();
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void eachPlatformSharesThroughTheServiceAndCopyLinkPutsTheLinkOnTheClipboard() throws Exception {
        NewsDetailActivity detail = article();
        // The expected link is read from the backend's own article record.
        String link = Stubs.backend().store.find("articleDetails", "globalId", "1102").get("shareLink").getAsString();

        ShareDialog dialog = open(detail);
        dialog.findViewById(R.id.share_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.copy_to_clipboard), ShadowToast.getTextOfLatestToast());
        // Copying the link closes the dialog.
        assertFalse(dialog.isShowing());

        // QQ: the share service reports done
        ShadowToast.reset();
        dialog = open(detail);
        dialog.findViewById(R.id.share_qq).performClick();
        assertFalse(dialog.isShowing());
        Loop.until("shared", () -> app.getString(R.string.share_success).equals(ShadowToast.getTextOfLatestToast()));

        // WeChat needs its app: without it the dialog stays with a hint; with it the share goes through
        final int[] result = {-9};
        dialog = open(detail);
        dialog.setShareListener(code -> result[0] = code);
        dialog.findViewById(R.id.share_wechatmoments).performClick();
        assertEquals(app.getString(R.string.no_install_wechat), ShadowToast.getTextOfLatestToast());
        // Without WeChat the dialog stays open and shows the install hint.
        assertTrue(dialog.isShowing());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registering com.tencent.mm with the shadow package manager makes the app see WeChat as
        // installed; the same dialog is then tried again.
        shadowOf(app.getPackageManager()).installPackage(wechat);
        ShadowToast.reset();
        dialog.findViewById(R.id.share_wechatmoments).performClick();
        assertFalse(dialog.isShowing());
        Loop.until("the share listener", () -> result[0] == 0);
        assertEquals(app.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
    }
}
