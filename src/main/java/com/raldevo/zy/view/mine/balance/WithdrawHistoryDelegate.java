/*
 * Shows the withdrawal history list with pull-to-refresh in the primary color. The caller supplies
 * the adapter and drives the spinner. When the list is empty, the caller calls
 * showErrorByNoHistory to show an empty-state message in the loading view.
 */
package com.raldevo.zy.view.mine.balance;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raldevo.zy.R;
import com.raldevo.zy.iface.ILoadingView;
import com.raldevo.zy.view.base.AppDelegate;
import com.raldevo.zy.view.widget.LoadingView;

public class WithdrawHistoryDelegate extends AppDelegate {

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_withdraw_history;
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
        initRefresh();
    }

    public void setAdapter(BaseQuickAdapter adapter) {
        RecyclerView rv = get(R.id.rv_list);
        rv.setAdapter(adapter);
    }

    private void initRefresh() {
        SwipeRefreshLayout swipe = get(R.id.swipe);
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

    /**
     * SwipeRefreshLayout keeps a single listener, so a later call replaces the earlier one.
     */
    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        SwipeRefreshLayout swipe = get(R.id.swipe);
        swipe.setOnRefreshListener(listener);
    }

    public void showErrorByNoHistory() {
        if (getLoadingView() != null) {
            // The loading view must actually be a LoadingView, because only that type has the
            // state, image and text setters used here. The state, image and text are all set
            // before show(), so the view appears already in its no-history form.
            LoadingView loadingView = (LoadingView) getLoadingView();
            loadingView.setState(LoadingView.LoadingAndErrorViewState.LOADING_FAIL);
            loadingView.setErrorImg(R.mipmap.ic_no_order);
            loadingView.setText(R.string.mine_tips_136);
            loadingView.show();
        }
    }

}
