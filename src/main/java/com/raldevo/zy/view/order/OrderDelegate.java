/*
 * Sets up the order screen's tab bar and view pager, restyles tabs as they are selected, and
 * manages a select-all bar with a colored selected-count label. initPager must run first: it links
 * the tabs to the pager, installs the adapter, then gives every tab a custom view that
 * updateTabView later relies on. The pager position and the all-check state are read and written
 * straight from the views, with no copy kept here.
 */
package com.raldevo.zy.view.order;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.raldevo.zy.R;
import com.raldevo.zy.common.adapter.PagerFragmentPageAdapter;
import com.raldevo.zy.view.base.AppDelegate;

public class OrderDelegate extends AppDelegate {

    @Override
    public TextView getTitleView() {
        return get(R.id.tv_title);
    }

    @Override
    public Toolbar getToolbar() {
        return get(R.id.toolbar);
    }

    public void initPager(PagerFragmentPageAdapter adapter, ViewPager.OnPageChangeListener listener) {
        TabLayout tabs = get(R.id.tabs);
        ViewPager pager = get(R.id.pager);
        // Keeps up to five pages on each side of the current one alive, so nearby pages are not
        // torn down when switching tabs.
        pager.setOffscreenPageLimit(5);
        // Linked before the adapter is set, so the tabs are built from the adapter's page titles
        // once setAdapter runs. False means later data changes do not rebuild them.
        tabs.setupWithViewPager(pager, false);
        pager.setAdapter(adapter);
        if (listener != null) {
            pager.addOnPageChangeListener(listener);
        }
        // Runs after setAdapter because the tabs exist only then. Tab 0 starts styled as selected,
        // to match the pager's initial page.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).setCustomView(R.layout.item_order_tab_text);
            updateTabView(tabs.getTabAt(i), i == 0);
        }
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabView(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabView(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void updateTabView(TabLayout.Tab tab, boolean isSelected) {
        // Requires the custom view installed in initPager; a tab without one would give a null
        // custom view here.
        TextView tv = tab.getCustomView().findViewById(R.id.tv_top_item);
        tv.setTypeface(isSelected ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
        // Copies the tab's title into the custom text view, since the custom layout replaces the
        // default tab label.
        tv.setText(tab.getText());
        tv.setTextColor(getActivity().getColor(isSelected ? R.color.colorPrimary : R.color.colorText3));
    }

    public void showCheckLayout(boolean isShow) {
        setViewVisibility(R.id.rl_check, isShow ? View.VISIBLE : View.GONE);
    }

    public int getCurrentItem() {
        ViewPager pager = get(R.id.pager);
        return pager.getCurrentItem();
    }

    public void setCurrentItem(int current) {
        ViewPager pager = get(R.id.pager);
        pager.setCurrentItem(current);
    }

    public void setCheckCount(int count) {
        // count is turned into a String to fill the order_tips_15 format.
        String source = String.format(getActivity().getString(R.string.order_tips_15), "" + count);
        SpannableString string = new SpannableString(source);
        // The colored span runs from the character after the first 择 up to, but not including, the
        // first 件. For example, with 择 at index 2 and 件 at index 5 it covers indices 3 and 4. Both
        // characters must be present, with 择 before 件, for the span bounds to be valid.
        int start = source.indexOf("择") + 1;
        int end = source.indexOf("件");
        string.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.colorPrimary)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tv = get(R.id.tv_num);
        tv.setText(string);
    }

    public void setCheck(boolean check) {
        // The select-all state is kept as the icon's selected flag, which isCheck reads back.
        View iv = get(R.id.iv_all_check);
        iv.setSelected(check);
    }

    public boolean isCheck() {
        View iv = get(R.id.iv_all_check);
        return iv.isSelected();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_order;
    }
}
