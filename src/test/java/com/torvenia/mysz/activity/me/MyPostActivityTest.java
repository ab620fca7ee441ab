/*
 * Tests for the "my posts" list against the stub backend's threads table. setUp resets the account
 * helper and logs in. thread reads a post from the store; null means it was deleted. The test adds
 * two images to post 529, opens the screen from the me tab, and from its first row opens the post,
 * its plate, a picture viewer and the editor. It then deletes another post once the dialog is
 * confirmed.
 */
package com.torvenia.mysz.activity.me;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torvenia.mysz.MainActivity;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.common.ImagesDialog;
import com.torvenia.mysz.activity.home.EditextPostingActivity;
import com.torvenia.mysz.activity.home.LovePowderDetailActivity;
import com.torvenia.mysz.activity.love.PlateActivity;
import com.torvenia.mysz.view.xrecyclerview.XRecyclerView;
import com.torvenia.testing.Accounts;
import com.torvenia.testing.Loop;
import com.torvenia.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Stubs;

import static com.torvenia.testing.Screens.open;
import static com.torvenia.testing.Screens.row;
import static com.torvenia.testing.Screens.rows;
import static com.torvenia.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "My posts", reached from the me tab. */
@RunWith(RobolectricTestRunner.class)
public class MyPostActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        Stubs.start();
        app = RuntimeEnvironment.getApplication();
        Accounts.reset(app);
        Accounts.login(app);
    }

    private static JsonObject thread(String id) {
        return Stubs.backend().store.find("threads", "id", id);
    }

    @Test
    public void myPostsOpenThePostItsPlateItsPicturesTheEditorAndDeleteAfterTheDialog() throws Exception {
        JsonArray images = new JsonArray();
        for (String p : new String[]{"p1", "p2"}) {
            JsonObject img = new JsonObject();
            img.addProperty("img", "https://images.app.example/img/" + p + ".png");
            images.add(img);
        }
        // The images are added before the screen opens, so the first row's grid shows both
        // pictures.
        thread("529").add("images", images);
        MainActivity main = Screens.meTab();
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.rl_my_post).performClick();
        MyPostActivity posts = open(main, MyPostActivity.class);
        XRecyclerView list = posts.findViewById(R.id.xRecyclerView);
        // User 1001 has 8 posts in the stub data, and post 529 is listed first.
        Loop.until("my posts", () -> rows(list) == 8);
        View first = row(list, 0);
        assertEquals("晨雾里的古塔", text(first, R.id.tv_title));
        // The plate title comes from the store, so the row must show plate 5's title.
        String plate = Stubs.backend().store.find("plates", "id", "5").get("title").getAsString();
        assertEquals(plate, text(first, R.id.tv_plateName));

        first.performClick();
        Intent detail = shadowOf(posts).getNextStartedActivity();
        assertEquals(LovePowderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("529", detail.getStringExtra("id"));
        first.findViewById(R.id.tv_plateName).performClick();
        Intent plateScreen = shadowOf(posts).getNextStartedActivity();
        assertEquals(PlateActivity.class.getName(), plateScreen.getComponent().getClassName());
        assertEquals("5", plateScreen.getStringExtra("plate"));
        assertEquals(plate, plateScreen.getStringExtra("title"));
        ViewGroup pictures = first.findViewById(R.id.image_gridview);
        ((ViewGroup) pictures.getChildAt(0)).getChildAt(1).performClick();
        ImagesDialog shown = (ImagesDialog) ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertEquals(1, shown.select_index);
        assertEquals("https://images.app.example/img/p2.png", shown.images.get(1));
        shown.dismiss();

        // the editor opens on the post and saves the change
        first.findViewById(R.id.tv_edit).performClick();
        EditextPostingActivity editor = open(posts, EditextPostingActivity.class);
        assertEquals("晨雾里的古塔", text(editor, R.id.et_title));
        ((EditText) editor.findViewById(R.id.et_title)).setText("晨雾里的古塔（补图）");
        editor.findViewById(R.id.tv_submit).performClick();
        // The editor finishes only after saving, so waiting for that makes the store check below
        // safe to read.
        Loop.until("saved", editor::isFinishing);
        assertEquals("晨雾里的古塔（补图）", thread("529").get("title").getAsString());

        // delete after the dialog: cancel keeps it, confirm deletes it
        row(list, 1).findViewById(R.id.tv_delete).performClick();
        // Row 1 is post 525; the negative button must leave it in the store.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNotNull(thread("525"));
        row(list, 1).findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Loop.until("deleted", () -> thread("525") == null);
        // Deleting one of 8 leaves 7 rows, and the next post moves up to row 1.
        Loop.until("the row goes", () -> rows(list) == 7);
        assertEquals("古桥修缮", text(row(list, 1), R.id.tv_title));
    }
}
