/*
 * Tests buying, from a product page through the order confirmation screen to the pay plug-in,
 * against the stub backend's store. setUp starts the stubs and resets the account before every
 * test, so each test logs in for itself. product loads a product page, ordersOf filters the stored
 * orders by uid, and forget drains the recorded starts so later peeks see only new ones. payPlugIn
 * builds the started pay activity and hands its answer back to the payer. The tests check the
 * counts, fees and addresses shown, the order rows written, and the stock change.
 */
package com.torvenia.mysz.activity.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.love.Rows;
import com.torvenia.mysz.activity.me.AddAddressActivity;
import com.torvenia.mysz.activity.me.LoginActivity;
import com.torvenia.mysz.activity.me.SelectAddressActivity;
import com.torvenia.mysz.utils.BuyDialog;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.Stubs;

import static com.torvenia.testing.Screens.back;
import static com.torvenia.testing.Screens.open;
import static com.torvenia.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SureOrderActivityTest {
    @Before
    public void setUp() throws Exception {
        Stubs.start();
        Accounts.reset(RuntimeEnvironment.getApplication());
    }

    /** The product page of a product, loaded. */
    private GoodsDetailsActivity product(String id) throws Exception {
        // The product id goes in the id extra. proDuctBean being set marks that the product answer
        // has been applied.
        GoodsDetailsActivity goods = Robolectric.buildActivity(GoodsDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class).putExtra("id", id)).setup().get();
        Loop.until("the product", () -> goods.proDuctBean != null);
        return goods;
    }

    /**
     * The orders table is read at call time, so calls before and after a submit show the rows
     * added. Rows with another uid are skipped.
     */
    private static List<JsonObject> ordersOf(String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Stubs.backend().store.table("orders"))
            if (uid.equals(e.getAsJsonObject().get("uid").getAsString())) out.add(e.getAsJsonObject());
        return out;
    }

    /** Forgets the screens started so far (a plain start is also listed among those started for a result). */
    private static void forget(Activity a) {
        while (shadowOf(a).getNextStartedActivityForResult() != null) ;
        while (shadowOf(a).getNextStartedActivity() != null) ;
    }

    /** The UnionPay plug-in the screen started answers it (the stand-in takes no payment). */
    private static void payPlugIn(Activity payer) {
        // Peeking leaves the start recorded, so the request code can then be taken with
        // getNextStartedActivityForResult.
        Intent pay = shadowOf(payer).peekNextStartedActivityForResult().intent;
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The screen must start the plug-in for a result with request code 10.
        assertEquals(10, shadowOf(payer).getNextStartedActivityForResult().requestCode);
        PayActivity plugIn = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        // Screens.back is given the payer and the built plug-in, so the payer gets the plug-in's
        // answer.
        back(payer, plugIn);
    }

    @Test
    public void buyingPicksTheCountCreatesTheOrderAndItStaysUnpaid() throws Exception {
        Accounts.login(RuntimeEnvironment.getApplication());
        GoodsDetailsActivity goods = product("504");
        // The stock is read before buying so that its drop by the chosen count can be checked
        // after the order.
        int stock = Integer.parseInt(Stubs.backend().store.find("products", "productId", "504").get("stock").getAsString());
        goods.findViewById(R.id.tv_buy).performClick();
        Dialog buy = ShadowDialog.getLatestDialog();
        assertTrue(buy instanceof BuyDialog);
        // Two taps on add take the count from 1 to 3.
        buy.findViewById(R.id.tv_add).performClick();
        buy.findViewById(R.id.tv_add).performClick();
        assertEquals("3", ((TextView) buy.findViewById(R.id.tv_number)).getText().toString());
        // the total goes back to the product page
        assertEquals("¥89.70", text(goods, R.id.tv_total_price));
        buy.findViewById(R.id.tv_sure).performClick();
        // The confirmation screen starts only after the tap on sure, so the test waits until a
        // next started activity is recorded.
        Loop.until("the confirmation", () -> shadowOf(goods).peekNextStartedActivity() != null);
        SureOrderActivity sure = open(goods, SureOrderActivity.class);

        // the default address, the count, the shipping fee and the sum
        Loop.until("the shipping fee", () -> "¥10.00".equals(text(sure, R.id.tv_send_price)));
        Loop.until("the default address", () -> "小明".equals(text(sure, R.id.tv_name)));
        assertEquals("广东省深圳市南山区科技园路1号", text(sure, R.id.tv_address));
        assertEquals("苏式月饼 6枚装", text(sure, R.id.tv_goods_title));
        assertEquals("x3", text(sure, R.id.tv_goods_count));
        assertEquals("¥99.70", text(sure, R.id.tv_total_price));

        // Orders of uid 1001 are counted first, so exactly one new row can be checked after the
        // submit.
        int before = ordersOf("1001").size();
        // Earlier starts are dropped so that the peek below can only see the pay plug-in.
        forget(sure);
        sure.findViewById(R.id.tv_submit).performClick();
        Loop.until("the pay plug-in", () -> shadowOf(sure).peekNextStartedActivityForResult() != null);
        List<JsonObject> orders = ordersOf("1001");
        assertEquals(before + 1, orders.size());
        // The newest order is the last matching row in the table.
        JsonObject order = orders.get(orders.size() - 1);
        assertEquals("504", order.get("goodsId").getAsString());
        assertEquals("3", order.get("goodsCount").getAsString());
        // addressId 1 is the default address shown on the confirmation screen.
        assertEquals("1", order.get("addressId").getAsString());
        // The stock falls by the count of 3 once the order is created.
        assertEquals(stock - 3, Integer.parseInt(Stubs.backend().store.find("products", "productId", "504").get("stock").getAsString()));

        // the plug-in answers unpaid: the app says so and the order stays unpaid
        payPlugIn(sure);
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("支付失败", shadowOf(result).getMessage().toString());
        // orderStatus 0 is the unpaid state this test expects after the failed payment.
        assertEquals(0, order.get("orderStatus").getAsInt());
        assertFalse(sure.isFinishing());

        // paying again pays the same order
        sure.findViewById(R.id.tv_submit).performClick();
        // A second submit starts the pay plug-in again.
        Loop.until("the pay plug-in again", () -> shadowOf(sure).peekNextStartedActivityForResult() != null);
        // The second submit sends the existing orderId in its createOrder body. The count check
        // below confirms that no new row was added.
        assertEquals(order.get("orderId").getAsString(), Stubs.backend().last("createOrder").json.get("orderId").getAsString());
        assertEquals(before + 1, ordersOf("1001").size());
    }

    @Test
    public void loggedOutBuyingAsksForTheLoginAndWithoutAnAddressTheFormComesFirst() throws Exception {
        GoodsDetailsActivity goods = product("501");
        goods.findViewById(R.id.tv_buy).performClick();
        Dialog buy = ShadowDialog.getLatestDialog();
        buy.findViewById(R.id.tv_sure).performClick();
        // While logged out, sure starts the login screen for a result instead of going on.
        assertEquals(LoginActivity.class.getName(), shadowOf(goods).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Both stored addresses are removed so the account has none when sure is tapped again.
        Stubs.backend().store.table("addresses").remove(Stubs.backend().store.find("addresses", "id", "1"));
        Stubs.backend().store.table("addresses").remove(Stubs.backend().store.find("addresses", "id", "2"));
        Rows.loginWithProfile(RuntimeEnvironment.getApplication());
        forget(goods);
        buy.findViewById(R.id.tv_sure).performClick();
        Loop.until("the address form", () -> shadowOf(goods).peekNextStartedActivity() != null);
        // The flag extra is true on the address form started from buying.
        assertTrue(shadowOf(goods).peekNextStartedActivity().getBooleanExtra("flag", false));
        AddAddressActivity add = open(goods, AddAddressActivity.class);
        ((EditText) add.findViewById(R.id.et_name)).setText("小明");
        ((EditText) add.findViewById(R.id.et_phone)).setText("13800000001");
        add.findViewById(R.id.ll_area).performClick();
        SelectAddressActivity select = open(add, SelectAddressActivity.class, 0);
        Screens.pickArea(select.findViewById(R.id.province_listview), "广东省");
        Screens.pickArea(select.findViewById(R.id.city_listview), "深圳市");
        Screens.pickArea(select.findViewById(R.id.area_listview), "福田区");
        // back hands the picked province, city and district back to the form.
        back(add, select);
        ((EditText) add.findViewById(R.id.et_address_detail)).setText("深南大道8号");
        ((EditText) add.findViewById(R.id.et_postal_code)).setText("518000");
        forget(add);
        add.findViewById(R.id.tv_save).performClick();
        Loop.until("the confirmation", () -> shadowOf(add).peekNextStartedActivity() != null);
        // Saving goes straight on to the confirmation with number 1, the count left unchanged in
        // the buy dialog.
        assertEquals(1, shadowOf(add).peekNextStartedActivity().getIntExtra("number", 0));
        SureOrderActivity sure = open(add, SureOrderActivity.class);
        // The address is shown as province, city, district and detail joined without separators.
        Loop.until("the new address", () -> "广东省深圳市福田区深南大道8号".equals(text(sure, R.id.tv_address)));
        assertEquals("碧螺春明前茶 250g", text(sure, R.id.tv_goods_title));
        forget(sure);
        sure.findViewById(R.id.tv_submit).performClick();
        Loop.until("the pay plug-in", () -> shadowOf(sure).peekNextStartedActivityForResult() != null);
        JsonObject address = Stubs.backend().store.find("addresses", "name", "小明");
        List<JsonObject> orders = ordersOf("1001");
        // The new order points at the id the store gave the new address and carries its joined
        // text as receiverAddress.
        assertEquals(address.get("id").getAsString(), orders.get(orders.size() - 1).get("addressId").getAsString());
        assertEquals("广东省深圳市福田区深南大道8号", orders.get(orders.size() - 1).get("receiverAddress").getAsString());
    }
}
