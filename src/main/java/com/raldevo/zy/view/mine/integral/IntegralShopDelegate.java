/*
 * Builds the integral-shop screen: base views come from the layout, setAdapter lays the list out
 * as a two-column grid, setIntegral fills the total, and the empty state is shown through the
 * loading view.
 */
package com.raldevo.zy.view.mine.integral;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raldevo.zy.R;
import com.raldevo.zy.iface.ILoadingView;
import com.raldevo.zy.view.base.AppDelegate;
import com.raldevo.zy.view.widget.LoadingView;
import com.raldevo.zy.view.widget.decoration.SpaceDecoration;

public class IntegralShopDelegate extends AppDelegate {
    @Override
    public int getRootLayoutId() {
        return R.layout.activity_integral_shop;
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

    public void setAdapter(BaseQuickAdapter adapter) {
        RecyclerView recyclerView = get(R.id.rv_list);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        // Only the first call adds the spacing decoration, so calling setAdapter again does not
        // stack extra gaps; the four sizes are dimension resources truncated from float pixels to
        // int.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new SpaceDecoration(new int[]{(int) getActivity().getResources().getDimension(R.dimen.dp_4),
                    0,
                    (int) getActivity().getResources().getDimension(R.dimen.dp_4),
                    (int) getActivity().getResources().getDimension(R.dimen.dp_10)}).skipLast());
        }

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    public void setIntegral(String integral) {
        setViewText(R.id.tv_total, integral);
    }

    public void showErrorByNoIntegral() {
        // The loading view is cast to LoadingView, so the layout's loading_view must be that
        // class; a null view skips the message entirely.
        if (getLoadingView() != null)
            ((LoadingView)getLoadingView()).showByCustomError(0, getActivity().getString(R.string.integral_shop_tips_1));
    }
}
