/*
 * Checks product search started from the shop screen. A typed word is sent as the key of a
 * searchproduct request and lists the one matching product. The word is saved in the type-2
 * history, and a tap on the result opens that product's details. The shop screen is started
 * directly from an intent, and its search button starts the product search screen.
 */
package com.torvenia.mysz.activity.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.torvenia.mysz.R;
import com.torvenia.mysz.utils.sql.HistoryManager;
import com.torvenia.testing.Loop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import stubserver.Stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchProductActivityTest {
    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void searchesProductsKeepsTheWordAndOpensAProduct() throws Exception {
        // the shop screen (started by nothing in the app, so by its Intent) opens the product search
        NewOriginalityActivity shop = Screens.start(new Intent(RuntimeEnvironment.getApplication(), NewOriginalityActivity.class), NewOriginalityActivity.class);
        shop.findViewById(R.id.search).performClick();
        SearchProductActivity a = Screens.start(shadowOf(shop).getNextStartedActivity(), SearchProductActivity.class);

        EditText input = a.findViewById(R.id.et_serch);
        // A word with a space and digits must reach the key parameter unchanged.
        input.setText("明前茶 250g");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = a.findViewById(R.id.recyclerView);
        Loop.until("the product", () -> Screens.rows(list) == 1);
        assertEquals("明前茶 250g", Stubs.backend().last("searchproduct").query.get("key"));
        assertTrue(Screens.texts(list).contains("碧螺春明前茶 250g"));
        assertEquals(Collections.singletonList("明前茶 250g"), HistoryManager.getInstance().getHistory("2"));

        // Adapter position 1 is the single product, after the header at 0. Its id 501 is passed on
        // as the id extra.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent product = shadowOf(a).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("501", product.getStringExtra("id"));
    }
}
