/*
 * Checks, as a logged-in member, that the bean exchange screen fills its grid with fifteen goods
 * and shows the first one's name and price. It also checks that tapping the second row starts the
 * goods detail screen with id 2.
 */
package com.welvavio.wsalliance.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvavio.wsalliance.AppTestBase;
import com.welvavio.wsalliance.R;

import org.junit.Test;

public class GoodsExchangeActivityTest extends AppTestBase {

    @Test
    public void listsBeanExchangeGoodsAndOpensTheTappedOne() {
        loginAs("13800000000", "123456");
        GoodsExchangeActivity exchange = launch(GoodsExchangeActivity.class);
        RecyclerView grid = exchange.findViewById(R.id.exchangeRecyclerView);
        // The adapter is filled only after the request answers, so the item count is awaited
        // before any child view is read.
        await(() -> grid.getAdapter().getItemCount() == 15);
        assertEquals("赣南脐橙 5斤装", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_commodity_name)).getText().toString());
        assertEquals("39.90元", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_commodity_price)).getText().toString());

        grid.getChildAt(1).performClick();

        Intent detail = started(exchange);
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("id", 0));
    }
}
