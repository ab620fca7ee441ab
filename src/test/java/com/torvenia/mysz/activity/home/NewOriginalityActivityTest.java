package com.torvenia.mysz.activity.home;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.common.WebContentAcitvity;
import com.torvenia.mysz.view.xrecyclerview.XRecyclerView;
import com.torvenia.testing.Loop;

import com.google.gson.JsonElement;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import me.crosswall.lib.coverflow.core.PagerContainer;
import stubserver.Stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewOriginalityActivityTest {
    private NewOriginalityActivity activity;
    private XRecyclerView list;

    @Before
    public void setUp() throws Exception {
        Stubs.start();
        activity = Robolectric.buildActivity(NewOriginalityActivity.class).setup().get();
        list = activity.findViewById(R.id.recyclerView);
    }

    /** Rows of the list's own adapter (without the refresh header, the banner header and the footer). */
    private int rows() {
        return list.getAdapter().getItemCount() - 3;
    }

    /** From the top (where the refresh header settles back once a page is in), scrolls to the end and lets the list ask for the next page. */
    private void scrollToEnd() {
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    /** The shown row (or header view) holding the text. */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** The child of the container (a list row, a pager page) that shows the text. */
    private static View child(ViewGroup container, String text) {
        View v = find(container, text);
        while (v != null && v.getParent() != container) v = (View) v.getParent();
        return v;
    }

    /** Scrolls the list until the row showing the text is laid out. */
    private View row(String text) {
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            Loop.idle();
            View v = child(list, text);
            if (v != null) return v;
        }
        throw new AssertionError("no row shows " + text);
    }

    @Test
    public void shopHomeListsBusinessesAndProductsAndOpensThem() throws Exception {
        Loop.until("the businesses", () -> rows() == 10);
        ViewPager banner = ((PagerContainer) list.findViewById(R.id.pager_container)).getViewPager();
        Loop.until("the banner", () -> banner.getAdapter() != null && banner.getChildCount() > 0);
        assertEquals(3, banner.getAdapter().getCount());
        child(banner, "苏州伴手礼专场").performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebContentAcitvity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://app.citynews.example/shop/activity/gift.html", web.getStringExtra("url"));

        scrollToEnd();
        Loop.until("the second page of businesses", () -> rows() == 12);
        assertEquals("3", Stubs.backend().last("business/list").query.get("orderIndex"));
        row("创驿坊·阳澄湖驿站").performClick();
        Intent biz = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), biz.getComponent().getClassName());
        assertEquals("307", biz.getStringExtra("id"));

        // the originality tab: the three best sellers on top, then the products, newest first
        list.scrollToPosition(0);
        Loop.idle();
        list.findViewById(R.id.rl_originality).performClick();
        Loop.until("the products", () -> rows() == 10);
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_hot_goods).getVisibility());
        assertEquals("苏式月饼 6枚装", ((TextView) list.findViewById(R.id.left_top_title)).getText().toString());
        assertEquals("梅花糕体验券", ((TextView) list.findViewById(R.id.right_top_title)).getText().toString());
        assertEquals("¥12.25", ((TextView) list.findViewById(R.id.right_top_price)).getText().toString());
        assertEquals("桂花糖藕礼盒", ((TextView) list.findViewById(R.id.right_botton_title)).getText().toString());
        list.findViewById(R.id.second_goods).performClick();
        assertEquals("512", shadowOf(activity).getNextStartedActivity().getStringExtra("id"));
        scrollToEnd();
        int products = Stubs.backend().store.table("products").size();
        Loop.until("the second page of products", () -> rows() == products);
        // the next page starts below the tenth product's orderIndex
        List<Long> order = new ArrayList<>();
        for (JsonElement p : Stubs.backend().store.table("products")) order.add(p.getAsJsonObject().get("orderIndex").getAsLong());
        order.sort(Collections.reverseOrder());
        assertEquals(String.valueOf(order.get(9)), Stubs.backend().last("product/list").query.get("OrderIndex"));
        row("碧螺春明前茶 250g").performClick();
        Intent product = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("501", product.getStringExtra("id"));

        activity.findViewById(R.id.search).performClick();
        assertEquals(SearchProductActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
