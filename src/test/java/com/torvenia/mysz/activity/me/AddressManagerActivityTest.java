/*
 * Robolectric tests of the address book against the Stubs backend, signed in through Accounts in
 * setUp. The first test seeds ten copies of address 2 and walks from the me tab through the
 * profile and its editor into the list. It then adds, edits, sets a default and deletes, checking
 * both the store (through address()) and the list rows, and finally that the editor and the
 * profile show the new default. The second test drives the region picker on its own: picking a
 * province hides the province list, back shows it again without finishing, and picking a city that
 * offers no areas ends the pick with a result map.
 */
package com.torvenia.mysz.activity.me;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.torvenia.mysz.MainActivity;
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

import java.util.HashMap;

import stubserver.Stubs;

import static com.torvenia.testing.Screens.back;
import static com.torvenia.testing.Screens.loadMore;
import static com.torvenia.testing.Screens.open;
import static com.torvenia.testing.Screens.row;
import static com.torvenia.testing.Screens.rows;
import static com.torvenia.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The address book, reached from the profile editor. */
@RunWith(RobolectricTestRunner.class)
public class AddressManagerActivityTest {
    /**
     * The application context that the account helpers store login data in.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        Stubs.start();
        app = RuntimeEnvironment.getApplication();
        Accounts.reset(app);
        Accounts.login(app);
    }

    /**
     * The address row with this id in the store, or null once it has been deleted, which the
     * delete step waits for.
     */
    private static JsonObject address(String id) {
        return Stubs.backend().store.find("addresses", "id", id);
    }

    @Test
    public void addressesListAddEditMakeDefaultDeleteAndTheProfileFollows() throws Exception {
        // twelve addresses: ten to a page
        for (int i = 11; i <= 20; i++) {
            // Each copy is made with deepCopy and given its own id, 11 to 20; with the two seeded
            // addresses the list then holds twelve, which is ten on the first page and two on the
            // second.
            JsonObject a = address("2").deepCopy();
            a.addProperty("id", String.valueOf(i));
            Stubs.backend().store.insert("addresses", a);
        }
        MainActivity main = Screens.meTab();
        // The nickname shows only after the profile has loaded, so the profile button is clicked
        // with the profile present.
        Loop.until("the me tab", () -> "小明".equals(text(main, R.id.tv_nickName)));
        main.findViewById(R.id.iv_person).performClick();
        PersonalActivity personal = open(main, PersonalActivity.class, 0);
        Loop.until("the profile", () -> "男".equals(text(personal, R.id.tv_sex)));
        personal.findViewById(R.id.tv_edit).performClick();
        PersonalEditActivity edit = open(personal, PersonalEditActivity.class, 0);
        edit.findViewById(R.id.rl_address).performClick();
        AddressManagerActivity manager = open(edit, AddressManagerActivity.class, 0);
        XRecyclerView list = manager.findViewById(R.id.xRecyclerView);
        // The first page holds ten rows, and its first row is the seeded default, so its box is
        // checked.
        Loop.until("the first page", () -> rows(list) == 10);
        assertEquals("广东省深圳市南山区科技园路1号", text(row(list, 0), R.id.tv_address));
        assertTrue(((CheckBox) row(list, 0).findViewById(R.id.cb_select)).isChecked());
        loadMore(list);
        Loop.until("the second page", () -> rows(list) == 12);
        // Paging is driven by an orderIndex query parameter on getAddressList; the second page's
        // request carries 18, and the reload after an add starts again at 0.
        assertEquals("18", Stubs.backend().last("getAddressList").query.get("orderIndex"));

        // add: the region through the picker (province, city, area)
        manager.findViewById(R.id.tv_add_address).performClick();
        AddAddressActivity add = open(manager, AddAddressActivity.class, 0);
        ((EditText) add.findViewById(R.id.et_name)).setText("小红");
        ((EditText) add.findViewById(R.id.et_phone)).setText("13900000002");
        add.findViewById(R.id.ll_area).performClick();
        SelectAddressActivity select = open(add, SelectAddressActivity.class, 0);
        // The region is picked in three steps, province then city then area, each in its own list
        // on the picker screen.
        Screens.pickArea(select.findViewById(R.id.province_listview), "浙江省");
        Screens.pickArea(select.findViewById(R.id.city_listview), "杭州市");
        Screens.pickArea(select.findViewById(R.id.area_listview), "上城区");
        // Going back to the add screen hands over the picker's choice, which then fills the three
        // region fields.
        back(add, select);
        assertEquals("浙江省", text(add, R.id.tv_province));
        assertEquals("杭州市", text(add, R.id.tv_city));
        assertEquals("上城区", text(add, R.id.tv_area));
        ((EditText) add.findViewById(R.id.et_address_detail)).setText("解放路9号");
        ((EditText) add.findViewById(R.id.et_postal_code)).setText("310002");
        add.findViewById(R.id.tv_save).performClick();
        Loop.until("added", add::isFinishing);
        JsonObject added = Stubs.backend().store.find("addresses", "name", "小红");
        // The stored address joins province, city, area and detail with commas; the list rows show
        // the same parts with no separators, as the edit check further down shows.
        assertEquals("浙江省,杭州市,上城区,解放路9号", added.get("address").getAsString());
        assertEquals("13900000002", added.get("phone").getAsString());
        // A newly added address is not the default.
        assertEquals("0", added.get("isDefault").getAsString());
        back(manager, add);
        // Returning to the list reloads it from the first page, which a request with orderIndex 0
        // shows.
        Loop.until("the list again", () -> "0".equals(Stubs.backend().last("getAddressList").query.get("orderIndex")));

        // edit the second address
        Loop.until("reloaded", () -> rows(list) == 10);
        row(list, 1).findViewById(R.id.tv_edit).performClick();
        EditAddressActivity change = open(manager, EditAddressActivity.class, 0);
        // Row 1 is address 2, so the edit screen opens already filled with that address's area.
        assertEquals("西湖区", text(change, R.id.tv_area));
        ((EditText) change.findViewById(R.id.et_address_detail)).setText("文三路20号");
        change.findViewById(R.id.tv_save).performClick();
        Loop.until("edited", change::isFinishing);
        assertEquals("浙江省,杭州市,西湖区,文三路20号", address("2").get("address").getAsString());
        back(manager, change);
        Loop.until("the edit shows", () -> "浙江省杭州市西湖区文三路20号".equals(text(row(list, 1), R.id.tv_address)));

        // make it the default
        row(list, 1).findViewById(R.id.cb_select).performClick();
        Loop.until("the new default", () -> "1".equals(address("2").get("isDefault").getAsString()));
        Loop.until("the boxes follow", () -> !((CheckBox) row(list, 0).findViewById(R.id.cb_select)).isChecked());
        assertEquals("0", address("1").get("isDefault").getAsString());
        assertTrue(((CheckBox) row(list, 1).findViewById(R.id.cb_select)).isChecked());

        // delete the first one after the confirm dialog (cancel first keeps it)
        row(list, 0).findViewById(R.id.tv_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.cancel).performClick();
        assertFalse(confirm.isShowing());
        assertEquals(10, rows(list));
        row(list, 0).findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        // The store is awaited before the list, so the row count drops to nine only after the
        // server has deleted the address.
        Loop.until("deleted", () -> address("1") == null);
        Loop.until("the row goes", () -> rows(list) == 9);
        // With address 1 gone, the edited address 2 moves up to row 0.
        assertEquals("浙江省杭州市西湖区文三路20号", text(row(list, 0), R.id.tv_address));

        // leaving the address book refreshes the editor's default address, and the profile's
        manager.finish();
        back(edit, manager);
        Loop.until("the editor's address", () -> "浙江省杭州市西湖区文三路20号".equals(text(edit, R.id.tv_address)));
        edit.finish();
        back(personal, edit);
        assertEquals("浙江省杭州市西湖区文三路20号", text(personal, R.id.tv_address));
    }

