/*
 * Tests order confirmation from cart lines for the logged-in member. Cart rows are placed in the
 * backend, turned into ShopCartModel parcelables and passed in the launch intent. The screen
 * prices them, requires an address picked through the address manager, and on submit creates the
 * order, empties the cart and opens the success screen with the created ConfirmOrderModel.
 */
package com.welvavio.wsalliance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welvavio.wsalliance.AppTestBase;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.ShopRows;
import com.welvavio.wsalliance.model.ConfirmOrderModel;
import com.welvavio.wsalliance.model.ExchangeModel;
import com.welvavio.wsalliance.model.PartModel;
import com.welvavio.wsalliance.model.ShopCartModel;
import com.welvavio.wsalliance.utils.UserUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class ConfirmOrderActivityTest extends AppTestBase {

    /**
     * Reads a TextView's text by id. A non-empty payable label is the signal that pricing has
     * loaded.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void cartLinesWithAPickedAddressBecomeAnOrderAndLeaveTheCart() {
        loginAs("13800000000", "123456");
        // the Mine tab stores the member's part, the goods detail page the bean exchange rate
        UserUtil user = UserUtil.getInstance(RuntimeEnvironment.getApplication());
        JSONObject member = backend.find("members", m -> m.getIntValue("id") == 1);
        // Both models go into UserUtil before the launch, because this test opens the screen
        // directly and skips the screens that normally store them.
        user.setPartModel(member.toJavaObject(PartModel.class));
        user.setExchangeModel(backend.find("exchange", e -> e.getIntValue("id") == 1).toJavaObject(ExchangeModel.class));
        ShopRows.inCart(backend, 1, 1, 0, 2);
        ShopRows.inCart(backend, 1, 16, 0, 1);
        // Serialising the carts table and parsing it back converts the backend's rows into the
        // parcelable models the screen reads from the shopCartList extra.
        ArrayList<ShopCartModel> lines = new ArrayList<>(JSON.parseArray(JSONArray.toJSONString(backend.table("carts")), ShopCartModel.class));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class).putParcelableArrayListExtra("shopCartList", lines);
        ConfirmOrderActivity confirm = launch(ConfirmOrderActivity.class, intent);
        await(() -> !text(confirm, R.id.tv_payable_amounts).isEmpty());
        assertEquals("顺丰速运", text(confirm, R.id.tv_logistics));
        assertEquals("¥ 177.8", text(confirm, R.id.tv_product_mounts));
        assertEquals("¥ 20.0", text(confirm, R.id.tv_freight_mounts));
        assertEquals("¥ 2.0", text(confirm, R.id.tv_deductions));
        // (177.8 - 2.0 + 20.0) x 95% : the freight is charged, not taken off
        assertEquals("¥ 186.01", text(confirm, R.id.tv_payable_amounts));
        assertEquals("请添加收货地址", text(confirm, R.id.tv_confirm_area));
        // Without an address the submit is blocked with a toast that repeats the placeholder
        // label.
        click(confirm, R.id.submit_order);
        assertEquals("请添加收货地址", ShadowToast.getTextOfLatestToast());

        click(confirm, R.id.addressRelativeLayout);
        Intent pick = started(confirm);
        // Opened with enter_type 2, the address manager finishes as soon as a row is tapped and
        // returns that address as its result.
        assertEquals("2", pick.getStringExtra("enter_type"));
        AddressManageActivity manage = launch(AddressManageActivity.class, pick);
        RecyclerView list = manage.findViewById(R.id.amRecyclerView);
        await(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(manage.isFinishing());
        // The two activities are launched separately, so the manager's result has to be delivered
        // to the confirm screen by hand.
        shadowOf(confirm).receiveResult(pick, shadowOf(manage).getResultCode(), shadowOf(manage).getResultIntent());
        assertEquals("文三路8号", text(confirm, R.id.tv_confirm_info));

        ((EditText) confirm.findViewById(R.id.et_leave_message)).setText("请尽快发货");
        click(confirm, R.id.submit_order);
        await(confirm::isFinishing);
        Intent success = started(confirm);
        assertEquals(SuccessOrderActivity.class.getName(), success.getComponent().getClassName());
        ConfirmOrderModel made = success.getParcelableExtra("confirmOrder");
        // The success intent carries the same payable total plus a memberAmount of 500.0.
        assertEquals(186.01, made.getPaymentAmount(), 0.001);
        assertEquals(500.0, made.getMemberAmount(), 0.001);
        JSONObject order = backend.find("orders", o -> o.getIntValue("id") == made.getId());
        assertEquals(made.getOrderId(), order.getString("orderId"));
        assertEquals(0, order.getIntValue("status"));
        // The screen showed only the street part, but the stored address is the full joined
        // string.
        assertEquals("浙江省杭州市西湖区文三路8号", order.getString("address"));
        assertEquals("请尽快发货", order.getString("remark"));
        JSONArray details = order.getJSONArray("mrsShopOrderDetailList");
        assertEquals(2, details.size());
        assertTrue(details.getJSONObject(1).getString("verifyCode").length() == 12);
        // Submitting removed both lines from the carts table.
        assertTrue(backend.table("carts").isEmpty());
    }

    @Test
    public void anOrderWhoseCartLinesWentMeanwhileStillGoesToPayment() {
        loginAs("13800000000", "123456");
        ShopRows.inCart(backend, 1, 16, 0, 1);
        ArrayList<ShopCartModel> lines = new ArrayList<>(JSON.parseArray(JSONArray.toJSONString(backend.table("carts")), ShopCartModel.class));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class).putParcelableArrayListExtra("shopCartList", lines);
        ConfirmOrderActivity confirm = launch(ConfirmOrderActivity.class, intent);
        await(() -> !text(confirm, R.id.tv_payable_amounts).isEmpty());
        // the cart was emptied on another device
        backend.table("carts").clear();
        // Submit still creates the order and moves on to the success screen even though the cart
        // lines it would clear are already gone.
        click(confirm, R.id.submit_order);
        await(confirm::isFinishing);
        assertEquals(SuccessOrderActivity.class.getName(), started(confirm).getComponent().getClassName());
    }
}
