package com.torvenia.testing;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torvenia.mysz.MainActivity;
import com.torvenia.mysz.R;
import com.torvenia.mysz.view.xrecyclerview.XRecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Goes from screen to screen the way the app does (the launcher's me tab, then the Intents each screen starts), and reads and scrolls the app's lists, for the tests. */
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
        started(from, cls);
        return Robolectric.buildActivity(cls, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Starts the screen the activity started last for a result (checking its class and request code), as Android would. */
    public static <T extends Activity> T open(Activity from, Class<T> type, int requestCode) {
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("nothing started", next);
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        return Robolectric.buildActivity(type, next.intent).setup().get();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Hands a finished screen's result back to the screen that started it. */
    public static void back(Activity from, Activity finished) {
        assertEquals(finished.getClass().getSimpleName() + " finished", true, finished.isFinishing());
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        Loop.idle();
    }

    /** The rows of an XRecyclerView's own adapter (without its header and footer). */
    public static int rows(XRecyclerView list) {
        RecyclerView.Adapter a = list.getAdapter();
        return a == null ? 0 : a.getItemCount() - 1 - (a.getItemViewType(a.getItemCount() - 1) == 10001 ? 1 : 0);
    }

    /** The view of row i of an XRecyclerView (after its refresh header), scrolled into view. */
    public static View row(XRecyclerView list, int i) {
        list.scrollToPosition(i + 1);
        layout(list);
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i + 1);
        assertNotNull("row " + i, h);
        return h.itemView;
    }

    /** Scrolls to the end and stops there, which asks the list's listener for more. */
    public static void loadMore(XRecyclerView list) {
        // the refresh header goes back to its resting state a moment after a load; until then no more is asked for
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout(list);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    private static void layout(View v) {
        Loop.idle();
        v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
    }

    /** Taps the region picker's row (province, city or area) with this name, once the list has rows. */
    public static void pickArea(ListView list, String name) throws InterruptedException {
        Loop.until(name + " offered", () -> list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (text(list.getAdapter().getView(i, null, list), R.id.area_tv).equals(name)) {
                list.performItemClick(null, i, i);
                return;
            }
        throw new AssertionError(name + " not offered");
    }
}
