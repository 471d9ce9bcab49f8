/*
 * Backs a message list fragment: a SwipeRefreshLayout around a RecyclerView, plus a loading view
 * that doubles as the empty state. The owner supplies the refresh listener and the adapter,
 * toggles the spinner with showRefresh and hideRefresh, and calls showErrorByNoMessage when there
 * is nothing to list. initWidget styles the refresh layout once, and every later call looks the
 * views up again by id.
 */
package com.raldevo.zy.view.home.msg;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raldevo.zy.R;
import com.raldevo.zy.iface.ILoadingView;
import com.raldevo.zy.view.base.AppDelegate;
import com.raldevo.zy.view.widget.LoadingView;
import com.raldevo.zy.view.widget.decoration.SpaceDecoration;

public class MessageListDelegate extends AppDelegate {
    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_message_list;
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

    private void initRefresh() {
        SwipeRefreshLayout swipe = get(R.id.swipe);
        // The distance is in pixels, so the user must pull 700px before the refresh listener
        // fires.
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
        // Adds the spacing decoration only the first time, so repeated setAdapter calls do not
        // stack extra gaps. The dp_10 dimension goes in the fourth slot of the array.
        if (rvList.getItemDecorationCount() == 0) {
            rvList.addItemDecoration(new SpaceDecoration(new int[]{0, 0, 0, (int) getActivity().getResources().getDimension(R.dimen.dp_10)}).skipLast());
        }
        rvList.setAdapter(mAdapter);
    }

    public void showErrorByNoMessage() {
        // The null check guards only against a missing view, and the cast assumes loading_view is
        // a LoadingView. The view is switched to the fail state with the no-message image and text
        // before show.
        if (getLoadingView() != null) {
            LoadingView loadingView = (LoadingView) getLoadingView();
            loadingView.setState(LoadingView.LoadingAndErrorViewState.LOADING_FAIL);
            loadingView.setErrorImg(R.mipmap.ic_no_message);
            loadingView.setText(R.string.message_center_tip_5);
            loadingView.show();
        }
    }
}
