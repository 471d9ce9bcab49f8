/*
 * Wires the integral-detail screen: it supplies the layout, toolbar, title and loading views to
 * the base delegate, and exposes pull-to-refresh, list adapter and empty-message controls for the
 * caller to drive. initWidget sets the swipe layout's trigger distance and colour after the base
 * setup, and the caller attaches the refresh listener and adapter afterwards.
 */
package com.raldevo.zy.view.mine.integral;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raldevo.zy.R;
import com.raldevo.zy.iface.ILoadingView;
import com.raldevo.zy.view.base.AppDelegate;

public class IntegralDetailDelegate extends AppDelegate {
    @Override
    public int getRootLayoutId() {
        return R.layout.activity_integral_detail;
    }

    @Override
    public Toolbar getToolbar() {
        return get(R.id.toolbar);
    }

    @Override
    public TextView getTitleView() {
        return get(R.id.tv_title);
    }

    @Override
    public ILoadingView getLoadingView() {
        return get(R.id.loading_view);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        initRefresh();
    }


    /**
     * The 700 passed to setDistanceToTriggerSync is in pixels, so the drag needed to start a
     * refresh changes with screen density rather than staying fixed in dp.
     */
    private void initRefresh() {
        SwipeRefreshLayout swipeRefreshLayout = get(R.id.swipe);
        swipeRefreshLayout.setDistanceToTriggerSync(700);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
    }

    /**
     * setRefreshing(true) only shows the spinner and does not invoke the listener set through
     * setOnRefreshListener, so the caller must start loading itself.
     */
    public void showRefresh() {
        SwipeRefreshLayout swipeRefreshLayout = get(R.id.swipe);
        swipeRefreshLayout.setRefreshing(true);
    }

    public void hideRefresh() {
        SwipeRefreshLayout swipeRefreshLayout = get(R.id.swipe);
        swipeRefreshLayout.setRefreshing(false);
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        SwipeRefreshLayout swipeRefreshLayout = get(R.id.swipe);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
    }

    public void setAdapter(BaseQuickAdapter adapter) {
        RecyclerView recyclerView = get(R.id.rv_list);
        recyclerView.setAdapter(adapter);
    }

    /**
     * false uses GONE rather than INVISIBLE, so the hidden message takes no layout space.
     */
    public void showErrorByNoIntegral(boolean show) {
        setViewVisibility(R.id.tv_error, show ? View.VISIBLE : View.GONE);
    }
}
