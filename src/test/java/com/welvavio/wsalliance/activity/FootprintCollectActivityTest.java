/*
 * Checks one screen that serves two lists, chosen by the flag_favorite extra. With 0 it lists
 * every browsed product as footprints, with 1 it lists only favourites, and the toolbar title
 * changes to match. Tapping a favourite opens its goods detail.
 */
package com.welvavio.wsalliance.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvavio.wsalliance.AppTestBase;
import com.welvavio.wsalliance.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FootprintCollectActivityTest extends AppTestBase {

    /**
     * Launches with the given flag and waits until the adapter holds the expected number of rows.
     */
    private FootprintCollectActivity open(int flagFavorite, int rows) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FootprintCollectActivity.class).putExtra("flag_favorite", flagFavorite);
        FootprintCollectActivity screen = launch(FootprintCollectActivity.class, intent);
        RecyclerView list = screen.findViewById(R.id.rvFootprint);
        await(() -> list.getAdapter().getItemCount() == rows);
        return screen;
    }

    /**
     * Reads from laid-out child views, so the row must already be on screen.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void footprintsShowEveryBrowsedProductAndFavouritesOnlyTheFavoured() {
        loginAs("13800000000", "123456");
        FootprintCollectActivity footprints = open(0, 5);
        assertEquals("我的足迹", ((TextView) footprints.findViewById(R.id.toolbar_name)).getText().toString());

        FootprintCollectActivity favourites = open(1, 3);
        assertEquals("我的收藏", ((TextView) favourites.findViewById(R.id.toolbar_name)).getText().toString());
        RecyclerView list = favourites.findViewById(R.id.rvFootprint);
        assertEquals("肩颈理疗 60分钟", text(list, 0, R.id.tv_collect_name));
        // The price label is a yen sign, a space and the price with one decimal.
        assertEquals("\u00a5 98.0", text(list, 0, R.id.tv_collect_price));

        list.getChildAt(1).performClick();
        Intent detail = started(favourites);
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the favourite's product id, which is 7 for the second row.
        assertEquals(7, detail.getIntExtra("id", 0));
    }
}
