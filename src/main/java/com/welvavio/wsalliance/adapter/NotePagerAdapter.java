/*
 * Backs a ViewPager with a caller-supplied fragment list held by reference. Position maps straight
 * to the list index, and the page count is the list size.
 */
package com.welvavio.wsalliance.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the home screen's ViewPager. Only the current page is resumed, so each tab's onResume
 * lazy loading runs when the tab is shown.
 */
public class NotePagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragments;

    public NotePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only for pages it has not added yet, so each list entry
        // is handed over once.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
