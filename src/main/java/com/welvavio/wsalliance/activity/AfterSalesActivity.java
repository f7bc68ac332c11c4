/*
 * Shows after-sales orders in two tabs, each backed by an AfterSalesFragment in a ViewPager2. It
 * reuses the all-order layout with the toolbar title replaced. The first tab's fragment gets
 * status "6" and the second gets "2", both with an empty second argument. The tab labels come from
 * titles, matched by position.
 */
package com.welvavio.wsalliance.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.welvavio.common.utils.ComLogs;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.adapter.ViewPager2Adapter;
import com.welvavio.wsalliance.fragment.AfterSalesFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 退款售后列表
 */
public class AfterSalesActivity extends BaseActivity {
    private Activity mActivity;
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Index-matched to fragmentList: position 0 is "进行中" with the "6" fragment, position 1 is
     * "已完成" with the "2" fragment.
     */
    private String[] titles = {"进行中", "已完成"};

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_order);
        mActivity = this;
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_toolbar_name)).setText("售后服务");

        Toolbar toolbar = findViewById(R.id.aoToolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ViewPager2 mViewPager2 = findViewById(R.id.mViewPager2);
        TabLayout mTabLayout = findViewById(R.id.mTabLayout);

        // The order of these adds fixes which tab shows which status.
        fragmentList.add(AfterSalesFragment.newInstance("6", ""));
        fragmentList.add(AfterSalesFragment.newInstance("2", ""));
        mViewPager2.setAdapter(new ViewPager2Adapter(this, fragmentList));

        // attach runs after setAdapter and creates one tab per page, labelled from
        // titles[position]. titles therefore needs an entry for every fragment.
        new TabLayoutMediator(mTabLayout, mViewPager2, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setText(titles[position]);
            }
        }).attach();

        // Only logs tab changes; switching pages is already handled by the mediator.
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
