/*
 * Drives the business detail screen against the stub backend, started with the extra id 302 as a
 * business row of the shop home would start it. setUp starts the stubs before it builds the
 * activity, so requests sent while the screen is created and resumed reach the stubbed store. The
 * single test reads the stored business record and compares the screen with it. It then toggles
 * the introduction, dials the phone, and walks the picture viewer through to a saved file.
 */
package com.torvenia.mysz.activity.home;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torvenia.mysz.R;
import com.torvenia.mysz.view.xrecyclerview.XRecyclerView;
import com.torvenia.testing.Loop;
import com.torvenia.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.Stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PostDetailActivityTest {
    /**
     * Built again for each test by setUp, and already through create, start and resume when a test
     * begins.
     */
    private PostDetailActivity activity;

    @Before
    public void setUp() throws Exception {
        // Must run before the activity is built, because setup() runs onCreate and onResume, which
        // may send the first load at once.
        Stubs.start();
        // as a business row of the shop home opens it
        activity = Robolectric.buildActivity(PostDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PostDetailActivity.class).putExtra("id", "302")).setup().get();
    }

    @Test
    public void businessPageShowsItsDetailsDialsAndOpensItsPictures() throws Exception {
        // The expected phone and introduction come from the store's record 302, so those checks
        // follow the record. The title and address are checked as fixed strings.
        JsonObject biz = Stubs.backend().store.find("businesses", "id", "302");
        XRecyclerView list = activity.findViewById(R.id.post_list);
        // The detail load is asynchronous, so nothing in the list is read until the title has
        // appeared.
        Loop.until("the business", () -> "创驿坊·观前街驿站".equals(Screens.text(list, R.id.tv_title)));
        assertEquals(biz.get("telPhone").getAsString(), Screens.text(list, R.id.tv_phone));
        assertEquals("江苏省苏州市工业园区人民路11号", Screens.text(list, R.id.tv_address));

        // the introduction opens and closes
        TextView intro = list.findViewById(R.id.tv_detail);
        // The introduction starts hidden, and each tap on the arrow image flips it, so two taps
        // bring it back to GONE.
        assertEquals(View.GONE, intro.getVisibility());
        list.findViewById(R.id.image_intrauct).performClick();
        assertEquals(View.VISIBLE, intro.getVisibility());
        assertEquals(biz.get("introduction").getAsString(), intro.getText().toString());
        list.findViewById(R.id.image_intrauct).performClick();
        assertEquals(View.GONE, intro.getVisibility());

        // Tapping the number starts a dial intent rather than placing a call, and the intent's
        // data is the tel: URI of the stored number.
        list.findViewById(R.id.tv_phone).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + biz.get("telPhone").getAsString(), dial.getDataString());

        // one grid cell per picture; a tap opens the viewer on it, a swipe moves on, "保存" keeps the picture
        assertEquals(4, Screens.rows(list) - 1);
        // Row 3 opens the viewer on the third picture, so the counter reads 3/4. Setting the
        // zero-based pager to item 3 then shows the fourth picture, 4/4.
        Screens.row(list, 3).performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        TextView count = viewer.findViewById(R.id.pagenum_textview);
        assertEquals("3/4", count.getText().toString());
        ((ViewPager) viewer.findViewById(R.id.viewpager)).setCurrentItem(3);
        assertEquals("4/4", count.getText().toString());
        // Granted before the tap, so the save is not held up by a storage permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        viewer.findViewById(R.id.download_tv).performClick();
        // The save is waited on through its success toast. The expected file name joins the
        // business, the id 302 and the picture number 4 under the mysz folder.
        Loop.until("the saved picture", () -> "图片保存成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "mysz/imagesbusiness302_4.png").isFile());
    }
}
