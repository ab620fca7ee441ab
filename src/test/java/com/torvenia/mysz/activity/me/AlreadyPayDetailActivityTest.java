/*
 * Robolectric test of a paid order's detail screen against the Stubs backend after Accounts.login,
 * entered from the first row of the order list. The detail list shows the order as row 0 and the
 * recommended products after it, so product counts appear as 1 plus n. From there the test checks
 * the product click, the service call intent, and the logistics screen opened from the order row,
 * whose list has a header row followed by four steps, newest first.
 */
package com.torvenia.mysz.activity.me;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.home.GoodsDetailsActivity;
import com.torvenia.mysz.view.xrecyclerview.XRecyclerView;
import com.torvenia.testing.Accounts;
import com.torvenia.testing.Loop;
import com.torvenia.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Stubs;

import static com.torvenia.testing.Screens.rows;
import static com.torvenia.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlreadyPayDetailActivityTest {
    @Before
    public void setUp() throws Exception {
        Stubs.start();
        Accounts.login(RuntimeEnvironment.getApplication());
    }

    @Test
    public void paidOrderShowsItsDetailProductsToLikeAndTheShipmentSteps() throws Exception {
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        // The all-orders page is found by the tag FragmentPagerAdapter gives page 0 of the view
        // pager, "android:switcher:" plus the pager id plus ":0".
        XRecyclerView all = (XRecyclerView) orders.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":0").getView().findViewById(R.id.xRecyclerView);
        // Ten orders is the first page of the list, so the order data is present before the first
        // row is clicked.
        Loop.until("the orders", () -> rows(all) == 10);
        Screens.row(all, 0).performClick();
        AlreadyPayDetailActivity detail = Screens.open(orders, AlreadyPayDetailActivity.class);

        // order 9011: 2 x ¥66.00, sent by 中通快递
        XRecyclerView list = detail.findViewById(R.id.xRecyclerView);
        // text(list, id) reads the first matching view in the list, which is the order row at
        // position 0.
        Loop.until("the order", () -> "订单编号:SZ202405019011".equals(text(list, R.id.tv_orderId)));
        assertEquals("小明", text(list, R.id.tv_name));
        assertEquals("广东省深圳市南山区科技园路1号", text(list, R.id.tv_address));
        assertEquals("发货日期:2024-05-12", text(list, R.id.tv_sendTime));
        assertEquals("缂丝书签", text(list, R.id.tv_goods_title));
        assertEquals("微信支付", text(list, R.id.tv_payType));
        // The goods total 132.00 is 2 × 66.00, and the amount paid, 142.00, is 10.00 above it.
        assertEquals("¥132.00", text(list, R.id.tv_total_price));
        assertEquals("实付款:¥142.00", text(list, R.id.tv_actual_price));
        // A shipped order shows the logistics button and hides the waiting label.
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_look_logistics).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.tv_wait_send).getVisibility());

        // "you may like": the products, ten to a page
        Loop.until("the products", () -> rows(list) == 1 + 10);
        Screens.loadMore(list);
        int products = Stubs.backend().store.table("products").size();
        // After loading more, every product in the store has a row after the order row.
        Loop.until("more products", () -> rows(list) == 1 + products);
        Screens.row(list, 1).performClick();
        // Row 1 is the first product, and clicking it starts the goods detail screen.
        assertEquals(GoodsDetailsActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        detail.findViewById(R.id.tv_service).performClick();
        // The service button starts an intent whose data is a tel: URI.
        assertEquals("tel:400-820-8820", shadowOf(detail).getNextStartedActivity().getDataString());

        // the shipment: newest step first, the courier number copied
        list.scrollToPosition(0);
        Loop.idle();
        list.findViewById(R.id.tv_look_logistics).performClick();
        // peek leaves the intent in place for Screens.open to start the logistics screen from.
        Intent look = shadowOf(detail).peekNextStartedActivity();
        assertEquals("ZTO7300000010", look.getStringExtra("sendNo"));
        assertEquals("zto", look.getStringExtra("sendCompanyCode"));
        LookLogisticsActivity logistics = Screens.open(detail, LookLogisticsActivity.class);
        XRecyclerView steps = logistics.findViewById(R.id.recyclerView);
        assertEquals("快递公司:中通快递", text(steps, R.id.tv_company));
        // A header row plus four steps; row 1 is the newest step and row 4 the pickup, which alone
        // shows the explain text.
        Loop.until("the steps", () -> rows(steps) == 1 + 4);
        assertEquals("快件正在派送中，收件人：小明", text(Screens.row(steps, 1), R.id.tv_remark));
        assertEquals("中通快递已揽收，运单号 ZTO7300000010", text(Screens.row(steps, 4), R.id.tv_remark));
        assertEquals(View.VISIBLE, Screens.row(steps, 4).findViewById(R.id.tv_explain).getVisibility());
        // The no-data label stays hidden when steps are returned.
        assertEquals(View.GONE, logistics.findViewById(R.id.tv_no_data).getVisibility());
        // Scrolled to the top again so the header's copy button is bound before it is clicked.
        steps.scrollToPosition(0);
        Loop.idle();
        steps.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clip = (ClipboardManager) logistics.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ZTO7300000010", clip.getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        // The logistics query is recorded with v.juhe.cn as its host.
        assertTrue(Stubs.backend().last("exp/index").host.equals("v.juhe.cn"));
    }
}
