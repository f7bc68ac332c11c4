/*
 * Shows the order list as five tabbed pages, one fragment per order status, hosted in a ViewPager2
 * and tied to a TabLayout. onCreate reads the starting tab index from the "typeOrder" extra, and
 * initView then builds the fragments, attaches the adapter and mediator, and selects that tab.
 * Each fragment gets a status code string as its first argument: "-1" for all orders, then "0",
 * "1", "3" and "4" for the later tabs, in the same order as titles.
 */
package com.welvavio.wsalliance.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.welvavio.common.utils.ComLogs;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.adapter.ViewPager2Adapter;
import com.welvavio.wsalliance.fragment.order.AllOrderFragment;
import com.welvavio.wsalliance.fragment.order.OrderFragment;
import com.welvavio.wsalliance.fragment.order.PaymentFragment;
import com.welvavio.wsalliance.fragment.order.WriteOffFragment;

import java.util.ArrayList;
import java.util.List;

//全部订单
public class AllOrderActivity extends BaseActivity {
    private Activity mActivity;
    int typeOrder;

    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Tab labels are indexed by page position and must keep the same length and order as
     * fragmentList, because onConfigureTab reads titles[position].
     */
    private String[] titles = new String[]{"全部", "待付款", "待发货", "待收货", "已完成"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_order);

        mActivity = this;
        // Index of the tab to open on, which is 0 (the all-orders tab) when the extra is missing;
        // valid values are 0 to 4.
        typeOrder = getIntent().getIntExtra("typeOrder",0);

        initView();
    }

    private void initView() {
        Toolbar aoToolbar = findViewById(R.id.aoToolbar);
        aoToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ViewPager2 mViewPager2 = findViewById(R.id.mViewPager2);
        TabLayout mTabLayout = findViewById(R.id.mTabLayout);
        fragmentList.add(AllOrderFragment.newInstance("-1",""));//全部
        fragmentList.add(PaymentFragment.newInstance("0",""));//待付款
        fragmentList.add(WriteOffFragment.newInstance("1",""));//待发货
        fragmentList.add(OrderFragment.newInstance("3",""));//待收货
        fragmentList.add(OrderFragment.newInstance("4",""));//已完成

        mViewPager2.setAdapter(new ViewPager2Adapter(this, fragmentList));
        mViewPager2.setOffscreenPageLimit(1);
        // Swiping is turned off, so pages change only when a tab is tapped or selected in code.
        mViewPager2.setUserInputEnabled(false);

        new TabLayoutMediator(mTabLayout, mViewPager2, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                tab. setText(titles[position]);
            }
        }).attach();

        // The tabs exist only after attach() has run, so this lookup must follow it; for a
        // typeOrder outside 0..4, getTabAt returns null.
        TabLayout.Tab tabAt = mTabLayout.getTabAt(typeOrder);
        tabAt.select();

        // This listener is registered after the initial select(), so that first selection is not
        // logged.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ComLogs.d("onTabSelected: " + tab.getText());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ComLogs.d("onTabUnselected: " + tab.getText());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                ComLogs.d("onTabReselected: " + tab.getText());
            }
        });
    }
}
