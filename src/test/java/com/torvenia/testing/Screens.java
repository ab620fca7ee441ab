package com.torvenia.testing;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.torvenia.mysz.MainActivity;
import com.torvenia.mysz.R;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Goes from screen to screen the way the app does: the launcher's me tab, then the Intents each screen starts. */
public final class Screens {
    private Screens() {
    }

    /** The launcher with its me tab shown. */
    public static MainActivity meTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_me).performClick();
        Loop.idle();
        return main;
    }

    /** The me tab's view in the launcher. */
    public static View me(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("tab3").getView();
    }

    /** The Intent the screen started last (with or without a result), checked to be for cls. */
    public static Intent started(Activity from, Class<? extends Activity> cls) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the screen the given one started last, from the Intent it was started with. */
    public static <T extends Activity> T open(Activity from, Class<T> cls) {
        return Robolectric.buildActivity(cls, started(from, cls)).setup().get();
    }

    /** Hands a finished screen's result back to the screen that started it. */
    public static void back(Activity from, Activity finished) {
        assertEquals(finished.getClass().getSimpleName() + " finished", true, finished.isFinishing());
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        Loop.idle();
    }
}
