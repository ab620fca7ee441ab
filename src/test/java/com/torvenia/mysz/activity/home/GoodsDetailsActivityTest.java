/*
 * Robolectric test that opens the product detail screen for product 512 against the stub backend.
 * In one pass it checks the product fields, the picture pager and its dots, switching between the
 * two info tabs, the back-to-top button and the share dialog. The expected tab HTML is read from
 * the same product record in the stub store, so those checks follow the fixture rather than fixed
 * strings.
 */
package com.torvenia.mysz.activity.home;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.gson.JsonObject;
import com.torvenia.mysz.R;
import com.torvenia.mysz.utils.share.ShareDialog;
import com.torvenia.testing.Loop;
import com.torvenia.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import me.crosswall.lib.coverflow.core.PagerContainer;
import stubserver.Stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailsActivityTest {
    /**
     * The fully set-up activity (created, started and resumed by setup()), built again by setUp
     * for each test.
     */
    private GoodsDetailsActivity activity;

    @Before
    public void setUp() throws Exception {
        // The stubs must run before setup(), because creating the activity already sends its
        // request for the product.
        Stubs.start();
        // as a product cell of the shop home opens it
        activity = Robolectric.buildActivity(GoodsDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class).putExtra("id", "512")).setup().get();
    }

    @Test
    public void productPageShowsPicturesPriceSalesAndBothInfoTabs() throws Exception {
        JsonObject product = Stubs.backend().store.find("products", "productId", "512");
        // The subtitle is filled only after the response arrives, so it serves as the signal that
        // the product has loaded.
        Loop.until("the product", () -> "梅花糕体验券".equals(Screens.text(activity, R.id.tv_subtitle)));
        // 12.25 shows with two decimals
        assertEquals("¥12.25", Screens.text(activity, R.id.tv_sing_price));
        assertEquals("¥12.25", Screens.text(activity, R.id.tv_total_price));
        assertEquals("已销售：640件", Screens.text(activity, R.id.tv_sale_number));
        // The coverflow container wraps the real ViewPager, whose adapter count is the number of
        // product pictures.
        ViewPager pictures = ((PagerContainer) activity.findViewById(R.id.pager_container)).getViewPager();
        assertEquals(3, pictures.getAdapter().getCount());
        // There is one indicator dot per picture, so the dot count must match the adapter count of
        // 3.
        assertEquals(3, ((LinearLayout) activity.findViewById(R.id.dot_layout)).getChildCount());

        // the first tab shows the product's information, the second its activity notes
        assertEquals(product.get("productInfos").getAsString(), activity.fragment.getArguments().getString("html"));
        // The idle step lets the tab switch run on the main thread before activity.fragment and
        // its arguments are read.
        activity.findViewById(R.id.rl_originality).performClick();
        Loop.idle();
        assertEquals(product.get("activityInfo").getAsString(), activity.fragment.getArguments().getString("html"));
        // This checks that the swapped fragment is actually shown, not only created with the new
        // argument.
        assertTrue(activity.fragment.isVisible());
        activity.findViewById(R.id.rl_activity).performClick();
        Loop.idle();
        // Clicking rl_activity switches back, which shows that the tabs toggle both ways.
        assertEquals(product.get("productInfos").getAsString(), activity.fragment.getArguments().getString("html"));

        ScrollView scroll = activity.findViewById(R.id.scroll);
        // Scrolling down first gives the back-to-top click something to undo, and the assertion
        // fails if the content is too short to scroll.
        scroll.scrollTo(0, 200);
        assertTrue(scroll.getScrollY() > 0);
        activity.findViewById(R.id.image_go_first_page).performClick();
        // Advancing the main looper by one second lets a posted or smooth scroll finish before the
        // offset is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, scroll.getScrollY());

        activity.findViewById(R.id.image_share).performClick();
        // ShadowDialog keeps the last dialog shown, so its type and isShowing together confirm the
        // share sheet opened.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
