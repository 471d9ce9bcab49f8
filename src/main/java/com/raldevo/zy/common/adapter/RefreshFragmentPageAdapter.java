/*
 * A FragmentPagerAdapter that serves pages from a shared list. The page count and each page are
 * read from that list every time the pager asks.
 */
package com.raldevo.zy.common.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages over a list of fragments. The list is kept, not copied, so fragments added to it after
 * construction are paged too (MainActivityPresenter fills it afterwards).
 */
public class RefreshFragmentPageAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public RefreshFragmentPageAdapter(@NonNull FragmentManager fm, List<Fragment> fragments) {
        // BEHAVIOR_SET_USER_VISIBLE_HINT keeps the mode in which pages get setUserVisibleHint
        // calls as they become current, instead of being held at STARTED.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Throws if position is past the end of the list. The pager only asks for positions from 0
        // to getCount() - 1.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
