/*
 * Supplies a ViewPager with fragments and tab titles taken from two lists passed in after
 * construction. setFragments must be called before the pager asks for getCount or getItem, because
 * both read the fragments list.
 */
package com.raldevo.zy.common.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class PagerFragmentPageAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;

    public PagerFragmentPageAdapter(@NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    /**
     * Keeps the given lists as they are and returns this, so the call can be chained after the
     * constructor.
     */
    public PagerFragmentPageAdapter setFragments(List<Fragment> fragments, List<String> titles) {
        this.fragments = fragments;
        this.titles = titles;
        return this;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returns an empty title when titles is null or shorter than position, so the titles list
        // may have fewer entries than the fragments list.
        if (titles != null && titles.size() > position) {
            return titles.get(position);
        }
        return "";
    }
}
