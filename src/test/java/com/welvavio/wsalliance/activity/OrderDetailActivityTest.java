/*
 * Follows one order from the all-orders list into its detail screen and back. Row 4 of the list
 * starts OrderDetailActivity for a result. The detail shows state, number and amounts, opens a
 * logistics dialog, and starts ApplyRefundActivity for a result. When the refund screen finishes,
 * its result goes to the detail, which relabels its refund button and makes it unclickable. The
 * detail's own RESULT_OK then goes back to the list, which reloads so row 4 carries payStatus 6
 * and a fresh detail shows the refund as pending.
 */
package com.welvavio.wsalliance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.adapter.OrderAdapter;
import com.welvavio.wsalliance.model.OrderModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

public class OrderDetailActivityTest extends OrderScreens {

    @Test
    public void showsTheOrderItsLogisticsAndAfterARefundRequestTheListReloads() {
        loginAs("13800000000", "123456");
        // Built with typeOrder 0 so that pager page 0 holds all ten orders. The controller is kept
        // so the list can be stopped now and restarted later, like a screen that is left and then
        // returned to.
        ActivityController<AllOrderActivity> orders = Robolectric.buildActivity(AllOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AllOrderActivity.class).putExtra("typeOrder", 0)).setup();
        RecyclerView all = list(orders.get(), 0);
        await(() -> count(all) == 10);
        row(all, 4).performClick();
        IntentForResult open = shadowOf(orders.get()).getNextStartedActivityForResult();
        // The list is paused and stopped because the detail covers it; restart and resume further
        // down then replay the user coming back.
        orders.pause().stop();

        OrderDetailActivity detail = launch(OrderDetailActivity.class, open.intent);
        assertEquals("待收货", text(detail.getWindow().getDecorView(), R.id.order_state));
        assertEquals("订单编号: WS202405160005", text(detail.getWindow().getDecorView(), R.id.tv_order_number));
        assertEquals("¥ 299.0", text(detail.getWindow().getDecorView(), R.id.product_mount));
        assertEquals("¥ 10.0", text(detail.getWindow().getDecorView(), R.id.freight_mount));
        // The total is the product amount plus freight: 299.0 + 10.0 = 309.0.
        assertEquals("¥ 309.0", text(detail.getWindow().getDecorView(), R.id.tv_order_amount));
        assertEquals("小鲸", text(detail.getWindow().getDecorView(), R.id.tv_detail_name));

        click(detail, R.id.tv_check_logistics);
        Dialog logistics = ShadowDialog.getLatestDialog();
        assertEquals("物流单号:SF1402583069", text(logistics.getWindow().getDecorView(), R.id.tv_dialog_title));
        RecyclerView steps = logistics.findViewById(R.id.rvDelivery);
        assertEquals(3, count(steps));
        assertEquals("【深圳市】快件已到达南山科技园营业点,正在派送", text(row(steps, 0), R.id.tv_logistics_context));
        logistics.findViewById(R.id.tv_address_other).performClick();
        assertFalse(logistics.isShowing());

        assertEquals("申请退款", text(detail.getWindow().getDecorView(), R.id.apply_for_refund));
        click(detail, R.id.apply_for_refund);
        IntentForResult refund = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(ApplyRefundActivity.class.getName(), refund.intent.getComponent().getClassName());
        ApplyRefundActivity apply = launch(ApplyRefundActivity.class, refund.intent);
        click(apply, R.id.tv_apply_for_refund);
        await(apply::isFinishing);
        assertEquals(6, backend.find("orders", o -> o.getIntValue("id") == 5).getIntValue("payStatus"));
        // Results are not carried between these activities here, so the refund screen's result
        // code and intent are handed to the detail by hand, together with the intent it was
        // started with.
        shadowOf(detail).receiveResult(refund.intent, shadowOf(apply).getResultCode(), shadowOf(apply).getResultIntent());
        View button = detail.findViewById(R.id.apply_for_refund);
        assertEquals("退款申请中", text(detail.getWindow().getDecorView(), R.id.apply_for_refund));
        assertFalse(button.isClickable());

        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        orders.restart().resume();
        shadowOf(orders.get()).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        // The list reloads from the backend after the result, so row 4 is awaited until its
        // payStatus reads 6, the value the refund request wrote.
        await(() -> ((OrderModel) ((OrderAdapter) all.getAdapter()).getItem(4)).getPayStatus() == 6);
        row(all, 4).performClick();
        OrderDetailActivity again = launch(OrderDetailActivity.class, shadowOf(orders.get()).getNextStartedActivityForResult().intent);
        assertEquals("退款申请中", text(again.getWindow().getDecorView(), R.id.apply_for_refund));
    }
}
