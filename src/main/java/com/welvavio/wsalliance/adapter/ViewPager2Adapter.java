/*
 * Serves ViewPager2 pages from a list passed in and held by reference. Page position is the list
 * index and the count is the list size, so the list must not change size while the pager shows it.
 */
package com.welvavio.wsalliance.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/**
 * ViewPager2 pages over a fixed list of fragments.
 */
public class ViewPager2Adapter extends FragmentStateAdapter {

    private final List<Fragment> mFragments;

    public ViewPager2Adapter(FragmentActivity activity, List<Fragment> fragments) {
        super(activity);
        mFragments = fragments;
    }

    @Override
    public Fragment createFragment(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getItemCount() {
        return mFragments.size();
    }
}
