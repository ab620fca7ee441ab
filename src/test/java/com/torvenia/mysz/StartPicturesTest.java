package com.torvenia.mysz;

import android.widget.AdapterView;
import android.widget.ImageView;

import com.torvenia.testing.Loop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Pictures under the start's graphics mode, where decoding reads real files: the five home icons (resource pictures
 * that Glide loads) all show. The stand-in servers are not started here: this graphics mode runs in a sandbox of its
 * own, and the icons need none.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartPicturesTest {
    @Test
    public void allFiveHomeIconsShow() throws Exception {
        AdapterView<?> icons = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.list);
        Loop.until("the five icons", () -> {
            int shown = 0;
            for (int i = 0; i < icons.getChildCount(); i++)
                if (((ImageView) icons.getChildAt(i).findViewById(R.id.image)).getDrawable() != null) shown++;
            return shown == 5;
        });
    }
}
