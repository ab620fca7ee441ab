package com.torvenia.mysz.activity.me;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torvenia.mysz.R;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Stubs;

import static com.torvenia.testing.Screens.rows;
import static com.torvenia.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {
    private MyOrderActivity activity;

    @Before
    public void setUp() throws Exception {
        Stubs.start();
        Accounts.login(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
    }

    /** Opens the tab the way a tap on its title does, and gives its order list. */
    static XRecyclerView tab(MyOrderActivity activity, int i) {
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.tab_layout)).getChildAt(0)).getChildAt(i).performClick();
        Loop.idle();
        return (XRecyclerView) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i).getView().findViewById(R.id.xRecyclerView);
    }

    /** How many orders of user 1001 have a state the test accepts. */
    private static int orders(java.util.function.IntPredicate state) {
        int n = 0;
        for (JsonElement e : Stubs.backend().store.table("orders")) {
            JsonObject o = e.getAsJsonObject();
            if ("1001".equals(o.get("uid").getAsString()) && state.test(o.get("orderStatus").getAsInt())) n++;
        }
        return n;
    }

    @Test
    public void tabsListTheUsersOrdersByStateTheServiceDialsAndAPaidOrderIsDeleted() throws Exception {
        Loop.until("the service phone", () -> Stubs.backend().last("getServicePhone") != null);
        Loop.idle();
        activity.findViewById(R.id.tv_service).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-820-8820", dial.getDataString());

        // 全部: every order of the user, ten to a page, newest first
        XRecyclerView all = (XRecyclerView) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":0").getView().findViewById(R.id.xRecyclerView);
        Loop.until("the first page", () -> rows(all) == 10);
        assertEquals("订单编号:SZ202405019011", text(Screens.row(all, 0), R.id.tv_orderId));
        Screens.loadMore(all);
        Loop.until("the second page", () -> rows(all) == orders(s -> true));
        assertEquals("9002", Stubs.backend().last("getOrderList").query.get("orderIndex"));

        XRecyclerView unpaid = tab(activity, 2);
        Loop.until("the unpaid orders", () -> rows(unpaid) == orders(s -> s == 0));
        assertEquals("null", Stubs.backend().requests.stream().filter(r -> r.path.contains("getOrderList"))
                .findFirst().get().query.get("orderStatus"));

        // 已付款: the paid ones; delete the newest after the confirm dialog
        XRecyclerView paid = tab(activity, 1);
        Loop.until("the paid orders", () -> rows(paid) == orders(s -> s >= 1));
        Screens.row(paid, 0).findViewById(R.id.tv_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定要删除这个订单", ((TextView) confirm.findViewById(R.id.content)).getText().toString());
        confirm.findViewById(R.id.cancel).performClick();
        assertEquals(null, Stubs.backend().last("deleteOrder"));
        Screens.row(paid, 0).findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        Loop.until("deleted", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Stubs.backend().store.find("orders", "orderId", "9011"));
        assertEquals(orders(s -> s >= 1), rows(paid));
        assertEquals("订单编号:SZ202405019010", text(Screens.row(paid, 0), R.id.tv_orderId));
    }

    @Test
    public void aTabWithoutOrdersSaysSo() throws Exception {
        activity.finish();
        Accounts.login(RuntimeEnvironment.getApplication(), "13800000003", "123456");
        MyOrderActivity other = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        XRecyclerView paid = tab(other, 1);
        Loop.until("the paid order", () -> rows(paid) == 1);
        XRecyclerView unpaid = tab(other, 2);
        View none = ((View) unpaid.getParent()).findViewById(R.id.no_order);
        Loop.until("no unpaid order", () -> none.getVisibility() == View.VISIBLE);
        assertEquals(0, rows(unpaid));
    }
}
