/*
 * Robolectric test of the detail screen for an unpaid order, opened from the unpaid tab of the
 * order list against the stub backend. It checks the amounts shown, then pays again through the
 * pay plug-in activity, which reports failure while the order stays unpaid. Finally it cancels the
 * order and checks that the order is removed, its quantity goes back to stock and the list
 * shrinks. Each step's screen is opened and its result returned through the Screens helpers, in
 * the order the app starts them.
 */
package com.torvenia.mysz.activity.me;

import android.app.AlertDialog;
import android.view.View;

import com.google.gson.JsonObject;
import com.torvenia.mysz.R;
import com.torvenia.mysz.view.xrecyclerview.XRecyclerView;
import com.torvenia.testing.Accounts;
import com.torvenia.testing.Loop;
import com.torvenia.testing.Screens;
import com.unionpay.uppay.PayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Stubs;

import static com.torvenia.testing.Screens.rows;
import static com.torvenia.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WaitPayDetailActivityTest {
    @Before
    public void setUp() throws Exception {
        // Each test gets a freshly started stub backend and a logged-in account.
        Stubs.start();
        Accounts.login(RuntimeEnvironment.getApplication());
    }

    @Test
    public void unpaidOrderShowsItsDetailStaysUnpaidWhenPaidAgainAndIsCancelled() throws Exception {
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        // Tab 2 of the order list is the unpaid orders.
        XRecyclerView unpaid = MyOrderActivityTest.tab(orders, 2);
        Loop.until("the unpaid orders", () -> rows(unpaid) == 3);
        Screens.row(unpaid, 0).performClick();
        // The detail screen is started with request code 0.
        WaitPayDetailActivity detail = Screens.open(orders, WaitPayDetailActivity.class, 0);

        // order 9009: 3 x ¥15.00 and ¥10.00 shipping
        Loop.until("the order", () -> "订单编号:SZ202405019009".equals(text(detail, R.id.tv_orderId)));
        assertEquals("评弹明信片套装", text(detail, R.id.tv_goods_title));
        assertEquals("购买数量:3", text(detail, R.id.tv_goodsCount));
        // Goods total 3 × 15.00 = 45.00; the amount due adds the 10.00 shipping, 45.00 + 10.00 =
        // 55.00.
        assertEquals("¥45.00", text(detail, R.id.tv_total_price));
        assertEquals("应付款:¥55.00", text(detail, R.id.tv_actual_price));
        assertEquals("广东省深圳市南山区科技园路1号", text(detail, R.id.tv_address));
        // The bottom bar with pay and cancel is shown for an unpaid order.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_bottom).getVisibility());

        // paying again goes to the plug-in with this order; it answers unpaid
        detail.findViewById(R.id.tv_pay).performClick();
        // The plug-in starts after the server answers; peek does not consume the start, so
        // Screens.open can still take it.
        Loop.until("the pay plug-in", () -> shadowOf(detail).peekNextStartedActivityForResult() != null);
        // Paying again sends this order's id instead of creating a new order.
        assertEquals("9009", Stubs.backend().last("createOrder").json.get("orderId").getAsString());
        // The pay plug-in is started with request code 10.
        PayActivity plugIn = Screens.open(detail, PayActivity.class, 10);
        // Handing the plug-in's result back makes the screen show the failure dialog.
        Screens.back(detail, plugIn);
        assertEquals("支付失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        JsonObject order = Stubs.backend().store.find("orders", "orderId", "9009");
        // The order's status is still 0 after the failed payment.
        assertEquals(0, order.get("orderStatus").getAsInt());

        // cancel: the order goes, its count goes back to the stock, and the list reloads without it
        int stock = Integer.parseInt(Stubs.backend().store.find("products", "productId", "509").get("stock").getAsString());
        detail.findViewById(R.id.tv_cancel).performClick();
        Loop.until("cancelled", detail::isFinishing);
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertNull(Stubs.backend().store.find("orders", "orderId", "9009"));
        // Cancelling adds the order's 3 items back to stock.
        assertEquals(stock + 3, Integer.parseInt(Stubs.backend().store.find("products", "productId", "509").get("stock").getAsString()));
        Screens.back(orders, detail);
        // The list reloads when the detail screen's result arrives, and the next unpaid order
        // moves to the top.
        Loop.until("the list without it", () -> rows(unpaid) == 2);
        assertEquals("订单编号:SZ202405019006", text(Screens.row(unpaid, 0), R.id.tv_orderId));
    }
}
