/*
 * Tests the cart tab against rows put into the backend's carts table. Selecting rows and changing
 * quantities updates the total, and the address sheet picks the delivery address. Submit starts
 * order confirmation with the chosen lines and address, and manage mode turns submit into delete.
 * Selecting no rows or more than ten is refused. Rows are inserted before cartTab launches the
 * activity, so they are in the load that cartTab waits for before it returns.
 */
package com.welvavio.wsalliance.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.welvavio.common.utils.MessageRxBus;
import com.welvavio.wsalliance.AppTestBase;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.ShopRows;
import com.welvavio.wsalliance.activity.ConfirmOrderActivity;
import com.welvavio.wsalliance.activity.HomeActivity;
import com.welvavio.wsalliance.model.AddressManageModel;
import com.welvavio.wsalliance.model.ShopCartModel;
import com.welvavio.wsalliance.rxhttp.RxBus;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class ShopFragmentTest extends AppTestBase {

    /**
     * Puts one cart row for the member and product, with the given sku and number, through the
     * shared ShopRows helper.
     */
    private static void inCart(int memberId, int productId, int sku, int number) {
        ShopRows.inCart(backend, memberId, productId, sku, number);
    }

    private static HomeActivity cartTab(int rows) {
        HomeActivity home = launch(HomeActivity.class);
        click(home, R.id.menu_cart);
        // Page 2 of the pager is the cart, and the menu click must have switched to it.
        assertEquals(2, ((ViewPager) home.findViewById(R.id.view_pager)).getCurrentItem());
        RecyclerView list = home.findViewById(R.id.shopRecyclerView);
        await(() -> list.getAdapter().getItemCount() == rows);
        return home;
    }

    private static View row(HomeActivity home, int position, int id) {
        return row((RecyclerView) home.findViewById(R.id.shopRecyclerView), position).findViewById(id);
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void selectedRowsWithThePickedAddressGoToConfirmAndManageModeDeletes() {
        loginAs("13800000000", "123456");
        inCart(1, 1, 0, 1);
        inCart(1, 4, 1, 2);
        HomeActivity home = cartTab(2);
        // The label is awaited until it shows the member's default address, which is loaded apart
        // from the cart rows.
        await(() -> text(home, R.id.tv_addresses_shop).equals("科技园科苑路1号"));
        // newest first: row 0 is product 4 (¥ 135.0 ×2), row 1 product 1 (¥ 39.9)
        row(home, 1, R.id.cb_shop).performClick();
        // Selecting product 1 alone gives 39.9, and one more of it gives 2 × 39.9 = 79.8.
        assertEquals("合计: 39.9元", text(home, R.id.tv_amount_to));
        row(home, 1, R.id.iv_shop_add).performClick();
        assertEquals("合计: 79.8元", text(home, R.id.tv_amount_to));
        click(home, R.id.cb_shop_all);
        // The other row's price is read from its cart row, so the expected total is 79.8 plus
        // twice normsPriceMin. For 135.0 that is 79.8 + 270.0 = 349.8, kept in BigDecimal so the
        // text carries no float rounding.
        assertEquals("合计: " + new java.math.BigDecimal("79.8").add(new java.math.BigDecimal(
                backend.find("carts", c -> c.getIntValue("productId") == 4).getString("normsPriceMin")).multiply(new java.math.BigDecimal(2))) + "元",
                text(home, R.id.tv_amount_to));

        click(home, R.id.tv_addresses_shop);
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView addresses = sheet.findViewById(R.id.rvDelivery);
        // Measuring and laying out the sheet's list by hand creates its row views, and without
        // them findViewHolderForAdapterPosition would give null.
        addresses.measure(0, 0);
        addresses.layout(0, 0, 1000, 1000);
        // Position 1 is the second address, whose id 2 the confirm intent is checked for below.
        addresses.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("文三路8号", text(home, R.id.tv_addresses_shop));

        click(home, R.id.tv_submit_order);
        Intent confirm = started(home);
        assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
        ArrayList<ShopCartModel> lines = confirm.getParcelableArrayListExtra("shopCartList");
        assertEquals(2, lines.size());
        // Both lines now have quantity 2: product 4 was put in with 2, and product 1 was raised to
        // 2 above.
        assertEquals(2, lines.get(1).getProductNumber());
        assertEquals(2, ((AddressManageModel) confirm.getParcelableExtra("addressCart")).getId());

        click(home, R.id.tv_manage_shop);
        assertEquals("删除", text(home, R.id.tv_submit_order));
        // In manage mode the all box is clicked once more, leaving nothing selected. Row 0,
        // product 4, is then picked alone, which is why only that row is deleted.
        click(home, R.id.cb_shop_all);
        row(home, 0, R.id.cb_shop).performClick();
        click(home, R.id.tv_submit_order);
        RecyclerView list = home.findViewById(R.id.shopRecyclerView);
        await(() -> list.getAdapter().getItemCount() == 1);
        assertNull(backend.find("carts", c -> c.getIntValue("productId") == 4));
        assertEquals(1, backend.table("carts").size());
    }

    @Test
    public void aPickedAddressThatWasDeletedFallsBackToTheFirstLeft() {
        loginAs("13800000000", "123456");
        inCart(1, 1, 0, 1);
        HomeActivity home = cartTab(1);
        await(() -> text(home, R.id.tv_addresses_shop).equals("科技园科苑路1号"));
        click(home, R.id.tv_addresses_shop);
        RecyclerView addresses = ShadowDialog.getLatestDialog().findViewById(R.id.rvDelivery);
        addresses.measure(0, 0);
        addresses.layout(0, 0, 1000, 1000);
        addresses.findViewHolderForAdapterPosition(1).itemView.performClick();

        // the default address is deleted on the address screen, which reports the edit on the bus
        backend.table("addresses").removeIf(a -> ((JSONObject) a).getIntValue("memberId") == 1 && ((JSONObject) a).getIntValue("flagDefault") == 1);
        RxBus.get().post(new MessageRxBus("addressEdit", ""));
        // The bus message reloads the addresses, and awaitRequests lets that finish before the
        // label is read. The label is then expected to still show the second address, which is the
        // one picked and the one left.
        awaitRequests();
        assertEquals("文三路8号", text(home, R.id.tv_addresses_shop));
    }

    @Test
    public void nothingSelectedOrMoreThanTenIsRefused() {
        loginAs("13800000000", "123456");
        // Eleven products, ids 1 to 11, each with quantity 1, one more than the limit of ten.
        for (int i = 1; i <= 11; i++) {
            inCart(1, i, 0, 1);
        }
        HomeActivity home = cartTab(11);
        // Nothing is selected when the tab opens, so submit only toasts.
        click(home, R.id.tv_submit_order);
        assertEquals("请选择要购买的商品", ShadowToast.getTextOfLatestToast());
        click(home, R.id.cb_shop_all);
        click(home, R.id.tv_submit_order);
        assertEquals("请您一次性购买商品不要超过10!", ShadowToast.getTextOfLatestToast());
        assertNull(started(home));
        // In manage mode the all box is clicked again, which leaves nothing selected, so delete is
        // refused and the table keeps all 11 rows.
        click(home, R.id.tv_manage_shop);
        click(home, R.id.cb_shop_all);
        click(home, R.id.tv_submit_order);
        assertEquals("请选择要删除的商品", ShadowToast.getTextOfLatestToast());
        assertEquals(11, backend.table("carts").size());
    }
}