    @Test
    public void theRegionPickerStepsBackAndACityWithoutAreasEndsThePick() throws Exception {
        // Built directly with no intent extras, so only the picker itself is exercised.
        SelectAddressActivity select = Robolectric.buildActivity(SelectAddressActivity.class).setup().get();
        ListView provinces = select.findViewById(R.id.province_listview), cities = select.findViewById(R.id.city_listview);
        Screens.pickArea(provinces, "广东省");
        // The first province in the store has two cities.
        Loop.until("广东省's cities", () -> cities.getAdapter().getCount() == 2);
        assertEquals(View.GONE, provinces.getVisibility());
        // Back while cities are shown returns to the province list and does not finish the screen.
        select.onBackPressed();
        assertEquals(View.VISIBLE, provinces.getVisibility());
        assertFalse(select.isFinishing());
        Screens.pickArea(provinces, "浙江省");
        // The cities request carries the picked province's id as parentId.
        Loop.until("浙江省's cities", () -> "330000".equals(Stubs.backend().last("GetGeoAddressList").query.get("parentId")));
        // Both provinces have two cities, so the second row's text is checked as well, so that the
        // previous province's list is not mistaken for the new one.
        Loop.until("浙江省's cities shown", () -> cities.getAdapter().getCount() == 2
                && text(cities.getAdapter().getView(1, null, cities), R.id.area_tv).equals("嘉兴市"));
        Screens.pickArea(cities, "嘉兴市");
        // That city offers no areas, so picking it finishes the screen.
        Loop.until("the pick ends", select::isFinishing);
        @SuppressWarnings("unchecked")
        HashMap<String, String> map = (HashMap<String, String>) org.robolectric.Shadows.shadowOf(select).getResultIntent().getSerializableExtra("map");
        assertEquals("浙江省", map.get("Province"));
        assertEquals("330400", map.get("CityId"));
        assertEquals("", map.get("Area"));
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(select).getResultCode());
    }
}
