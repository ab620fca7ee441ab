package com.torvenia.mysz;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torvenia.mysz.activity.video.VideoLiveAvtivity;
import com.torvenia.mysz.adapter.holder.LiveHolder;
import com.torvenia.mysz.adapter.holder.TextVideoHolder;
import com.torvenia.mysz.adapter.holder.VideoHolder;
import com.torvenia.testing.Loop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Stubs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveFragmentTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Stubs.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The holder showing row i of the live list (the list's own position 0 is the refresh header). */
    private static RecyclerView.ViewHolder row(RecyclerView list, int i) {
        list.scrollToPosition(i + 1);
        Loop.idle();
        return list.findViewHolderForAdapterPosition(i + 1);
    }

    @Test
    public void liveTabListsTheLiveChannel() throws Exception {
        activity.findViewById(R.id.tab_live).performClick();
        Loop.idle();
        RecyclerView list = activity.getSupportFragmentManager().findFragmentByTag("tab1").getView().findViewById(R.id.live_list);
        Loop.until("the live list", () -> list.getAdapter().getItemCount() > 2);
        for (stubserver.Backend.Req r : Stubs.backend().requests) System.out.println("REQ " + r.method + " " + r.host + "/" + r.path);
        System.out.println("COUNT " + list.getAdapter().getItemCount() + " children " + list.getChildCount());
        for (int i = 0; i < list.getAdapter().getItemCount() - 2; i++) {
            RecyclerView.ViewHolder h = row(list, i);
            System.out.println(i + " " + h.getClass().getSimpleName() + " " + h.getAdapterPosition());
        }
    }
}
