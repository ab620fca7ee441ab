package com.torvenia.mysz.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torvenia.mysz.MainActivity;
import com.torvenia.mysz.R;
import com.torvenia.testing.Loop;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Reaching the home screens the app's way, and reading what lists show. */
final class Screens {
    private Screens() {
    }

    /** Starts the launcher, taps the home icon at the position and returns the Intent it starts. */
    static Intent homeIcon(int position) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdapterView<?> icons = main.findViewById(R.id.list);
        icons.performItemClick(null, position, position);
        return shadowOf(main).getNextStartedActivity();
    }

    /** Starts the activity the Intent names, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The list's item rows: its adapter's rows without XRecyclerView's headers and footer (view types 10000 and up). */
    static int rows(RecyclerView list) {
        int n = 0;
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++)
            if (list.getAdapter().getItemViewType(i) < 10000) n++;
        return n;
    }

    /** A second later (the refresh header closes), scrolls the list to its end and lets it settle as a finger would, which asks for the next page. */
    static void scrollToEnd(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Loop.idle();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    /** The texts of the TextViews under v, depth first. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
