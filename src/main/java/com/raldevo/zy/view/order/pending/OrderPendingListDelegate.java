/*
 * Drives the pending-order list screen, with a title, toolbar, loading view, pull-to-refresh
 * wrapper and a spaced list. The wrapper is styled once in initWidget. The spacing decoration is
 * added only on the first setAdapter call, and later calls only swap the adapter.
 */
package com.raldevo.zy.view.order.pending;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raldevo.zy.R;
import com.raldevo.zy.iface.ILoadingView;
import com.raldevo.zy.view.base.AppDelegate;
import com.raldevo.zy.view.widget.decoration.SpaceDecoration;

public class OrderPendingListDelegate extends AppDelegate {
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
        initRefresh();
    }

    private void initRefresh() {
        SwipeRefreshLayout layout = get(R.id.swipe);
        // A pull of 700 pixels is needed before the refresh listener fires, and the spinner uses
        // the primary color.
        layout.setDistanceToTriggerSync(700);
        layout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
    }

    public void showRefresh() {
        // Starts the spinner from code; the caller must call hideRefresh when loading ends, since
        // nothing here stops it.
        SwipeRefreshLayout layout = get(R.id.swipe);
        layout.setRefreshing(true);
    }

    public void hideRefresh() {
        SwipeRefreshLayout layout = get(R.id.swipe);
        layout.setRefreshing(false);
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        SwipeRefreshLayout layout = get(R.id.swipe);
        layout.setOnRefreshListener(listener);
    }

    public void setAdapter(BaseQuickAdapter adapter) {
        RecyclerView rv = get(R.id.rv_list);
        // Checking the decoration count keeps repeated calls from adding the dp_10 spacing twice.
        // The cast truncates getDimension's float pixel value.
        if (rv.getItemDecorationCount() == 0) {
            rv.addItemDecoration(new SpaceDecoration(new int[]{0, 0, 0, (int) getActivity().getResources().getDimension(R.dimen.dp_10)}).skipLast());
        }
        rv.setAdapter(adapter);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_order_pending_list;
    }
}
