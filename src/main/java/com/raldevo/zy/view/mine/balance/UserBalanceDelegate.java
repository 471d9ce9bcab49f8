/*
 * Shows the user's balance above a pull-to-refresh list whose adapter the caller supplies. The
 * refresh gesture is switched on only while the app bar is fully expanded. showRefresh,
 * hideRefresh and setOnRefreshListener let the caller drive the spinner around its own loading.
 */
package com.raldevo.zy.view.mine.balance;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.raldevo.zy.R;
import com.raldevo.zy.iface.ILoadingView;
import com.raldevo.zy.view.base.AppDelegate;

public class UserBalanceDelegate extends AppDelegate {

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_user_balance;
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

    @Override
    public void initWidget() {
        super.initWidget();
        AppBarLayout appbar = get(R.id.appbar);
        SwipeRefreshLayout swipe = get(R.id.swipe);
        // The app bar reports an offset of 0 when fully expanded and negative values while
        // collapsing. Swiping down under a partly collapsed bar therefore expands the bar instead
        // of starting a refresh. The cast picks the OnOffsetChangedListener overload for the
        // lambda.
        appbar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> swipe.setEnabled(verticalOffset >= 0));
        initRefresh();
    }

    private void initRefresh() {
        SwipeRefreshLayout swipe = get(R.id.swipe);
        // Only the spinner color is set here; the caller decides when refreshing starts and stops.
        swipe.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
    }

    public void showRefresh() {
        SwipeRefreshLayout swipe = get(R.id.swipe);
        swipe.setRefreshing(true);
    }

    public void hideRefresh() {
        SwipeRefreshLayout swipe = get(R.id.swipe);
        swipe.setRefreshing(false);
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        SwipeRefreshLayout swipe = get(R.id.swipe);
        swipe.setOnRefreshListener(listener);
    }

    public void setAdapter(BaseQuickAdapter adapter) {
        RecyclerView rv = get(R.id.rv_list);
        rv.setAdapter(adapter);
    }

    public void setBalance(String balance) {
        setViewText(R.id.tv_balance, balance);
    }

}
