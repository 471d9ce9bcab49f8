/*
 * Coupon screen with a TabLayout over a ViewPager and a loading view that doubles as the no-coupon
 * state. initPager links the tabs to the pager, gives each tab a custom text view, and styles tab
 * 0 as selected. From then on selection changes restyle the tabs, so the selected label is bold in
 * the primary color and the others are normal in the text color. initWidget also shows the
 * right-hand toolbar text.
 */
package com.raldevo.zy.view.mine;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.raldevo.zy.R;
import com.raldevo.zy.common.adapter.PagerFragmentPageAdapter;
import com.raldevo.zy.iface.ILoadingView;
import com.raldevo.zy.view.base.AppDelegate;
import com.raldevo.zy.view.widget.LoadingView;

public class CouponDelegate extends AppDelegate {
    @Override
    public ILoadingView getLoadingView() {
        return get(R.id.loading_view);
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
    public void initWidget() {
        super.initWidget();
        setViewText(R.id.tv_right,R.string.mine_tips_147);
        setViewVisibility(R.id.tv_right,View.VISIBLE);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_coupon;
    }

    private void updateTabView(TabLayout.Tab tab, boolean bool) {
        // getCustomView is non-null only after initPager has set it, so this must not run on tabs
        // without the custom layout. The label is copied from the tab's own text.
        TextView tvTabItem = tab.getCustomView().findViewById(R.id.tv_top_item);
        tvTabItem.setTypeface(bool ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
        tvTabItem.setText(tab.getText());
        tvTabItem.setTextColor(getActivity().getColor(bool ? R.color.colorPrimary : R.color.colorText3));
    }

    public void initPager(PagerFragmentPageAdapter adapter) {
        TabLayout tabLayout = get(R.id.tabs);
        ViewPager pager = get(R.id.pager);
        // false means the tabs are not rebuilt when the adapter's content changes, since a rebuild
        // would drop the custom views set below.
        tabLayout.setupWithViewPager(pager, false);
        pager.setAdapter(adapter);
        pager.setOffscreenPageLimit(3);

        // Runs after setAdapter so the tab count matches the adapter's pages. Tab 0 is styled as
        // selected because the pager starts on page 0.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(R.layout.item_coupon_tab_text);
            updateTabView(tabLayout.getTabAt(i), i == 0);
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabView(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Restyling the tab being left keeps exactly one label bold at a time.
                updateTabView(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    public void showErrorByNoCoupon() {
        // The cast assumes loading_view is a LoadingView. It shows the fail state with the
        // no-coupon image and text.
        if (getLoadingView() != null) {
            LoadingView loadingView = (LoadingView) getLoadingView();
            loadingView.setState(LoadingView.LoadingAndErrorViewState.LOADING_FAIL);
            loadingView.setErrorImg(R.mipmap.ic_no_coupon);
            loadingView.setText(R.string.mine_tips_65);
            loadingView.show();
        }
    }
}
