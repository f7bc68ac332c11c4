/*
 * Checks the order list. It covers paging ten rows at a time, paging still working after the
 * screen is stopped and restarted, and pull-to-refresh picking up a newly placed order. It also
 * covers cancelling an unpaid order and paying another from the balance on the unpaid tab. The
 * list, count, row-text and refresh helpers come from OrderScreens, and the checks read both the
 * rows and the backend's orders table.
 */
package com.welvavio.wsalliance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.welvavio.wsalliance.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class AllOrderActivityTest extends OrderScreens {

    @Test
    public void afterAnotherScreenTheNextPageIsStillAppended() {
        loginAs("13800000000", "123456");
        ActivityController<AllOrderActivity> orders = Robolectric.buildActivity(AllOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AllOrderActivity.class).putExtra("typeOrder", 0)).setup();
        RecyclerView all = list(orders.get(), 0);
        // The first page holds ten of the member's fourteen orders.
        await(() -> count(all) == 10);
        // an order's detail covers the list, and the user comes back
        orders.pause().stop().restart().resume();
        // Any requests sent by the restart are settled before the scroll asks for the next page.
        awaitRequests();
        // Scrolling far past the end triggers loading of the next page.
        all.scrollBy(0, 50000);
        await(() -> count(all) == 14);
    }

    @Test
    public void listsOrdersPageByPageRefreshesCancelsAnUnpaidOrderAndOpensPayment() throws Exception {
        loginAs("13800000000", "123456");
        AllOrderActivity activity = launch(AllOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AllOrderActivity.class).putExtra("typeOrder", 0));

        RecyclerView all = list(activity, 0);
        await(() -> count(all) == 10);
        assertEquals("NO: WS202405200001", text(row(all, 0), R.id.tv_order_number));
        assertEquals("待支付", text(row(all, 0), R.id.tv_order_state));
        all.scrollBy(0, 50000);
        await(() -> count(all) == 14);

        // A copy of order 3 with a new number and a later time becomes the newest order, so
        // refresh must reload page one rather than append to it.
        JSONObject placed = (JSONObject) backend.find("orders", o -> o.getIntValue("id") == 3).clone();
        placed.put("orderId", "WS202406010999");
        placed.put("createTime", "2024-06-01 08:00:00");
        backend.insert("orders", placed);
        all.scrollToPosition(0);
        pullToRefresh(all);
        // Refresh replaces the list with the first page again, ten rows long, with the new order
        // on top.
        await(() -> count(all) == 10 && shows(all, 0, R.id.tv_order_number, "NO: WS202406010999"));

        ((TabLayout) activity.findViewById(R.id.mTabLayout)).getTabAt(1).select();
        RecyclerView unpaid = list(activity, 1);
        await(() -> count(unpaid) == 2);
        View first = row(unpaid, 0);
        assertEquals("NO: WS202405200001", text(first, R.id.tv_order_number));
        first.findViewById(R.id.tv_cancel_order).performClick();

        await(() -> count(unpaid) == 1);
        // Cancelling sets order 1's status to 7 in the backend and removes it from the unpaid tab.
        assertEquals(7, backend.find("orders", o -> o.getIntValue("id") == 1).getIntValue("status"));

        row(unpaid, 0).findViewById(R.id.tv_payments).performClick();
        Intent pay = started(activity);
        assertEquals(SuccessOrderActivity.class.getName(), pay.getComponent().getClassName());
        // The pay intent carries the order's id, number and amount to SuccessOrderActivity.
        assertEquals(2, pay.getIntExtra("id", 0));
        assertEquals("WS202405190002", pay.getStringExtra("orderId"));
        assertEquals(98.0, pay.getDoubleExtra("orderAmount", 0), 0.001);
        SuccessOrderActivity payment = launch(SuccessOrderActivity.class, pay);
        // Waits for the balance line to load before paying.
        await(() -> text(payment.getWindow().getDecorView(), R.id.tv_amounts).startsWith("(当前用户余额"));
        click(payment, R.id.tv_payment_methods);
        // Paying from the balance removes the last unpaid order, and the tab shows its empty view.
        await(() -> count(unpaid) == 0 && showsEmpty(unpaid));

        ((TabLayout) activity.findViewById(R.id.mTabLayout)).getTabAt(0).select();
        // Back on the all tab, the rows below the new order show order 1 as cancelled and order 2
        // as paid.
        await(() -> shows(all, 1, R.id.tv_order_state, "已取消") && shows(all, 2, R.id.tv_order_state, "已支付"));
        // The cancelled row no longer offers a pay button.
        assertFalse(shown(row(all, 1), R.id.tv_payments));
    }
}
