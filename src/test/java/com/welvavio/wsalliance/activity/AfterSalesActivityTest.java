/*
 * Checks the after-sales screen opened with typeOrder 10. The in-progress tab lists refunds that
 * are still open, the finished tab lists refunded orders, and tapping a row opens the order detail
 * with its refund state shown. Order 7 is moved to payStatus 6 before launch so that it joins the
 * in-progress list.
 */
package com.welvavio.wsalliance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.welvavio.wsalliance.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AfterSalesActivityTest extends OrderScreens {

    @Test
    public void listsRefundsInProgressAndFinishedAndOpensTheirDetail() {
        loginAs("13800000000", "123456");
        // Set before launch so the screen's first request already sees it.
        backend.find("orders", o -> o.getIntValue("id") == 7).put("payStatus", 6);
        AfterSalesActivity activity = launch(AfterSalesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AfterSalesActivity.class).putExtra("typeOrder", 10));
        assertEquals("售后服务", text(activity.getWindow().getDecorView(), R.id.tv_toolbar_name));

        RecyclerView inProgress = list(activity, 0);
        // Order 7 and the one refund already in progress make two rows.
        await(() -> count(inProgress) == 2);
        assertEquals("NO: WS202405140007", text(row(inProgress, 0), R.id.tv_order_number));
        assertEquals("NO: WS202405100011", text(row(inProgress, 1), R.id.tv_order_number));
        row(inProgress, 1).performClick();
        Intent open = started(activity);
        // The row passes payStatus 6 as a string extra; the detail screen then shows the refund
        // label and makes it not clickable.
        assertEquals("6", open.getStringExtra("statusFragment"));
        OrderDetailActivity detail = launch(OrderDetailActivity.class, open);
        View refund = detail.findViewById(R.id.apply_for_refund);
        assertEquals("退款申请中", text(detail.getWindow().getDecorView(), R.id.apply_for_refund));
        assertFalse(refund.isClickable());

        ((TabLayout) activity.findViewById(R.id.mTabLayout)).getTabAt(1).select();
        // Selecting the tab loads its list, which holds the single refunded order.
        RecyclerView finished = list(activity, 1);
        await(() -> count(finished) == 1);
        row(finished, 0).performClick();
        OrderDetailActivity refunded = launch(OrderDetailActivity.class, started(activity));
        assertEquals("已退款", text(refunded.getWindow().getDecorView(), R.id.order_state));
        assertEquals("订单编号: WS202405110010", text(refunded.getWindow().getDecorView(), R.id.tv_order_number));
    }
}
