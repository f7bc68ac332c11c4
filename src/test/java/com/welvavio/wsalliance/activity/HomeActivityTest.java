/*
 * Drives the home screen through its four pager pages and checks that the bottom bar and the pager
 * follow each other in both directions. A "typeHome" message on RxBus moves to the page its
 * payload names, and an empty payload means page 0. Pressing back twice in a row first shows a
 * toast and then finishes the activity.
 */
package com.welvavio.wsalliance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.welvavio.common.utils.MessageRxBus;
import com.welvavio.wsalliance.AppTestBase;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.rxhttp.RxBus;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


public class HomeActivityTest extends AppTestBase {

    @Test
    public void barAndPagerStayInStepTheBusSwitchesTabsAndBackTwiceExits() {
        loginAs("13800000000", "123456");
        HomeActivity home = launchAnswersHeld(HomeActivity.class);
        ViewPager pager = home.findViewById(R.id.view_pager);
        BottomNavigationView bar = home.findViewById(R.id.main_bnv);
        assertEquals(4, pager.getAdapter().getCount());
        // the categories fetched at start reach the category tab through the bus
        RecyclerView left = home.findViewById(R.id.rv_goods_left);
        await(() -> left.getAdapter().getItemCount() == 8);

        click(home, R.id.menu_classify);
        assertEquals(1, pager.getCurrentItem());
        // Setting the pager directly checks the other direction: page 3 must select the mine item
        // in the bar.
        pager.setCurrentItem(3);
        assertEquals(R.id.menu_mine, bar.getSelectedItemId());
        RxBus.get().post(new MessageRxBus("typeHome", "2"));
        await(() -> pager.getCurrentItem() == 2);
        assertEquals(R.id.menu_cart, bar.getSelectedItemId());
        RxBus.get().post(new MessageRxBus("typeHome", ""));
        await(() -> pager.getCurrentItem() == 0);
        assertEquals(R.id.menu_home, bar.getSelectedItemId());

        // The first back press only shows the toast and leaves the activity open; the second, sent
        // straight after it, finishes it.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }
}
