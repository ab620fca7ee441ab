/*
 * Launches MainActivity under Robolectric through its full lifecycle, waits until the news list
 * has an adapter with more than two rows, then lets queued work run before reading the screen. It
 * prints the text of every visible TextView and draws the decor view into a bitmap saved as a PNG.
 */
package com.torvenia.mysz;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvenia.testing.Loop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.Stubs;

/**
 * The app's start: starts the stand-in servers, launches the launcher Activity under Robolectric, lets the home feed
 * load, prints the texts on screen and saves a screenshot to target/start.png. Run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        Stubs.start();
        // setup() takes the activity through create, start, resume and visible, so the decor view
        // gets laid out.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        View root = activity.getWindow().getDecorView();
        Loop.until("the home feed", () -> {
            android.support.v7.widget.RecyclerView list = activity.findViewById(R.id.index_news_list);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 2;
        });
        // Fifty rounds of Loop.until with a condition that already holds, each followed by 20 ms
        // of sleep, so at least one second of sleep passes before the screen is read.
        for (int i = 0; i < 50; i++) {
            Loop.until("idle", () -> true);
            Thread.sleep(20);
        }
        // Read after layout; the bitmap takes the decor view's size.
        int w = root.getWidth(), h = root.getHeight();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("=== texts on screen ===\n" + texts);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path from the working directory; the target directory must already exist, or
        // FileOutputStream throws.
        File out = new File("target/start.png");
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    private static void collect(View v, StringBuilder out) {
        // Views that are not VISIBLE, whether INVISIBLE or GONE, are skipped together with their
        // children, so text in hidden subtrees is left out.
        if (v.getVisibility() != View.VISIBLE) return;
        // Only non-empty texts are collected, each on its own line, depth-first.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
