/*
 * Shows the withdrawable balance above a tab strip bound to a ViewPager of fragments. initPager
 * attaches the caller's adapter and gives each tab a custom text view. The selected tab is kept
 * bold in the primary color and the others normal in a secondary color. gotoTop expands the app
 * bar again.
 */
package com.raldevo.zy.view.mine.balance;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.raldevo.zy.R;
import com.raldevo.zy.common.adapter.PagerFragmentPageAdapter;
import com.raldevo.zy.iface.ILoadingView;
import com.raldevo.zy.view.base.AppDelegate;

public class WithdrawBalanceDelegate extends AppDelegate {

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_withdraw_balance;
    }

    @Override
    public TextView getTitleView() {
        return get(R.id.tv_title);
    }

    @Override
    public Toolbar getToolbar() {
        return get(R.id.toolbar);
    }

    @Override
    public ILoadingView getLoadingView() {
        return get(R.id.loading_view);
    }

    public void setBalance(String balance) {
        setViewText(R.id.tv_balance, balance);
    }

    public void initPager(PagerFragmentPageAdapter adapter) {
        TabLayout tabs = get(R.id.tabs);
        ViewPager pager = get(R.id.pager);
        // The tabs are linked to the pager before the adapter is set; attaching the adapter
        // afterwards makes the tab strip build one tab per page, so the loop below finds them.
        // Passing false stops the tab strip from refreshing its tabs when the adapter's content
        // later changes.
        tabs.setupWithViewPager(pager, false);
        // Keeps up to two pages on each side of the current one alive, so switching between nearby
        // tabs does not recreate their fragments.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(adapter);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).setCustomView(R.layout.item_coupon_tab_text);
            // Only tab 0 starts styled as selected, which matches the pager opening on its first
            // page.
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

    private void updateTabView(TabLayout.Tab tab, boolean isCheck) {
        View customView = tab.getCustomView();
        // The custom view replaces the tab's default label, so the tab text is copied into it on
        // every update. The custom layout must contain tv_top_item, or this lookup returns null.
        TextView typeface = customView.findViewById(R.id.tv_top_item);
        typeface.setTypeface(isCheck ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
        typeface.setText(tab.getText());
        // Context.getColor(int) needs API level 23 or later.
        typeface.setTextColor(getActivity().getColor(isCheck ? R.color.colorPrimary : R.color.colorText3));
    }


    /**
     * Setting the behavior's offset to 0 puts the app bar back at fully expanded; if the bar uses
     * another behavior, nothing happens.
     */
    public void gotoTop() {
        View abl = get(R.id.appbar);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) abl.getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
            appBarLayoutBehavior.setTopAndBottomOffset(0);
        }
    }
}
