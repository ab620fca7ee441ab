/*
 * Follows the edit path for one's own post. setUp logs in with a profile, opens my posts from the
 * me tab and waits for the list. editFirst taps the first row's edit button and returns the edit
 * screen that opens. The test adds a picture through the permission request and the picker result,
 * submits, then checks the stored thread and the refreshed list. It then edits again to confirm
 * the uploaded picture is kept and no new upload is made. The stub backend's threads and uploads
 * tables are what each check reads.
 */
package com.torvenia.mysz.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torvenia.mysz.MainActivity;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.love.Rows;
import com.torvenia.mysz.activity.me.MyPostActivity;
import com.torvenia.mysz.view.xrecyclerview.XRecyclerView;
import com.torvenia.testing.Accounts;
import com.torvenia.testing.Loop;
import com.torvenia.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

import stubserver.Stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing one's own post (EditextPostingActivity) from my posts. */
@RunWith(RobolectricTestRunner.class)
public class EditextPostingActivityTest {
    private MyPostActivity mine;
    private XRecyclerView posts;

    @Before
    public void setUp() throws Exception {
        Stubs.start();
        Accounts.reset(RuntimeEnvironment.getApplication());
        Rows.loginWithProfile(RuntimeEnvironment.getApplication());
        MainActivity main = Screens.meTab();
        Screens.me(main).findViewById(R.id.rl_my_post).performClick();
        mine = Screens.open(main, MyPostActivity.class);
        posts = mine.findViewById(R.id.xRecyclerView);
        Loop.until("my posts", () -> Rows.count(posts, 0) > 0);
    }

    private EditextPostingActivity editFirst() {
        Rows.row(posts, 0, 0).findViewById(R.id.tv_edit).performClick();
        return Screens.open(mine, EditextPostingActivity.class);
    }

    /**
     * Counts the image views inside the grid's child groups, but reports 0 when the grid is
     * hidden, so hidden leftover children count as no pictures.
     */
    private static int pictures(View row) {
        ViewGroup grid = row.findViewById(R.id.image_gridview);
        int n = 0;
        for (int i = 0; i < grid.getChildCount(); i++) n += ((ViewGroup) grid.getChildAt(i)).getChildCount();
        return grid.getVisibility() == View.VISIBLE ? n : 0;
    }

    @Test
    public void editPrefillsAddsAPictureThenKeepsItAndTheChangeShowsInMyPosts() throws Exception {
        // 晨雾里的古塔 (thread 529), no pictures yet
        EditextPostingActivity edit = editFirst();
        assertEquals("晨雾里的古塔", Screens.text(edit, R.id.et_title));
        assertEquals("晨雾里的古塔，大家怎么看？", Screens.text(edit, R.id.content));
        RecyclerView photos = edit.findViewById(R.id.recycler_view);
        // In a post with no pictures, item 0 of the photo list is the add button.
        Rows.item(photos, 0).findViewById(R.id.image_add).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(edit).getLastRequestedPermission();
        shadowOf(edit.getApplication()).grantPermissions(asked.requestedPermissions);
        // The grant is recorded on the application and then handed to the screen's callback
        // directly, which is what starts the picker read on the next line.
        edit.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        // A real 40x40 PNG in the temp directory gives the upload a readable image file.
        File f = new File(System.getProperty("java.io.tmpdir"), "edit-a.png");
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", f);
        // The picker hands back file paths in the select_result string list extra.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(f.getAbsolutePath()))));
        ((EditText) edit.findViewById(R.id.et_title)).setText("晨雾里的古塔（补图）");
        edit.findViewById(R.id.tv_submit).performClick();
        Loop.until("the change", edit::isFinishing);
        JsonObject thread = Stubs.backend().store.find("threads", "id", "529");
        assertEquals("晨雾里的古塔（补图）", thread.get("title").getAsString());
        JsonArray images = thread.getAsJsonArray("images");
        assertEquals(1, images.size());
        String url = images.get(0).getAsJsonObject().get("img").getAsString();
        // The stored image is an uploaded http URL, not the local file path.
        assertTrue(url.startsWith("http"));

        // my posts show the change
        posts.refresh();
        Loop.until("the changed post", () -> "晨雾里的古塔（补图）".equals(Screens.text(Rows.row(posts, 0, 0), R.id.tv_title)));
        // Gives 1 only when the grid is visible and holds one image.
        assertEquals(1, pictures(Rows.row(posts, 0, 0)));

        // a second edit keeps the uploaded picture as it is
        int uploads = Stubs.backend().store.table("uploads").size();
        edit = editFirst();
        // Two items: the kept picture and the add tile.
        assertEquals(2, ((RecyclerView) edit.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        ((EditText) edit.findViewById(R.id.content)).setText("补一张图");
        edit.findViewById(R.id.tv_submit).performClick();
        // The lambda below needs an effectively final variable, and edit has been reassigned,
        // hence this local copy.
        EditextPostingActivity second = edit;
        Loop.until("the second change", second::isFinishing);
        thread = Stubs.backend().store.find("threads", "id", "529");
        assertEquals("补一张图", thread.get("contentBody").getAsString());
        // The same URL comes back, so the picture was sent on as it was; the unchanged uploads
        // count below confirms nothing was uploaded again.
        assertEquals(url, thread.getAsJsonArray("images").get(0).getAsJsonObject().get("img").getAsString());
        assertEquals(uploads, Stubs.backend().store.table("uploads").size());
    }
}
