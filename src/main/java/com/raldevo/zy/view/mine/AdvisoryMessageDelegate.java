/*
 * Screen for a refreshable list of advisory messages under a toolbar with a right-hand text
 * action. initWidget sets the action text and styles the refresh layout. The owner supplies the
 * refresh listener and adapter and toggles the spinner, and showErrorByNoMessage turns the loading
 * view into an empty-state message.
 */
package com.raldevo.zy.view.mine;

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
import com.raldevo.zy.view.widget.LoadingView;

public class AdvisoryMessageDelegate extends AppDelegate {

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
        // The right-hand toolbar text gets its label and is made visible here, during widget
        // setup.
        setViewText(R.id.tv_right, R.string.mine_tips_72);
        setViewVisibility(R.id.tv_right, View.VISIBLE);
        initRefresh();
    }


    private void initRefresh() {
        SwipeRefreshLayout swipe = get(R.id.swipe);
        // 700 is a pull distance in pixels before the refresh listener fires.
        swipe.setDistanceToTriggerSync(700);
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

    public void setAdapter(BaseQuickAdapter mAdapter) {
        RecyclerView rvList = get(R.id.rv_list);
        // No spacing decoration is added here, so item gaps come only from the item layouts.
        rvList.setAdapter(mAdapter);
    }

    public void showErrorByNoMessage() {
        // The cast assumes loading_view is a LoadingView. It reuses the no-message image and text
        // as the empty state.
        if (getLoadingView() != null) {
            LoadingView loadingView = (LoadingView) getLoadingView();
            loadingView.setState(LoadingView.LoadingAndErrorViewState.LOADING_FAIL);
            loadingView.setErrorImg(R.mipmap.ic_no_message);
            loadingView.setText(R.string.message_center_tip_5);
            loadingView.show();
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_advisory_message;
    }

}
