/*
 * Tests the mine tab for a logged-in member and for a visitor. For a member, the header shows the
 * name, balance and bean count from the backend, and every entry starts its screen with the extras
 * it needs. For a visitor, a tap on the balance is refused with a toast and starts nothing.
 * openMineTab must run before the helpers, as they all read from the MineFragment view it stores.
 */
package com.welvavio.wsalliance.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welvavio.wsalliance.AppTestBase;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.activity.AddressManageActivity;
import com.welvavio.wsalliance.activity.AfterSalesActivity;
import com.welvavio.wsalliance.activity.AllOrderActivity;
import com.welvavio.wsalliance.activity.BalanceActivity;
import com.welvavio.wsalliance.activity.CommissionDetailActivity;
import com.welvavio.wsalliance.activity.FootprintCollectActivity;
import com.welvavio.wsalliance.activity.HomeActivity;
import com.welvavio.wsalliance.activity.SignDateActivity;
import com.welvavio.wsalliance.activity.WebViewActivity;
import com.welvavio.wsalliance.activity.WhaleActivity;
import com.welvavio.wsalliance.activity.WriteOffActivity;
import com.welvavio.wsalliance.activity.user.InfoActivity;
import com.welvavio.wsalliance.activity.user.SetActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MineFragmentTest extends AppTestBase {

    private HomeActivity home;
    private View mine;

    private void openMineTab() {
        home = launch(HomeActivity.class);
        click(home, R.id.menu_mine);
        // The fragment is found by type among the activity's fragments, and get() throws if no
        // MineFragment has been added.
        mine = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MineFragment).findFirst().get().getView();
    }

    private String text(int id) {
        return ((TextView) mine.findViewById(id)).getText().toString();
    }

    /** Taps the entry and returns the screen it started, checking one extra when a key is given. */
    private void tap(int id, Class<?> screen, String key, Object value) {
        mine.findViewById(id).performClick();
        Intent intent = started(home);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        if (key != null) {
            // The extra is compared as a boxed object, so its type matters: the order index must
            // be an Integer, while the address flag and bean count must be Strings.
            assertEquals(value, intent.getExtras().get(key));
        }
    }

    @Test
    public void headerShowsTheMemberAndEveryEntryOpensItsScreen() {
        loginAs("13800000000", "123456");
        openMineTab();
        // Only the balance is awaited, and the name and bean count are read right after, so they
        // are expected to arrive with it.
        await(() -> text(R.id.tv_balance).equals("500.0"));
        assertEquals("小鲸", text(R.id.tv_login_name));
        assertEquals("200", text(R.id.tv_selected_legumes));

        int[] orders = {R.id.tv_whole_order, R.id.tv_to_money, R.id.tv_send_goods, R.id.tv_furl_goods, R.id.tv_to_evaluate};
        // The five order entries pass their own index as typeOrder, from 0 for the whole order to
        // 4 for the one waiting to be rated.
        for (int i = 0; i < orders.length; i++) {
            tap(orders[i], AllOrderActivity.class, "typeOrder", i);
        }
        tap(R.id.tv_after_sales, AfterSalesActivity.class, null, null);
        // Footprint and collect open the same screen, told apart only by flag_favorite 0 and 1.
        tap(R.id.tv_mine_footprint, FootprintCollectActivity.class, "flag_favorite", 0);
        tap(R.id.tv_mine_collect, FootprintCollectActivity.class, "flag_favorite", 1);
        tap(R.id.tv_mine_share, CommissionDetailActivity.class, null, null);
        tap(R.id.tv_mine_address, AddressManageActivity.class, "enter_type", "1");
        tap(R.id.tv_write_off_mine, WriteOffActivity.class, null, null);
        tap(R.id.tv_sign_in, SignDateActivity.class, null, null);
        tap(R.id.ll_balance, BalanceActivity.class, null, null);
        // The bean count is passed on as the text the header shows, "200" here, not as a number.
        tap(R.id.ll_selected_legumes, WhaleActivity.class, "whaleNum", "200");
        tap(R.id.tv_set, SetActivity.class, null, null);
        tap(R.id.tv_rule, WebViewActivity.class, "typeName", "退换货规则");
        tap(R.id.tv_login_name, InfoActivity.class, null, null);
        // The share entry starts no screen and only toasts.
        mine.findViewById(R.id.tv_share).performClick();
        assertEquals("正在开发中...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggedOutEntriesAskToLogInFirst() {
        openMineTab();
        assertEquals("登录/注册", text(R.id.tv_login_name));

        mine.findViewById(R.id.ll_balance).performClick();

        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // started returns null here, so the refused tap has started nothing.
        assertNull(started(home));
    }
}
