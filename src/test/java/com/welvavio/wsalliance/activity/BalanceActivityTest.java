/*
 * Checks the balance screen's link to the bill list and that list's paging. After login the detail
 * opens from the balance screen and shows a first page of ten records led by -97.1, and scrolling
 * to the tenth row loads the remaining two.
 */
package com.welvavio.wsalliance.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvavio.wsalliance.AppTestBase;
import com.welvavio.wsalliance.R;

import org.junit.Test;

public class BalanceActivityTest extends AppTestBase {

    @Test
    public void billListPagesThroughTheMembersBalanceRecords() {
        loginAs("13800000000", "123456");
        BalanceActivity balance = launch(BalanceActivity.class);
        click(balance, R.id.tv_balance_detail);
        Intent detail = started(balance);
        assertEquals(BalanceDetailActivity.class.getName(), detail.getComponent().getClassName());

        BalanceDetailActivity bill = launch(BalanceDetailActivity.class, detail);
        RecyclerView list = bill.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("-97.1", ((TextView) list.getChildAt(0).findViewById(R.id.whale_num)).getText().toString());

        // Reaching the last loaded row triggers the next page, and the total of 12 means that page
        // held only two records.
        list.smoothScrollToPosition(9);
        await(() -> list.getAdapter().getItemCount() == 12);
    }
}
