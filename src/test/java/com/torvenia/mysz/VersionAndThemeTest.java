/*
 * Tests of start-up work outside the tabs: the version check with its update dialog, the download
 * with a progress dialog, the install intent through the file provider, and closing the app when a
 * forced update is refused. They also cover fetching and unzipping the theme once per theme the
 * server names, and the install intent from the update service. setUp clears the "data"
 * preferences, dialogs, started services and storage, so a saved theme or a downloaded file from
 * one test cannot change another. version() edits the stored record before the activity is built,
 * so the check reads the edited values.
 */
package com.torvenia.mysz;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.torvenia.mydevtool.application.BaseApplication;
import com.torvenia.mysz.service.DownAppThmeService;
import com.torvenia.mysz.service.MyUpdateService;
import com.torvenia.mysz.utils.Const;
import com.torvenia.testing.Loop;
import com.torvenia.testing.Storage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import java.io.File;
import java.io.FileOutputStream;

import stubserver.Stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the main Activity does at start-up besides the tabs: the version check with its download and install, the theme. */
@RunWith(RobolectricTestRunner.class)
public class VersionAndThemeTest {
    /**
     * The MIME type of an Android package, which the install intents must carry.
     */
    private static final String APK = "application/vnd.android.package-archive";
    private Application app;

    @Before
    public void setUp() throws Exception {
        Stubs.start();
        app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the preferences are empty before the first screen is
        // built.
        app.getSharedPreferences("data", 0).edit().clear().commit();
        BaseApplication.exp = 0;
        ShadowDialog.reset();
        shadowOf(app).clearStartedServices();
        Storage.reset();
    }

    private static JsonObject version() {
        // The record for platform "1", the one the check requests as appVersion/1.
        return Stubs.backend().store.find("appVersions", "platform", "1");
    }

    private static AlertDialog offer() throws Exception {
        // Waits for the request first and the dialog second, so a missing dialog is reported apart
        // from a missing request.
        Loop.until("the version check", () -> Stubs.backend().last("appVersion/1") != null);
        Loop.until("the update offer", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedWithItsProgressAndHandedToTheInstaller() throws Exception {
        version().addProperty("version", "1.2.3");
        // The file name in this download address is the name later expected in
        // DEFAULT_IMAGE_FOLDER.
        version().addProperty("download", "https://static.example/app/mysz-1.2.3.apk");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clears what start-up started, so the installer is the next intent recorded.
        shadowOf(activity).clearNextStartedActivities();
        AlertDialog offer = offer();
        assertEquals(app.getString(R.string.find_newversion), shadowOf(offer).getTitle().toString());
        assertEquals("修复已知问题\n优化体验", shadowOf(offer).getMessage().toString());
        // Accepting the offer replaces it with the progress dialog titled updating.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Loop.idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.updating), shadowOf((AlertDialog) progress).getTitle().toString());

        File apk = new File(Const.DEFAULT_IMAGE_FOLDER, "mysz-1.2.3.apk");
        // peek leaves the intent in the queue, so getNextStartedActivity below still returns it.
        Loop.until("the installer", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(apk.length() > 0);
        // The progress dialog is closed by the time the installer is started.
        assertFalse(progress.isShowing());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(APK, install.getType());
        // The file is handed over as a content URI from the app's file provider, with read
        // permission granted to the installer.
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.torvenia.mysz.fileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void theSameVersionOffersNothingAndARefusedForcedUpdateClosesTheApp() throws Exception {
        MainActivity current = Robolectric.buildActivity(MainActivity.class).setup().get();
        Loop.until("the version check", () -> Stubs.backend().last("appVersion/1") != null);
        // With no dialog expected there is nothing to wait for, so the test idles and sleeps 20
        // times 20 ms, about 400 ms, giving a late answer time to show a dialog.
        for (int i = 0; i < 20; i++) {
            Loop.idle();
            Thread.sleep(20);
        }
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(current.isFinishing());

        Stubs.reset();
        // After Stubs.reset() the record is edited to version 1.0.1 and marked as a forced update.
        version().addProperty("version", "1.0.1");
        version().addProperty("isForceUpdate", 1);
        MainActivity forced = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog offer = offer();
        assertEquals("退出", offer.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // In a forced offer the negative button is labelled exit and finishes the activity.
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Loop.idle();
        assertTrue(forced.isFinishing());
    }

    @Test
    public void theThemeZipIsFetchedAndUnzippedOnceForEachThemeTheServerNames() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The service start is only recorded by the shadow application; the test runs the service
        // itself with start id 1.
        Loop.until("the theme service", () -> shadowOf(app).peekNextStartedService() != null);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DownAppThmeService.class.getName(), start.getComponent().getClassName());
        assertEquals("https://static.example/theme/spring.zip", start.getStringExtra("themeUrl"));
        Robolectric.buildService(DownAppThmeService.class, start).create().startCommand(0, 1);
        File icon = new File(Const.APP_FILE_ROOT, "spring/tab_me_selected.png");
        // The stored themeUrl equal to the fetched address is taken as the sign that the unzip has
        // finished.
        Loop.until("the theme unzipped", () -> "https://static.example/theme/spring.zip"
                .equals(BaseApplication.obtainData(app, "themeUrl", "")));
        assertTrue(icon.length() > 0);
        // theme_dir is the unzip folder with a trailing slash.
        assertEquals(Const.APP_FILE_ROOT + "/spring/", BaseApplication.obtainData(app, "theme_dir", ""));

        // the same theme again: nothing is fetched
        Robolectric.buildActivity(MainActivity.class).setup();
        // A second getSettingFile request means the second screen has made its theme check.
        Loop.until("the theme check", () -> Stubs.backend().requests.stream().filter(r -> r.path.contains("getSettingFile")).count() == 2);
        // Same bounded wait as in the version test, since here too nothing is expected to happen.
        for (int i = 0; i < 20; i++) {
            Loop.idle();
            Thread.sleep(20);
        }
        // The theme already saved means that no service is started.
        assertNull(shadowOf(app).peekNextStartedService());
    }

    @Test
    public void theUpdateServiceHandsTheApkToTheInstallerAsANewTask() throws Exception {
        new File(Const.DEFAULT_IMAGE_FOLDER).mkdirs();
        File apk = new File(Const.DEFAULT_IMAGE_FOLDER, "mysz-2.0.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            // Two bytes are enough, as the service is only given the file's path.
            out.write(new byte[]{'P', 'K'});
        }
        Robolectric.buildService(MyUpdateService.class, new Intent(app, MyUpdateService.class).putExtra("filePath", apk.getPath()))
                .create().startCommand(0, 1);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertNotNull("the installer", install);
        assertEquals(APK, install.getType());
        assertEquals("com.torvenia.mysz.fileprovider", install.getData().getAuthority());
        // The provider URI keeps the folder and the file name.
        assertTrue(install.getData().getPath().endsWith("/mysz/image/mysz-2.0.apk"));
        // A Service has no task of its own, and Android requires FLAG_ACTIVITY_NEW_TASK to start
        // an activity from a context that is not an activity.
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
