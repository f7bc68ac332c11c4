/*
 * Drives the address screens against the test backend. It covers adding, editing and deleting from
 * the address list, the order in which the form reports missing or bad fields, and adding a first
 * address from the cart tab. The area picker opens in a popup, so its lists are measured and laid
 * out by hand before rows are clicked. Results are checked both on screen and in the backend's
 * addresses table.
 */
package com.welvavio.wsalliance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.welvavio.wsalliance.AppTestBase;
import com.welvavio.wsalliance.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AddressEditActivityTest extends AppTestBase {

    /** The list's row, laid out by hand: the picker's lists are in a popup that no window lays out. */
    private static View measuredRow(RecyclerView list, int position) {
        // A width of exactly 1000 and a height of at most 2000 let the list bind only the rows
        // that fit, so a position far down would still be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks province, city and district in the JDCityPicker the area row opens. */
    private static void pickArea(Activity edit, int province, int city, int district) {
        click(edit, R.id.tv_area_name);
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View root = picker.getContentView();
        measuredRow(root.findViewById(R.id.rv_province), province).performClick();
        measuredRow(root.findViewById(R.id.rv_city), city).performClick();
        measuredRow(root.findViewById(R.id.rv_area), district).performClick();
        // Picking the district closes the popup, which shows all three picks were taken.
        assertTrue(!picker.isShowing());
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static int rows(Activity manage) {
        return ((RecyclerView) manage.findViewById(R.id.amRecyclerView)).getAdapter().getItemCount();
    }

    @Test
    public void addEditAndDeleteFromTheAddressList() {
        loginAs("13800000000", "123456");
        Intent fromMine = new Intent(RuntimeEnvironment.getApplication(), AddressManageActivity.class).putExtra("enter_type", "1");
        AddressManageActivity manage = launch(AddressManageActivity.class, fromMine);
        // The logged-in member starts with two addresses.
        await(() -> rows(manage) == 2);

        click(manage, R.id.tv_address_manage);
        AddressEditActivity add = launch(AddressEditActivity.class, started(manage));
        assertEquals(View.GONE, add.findViewById(R.id.tv_address_del).getVisibility());
        type(add, R.id.et_consignee, "阿木");
        type(add, R.id.et_address_phone, "13700000001");
        type(add, R.id.et_address_info, "人民南路4段9号");
        // Each index is a row in one picker list; these three give the province, city and district
        // checked on the next line.
        pickArea(add, 2, 0, 2);
        assertEquals("四川省   成都市   武侯区", ((TextView) add.findViewById(R.id.tv_area_name)).getText().toString());
        // Marking the new address as default clears the flag on the member's earlier default,
        // address 1, as asserted below.
        add.findViewById(R.id.cb_address_default).performClick();
        click(add, R.id.tv_address_save);
        // The screen finishes only after the backend has answered the save.
        await(add::isFinishing);
        assertEquals("收货地址添加成功", ShadowToast.getTextOfLatestToast());
        JSONObject made = backend.find("addresses", a -> "阿木".equals(a.getString("consignee")));
        assertEquals("武侯区", made.getString("districtName"));
        assertEquals(1, made.getIntValue("flagDefault"));
        assertEquals(0, backend.find("addresses", a -> a.getIntValue("id") == 1).getIntValue("flagDefault"));
        // After reloading, the list shows the new address as a third row.
        await(() -> rows(manage) == 3);

        RecyclerView list = manage.findViewById(R.id.amRecyclerView);
        // The new address is the last row, at position 2.
        measuredRow(list, 2).findViewById(R.id.tv_address_editor).performClick();
        AddressEditActivity edit = launch(AddressEditActivity.class, started(manage));
        assertEquals("人民南路4段9号", ((EditText) edit.findViewById(R.id.et_address_info)).getText().toString());
        type(edit, R.id.et_address_info, "人民南路4段10号");
        click(edit, R.id.tv_address_save);
        await(edit::isFinishing);
        // The object returned by find reflects the backend's edit without another lookup.
        assertEquals("人民南路4段10号", made.getString("detail"));

        measuredRow(list, 2).findViewById(R.id.tv_address_editor).performClick();
        AddressEditActivity delete = launch(AddressEditActivity.class, started(manage));
        // Deleting goes through with no confirmation step, and the list drops back to two rows.
        click(delete, R.id.tv_address_del);
        await(() -> rows(manage) == 2);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(backend.find("addresses", a -> "阿木".equals(a.getString("consignee"))));
    }

    @Test
    public void addChecksEachFieldInTurn() {
        loginAs("13800000000", "123456");
        AddressEditActivity add = launch(AddressEditActivity.class);
        // Each step fills in one more field and expects the toast for the next missing one, so the
        // checks run in the order name, phone, detail, area. The phone number has ten digits: it
        // passes the presence check and only fails the length check once the area has been picked.
        String[][] steps = {{"", "请输入收货人姓名"}, {"et_consignee:阿木", "请输入收货人手机号码"},
                {"et_address_phone:1370000000", "请填写收货人的详细地址"}, {"et_address_info:人民南路4段9号", "请选择收货人所在地区"}};
        for (String[] step : steps) {
            if (!step[0].isEmpty()) {
                String[] field = step[0].split(":");
                type(add, add.getResources().getIdentifier(field[0], "id", add.getPackageName()), field[1]);
            }
            click(add, R.id.tv_address_save);
            assertEquals(step[1], ShadowToast.getTextOfLatestToast());
        }
        pickArea(add, 0, 1, 1);
        click(add, R.id.tv_address_save);
        assertEquals("请输入11位的手机号码", ShadowToast.getTextOfLatestToast());
        // Eleven digits starting with 2 pass the length check but fail the number-format check.
        type(add, R.id.et_address_phone, "23700000001");
        click(add, R.id.tv_address_save);
        assertEquals("输入的手机号是无效的", ShadowToast.getTextOfLatestToast());
        // None of the failed saves reached the backend, which still holds only its two original
        // rows.
        assertEquals(2, backend.table("addresses").size());
    }

    @Test
    public void theCartTabAddsAFirstAddressAndShowsIt() {
        // This member has no address yet, so the cart tab's address label leads to the add screen.
        loginAs("13900000000", "654321");
        HomeActivity home = launch(HomeActivity.class);
        click(home, R.id.menu_cart);
        TextView label = home.findViewById(R.id.tv_addresses_shop);
        click(home, R.id.tv_addresses_shop);
        Intent toAdd = started(home);
        // The cart opens the edit screen with shop_type "1".
        assertEquals("1", toAdd.getStringExtra("shop_type"));
        AddressEditActivity add = launch(AddressEditActivity.class, toAdd);
        type(add, R.id.et_consignee, "阿海");
        type(add, R.id.et_address_phone, "13900000000");
        type(add, R.id.et_address_info, "文三路8号");
        pickArea(add, 1, 0, 0);
        click(add, R.id.tv_address_save);
        await(add::isFinishing);
        // Robolectric does not pass results between activities on its own, so the edit screen's
        // result is handed to home by hand, as the system would do on finish.
        shadowOf(home).receiveResult(toAdd, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // The label shows the detail line of the newly added address.
        await(() -> label.getText().toString().equals("文三路8号"));
        assertEquals("西湖区", backend.find("addresses", a -> a.getIntValue("memberId") == 2).getString("districtName"));
    }
}
