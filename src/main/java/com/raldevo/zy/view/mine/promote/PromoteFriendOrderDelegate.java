/*
 * Drives the friend-order list: base views come from the layout, setAdapter attaches a spaced
 * list, and the empty case reuses the loading view as a no-order message instead of a separate
 * error panel.
 */
package com.raldevo.zy.view.mine.promote;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raldevo.zy.R;
import com.raldevo.zy.iface.ILoadingView;
import com.raldevo.zy.view.base.AppDelegate;
import com.raldevo.zy.view.widget.LoadingView;
import com.raldevo.zy.view.widget.decoration.SpaceDecoration;

public class PromoteFriendOrderDelegate extends AppDelegate {

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_promote_friend_order;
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

    public void setAdapter(BaseQuickAdapter adapter) {
        RecyclerView recyclerView = get(R.id.rv_list);
        // Each call adds a new decoration, so repeated setAdapter calls stack spacing.
        recyclerView.addItemDecoration(new SpaceDecoration(new int[]{0, 0, 0,
                (int) getActivity().getResources().getDimension(R.dimen.dp_10)}).skipLast());
        recyclerView.setAdapter(adapter);
    }

    public void showErrorByNoMessage() {
        // State, image and text are set before show so the view appears already in its failure
        // form; the cast requires loading_view to be a LoadingView.
        if (getLoadingView() != null) {
            LoadingView loadingView = (LoadingView) getLoadingView();
            loadingView.setState(LoadingView.LoadingAndErrorViewState.LOADING_FAIL);
            loadingView.setErrorImg(R.mipmap.ic_no_order);
            loadingView.setText(R.string.promote_tips_31);
            loadingView.show();
        }
    }
}
