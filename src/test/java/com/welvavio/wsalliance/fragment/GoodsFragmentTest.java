/*
 * Exercises the category tab of the home screen against the backend's seeded catalogue. The left
 * list of top categories drives the horizontal strip of sub-categories and the right product list,
 * a sub-category narrows the products, and a product row starts the detail screen with its id.
 * Posting selectCategoryAll on the bus makes the tab reselect. Every helper reads lists from the
 * activity, so the test must set home before calling any of them.
 */
package com.welvavio.wsalliance.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvavio.common.utils.MessageRxBus;
import com.welvavio.wsalliance.AppTestBase;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.activity.GoodsDetailActivity;
import com.welvavio.wsalliance.activity.HomeActivity;
import com.welvavio.wsalliance.rxhttp.RxBus;

import org.junit.Test;

public class GoodsFragmentTest extends AppTestBase {

    private HomeActivity home;

    private RecyclerView list(int id) {
        return home.findViewById(id);
    }

    /**
     * Clicks the row at that adapter position of the list with that id, so a row must be showing
     * before it is tapped.
     */
    private void tap(int list, int position) {
        row(list(list), position).performClick();
    }

    private String name(int list, int position, int id) {
        return ((TextView) row(list(list), position).findViewById(id)).getText().toString();
    }

    @Test
    public void categoryTreeSubCategoriesAndProductsOpenTheDetail() {
        loginAs("13800000000", "123456");
        home = launchAnswersHeld(HomeActivity.class);
        click(home, R.id.menu_classify);
        // 生鲜 is selected first: all of its products (水果 and 蔬菜), its strip 全部/水果/蔬菜
        await(() -> list(R.id.rv_goods_right).getAdapter().getItemCount() == 3);
        assertEquals(8, list(R.id.rv_goods_left).getAdapter().getItemCount());
        assertEquals("生鲜", name(R.id.rv_goods_left, 0, R.id.tv_goods_left_name));
        assertEquals(3, list(R.id.rv_goods_right_horizontal).getAdapter().getItemCount());
        assertEquals("全部", name(R.id.rv_goods_right_horizontal, 0, R.id.tv_goods_head_name));

        tap(R.id.rv_goods_left, 1);
        // The right list is filled after the tap and not at once, so the wait on its count of 2 is
        // what shows the second category's products have arrived.
        await(() -> list(R.id.rv_goods_right).getAdapter().getItemCount() == 2);
        assertEquals("大米", name(R.id.rv_goods_right_horizontal, 1, R.id.tv_goods_head_name));
        // Position 0 of the strip is the all entry, so position 1 is the first real sub-category,
        // and picking it narrows the products from 2 to 1.
        tap(R.id.rv_goods_right_horizontal, 1);
        await(() -> list(R.id.rv_goods_right).getAdapter().getItemCount() == 1);
        assertEquals("五常稻花香大米 5kg", name(R.id.rv_goods_right, 0, R.id.tv_goods_name));

        tap(R.id.rv_goods_right, 0);
        Intent detail = started(home);
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // 0 is the default read back when the extra is absent, so 4 can only come from the tapped
        // product.
        assertEquals(4, detail.getIntExtra("id", 0));

        // an empty broadcast (the start's fetch failed): the tab fetches the categories itself, 生鲜 first
        RxBus.get().post(new MessageRxBus("selectCategoryAll", ""));
        // The count going back from 1 to 3 shows the tab returned to the first category with all
        // of its products.
        await(() -> list(R.id.rv_goods_right).getAdapter().getItemCount() == 3);
        assertEquals("水果", name(R.id.rv_goods_right_horizontal, 1, R.id.tv_goods_head_name));
    }
}
