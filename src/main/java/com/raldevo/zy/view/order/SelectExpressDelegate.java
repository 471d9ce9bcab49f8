/*
 * Binds the express-selection screen: title, toolbar, loading view, and a list whose items get a
 * fixed spacing decoration.
 */
package com.raldevo.zy.view.order;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raldevo.zy.R;
import com.raldevo.zy.iface.ILoadingView;
import com.raldevo.zy.view.base.AppDelegate;
import com.raldevo.zy.view.widget.decoration.SpaceDecoration;

/**
 * 选择快递界面
 */
public class SelectExpressDelegate extends AppDelegate {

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
        RecyclerView rv = get(R.id.rv_list);
        // Adds the dp_10 spacing only when no decoration exists yet, so calling setAdapter again
        // just swaps the adapter. Unlike the order list delegates, no skipLast is applied here.
        if (rv.getItemDecorationCount() == 0) {
            int padding = (int) getActivity().getResources().getDimension(R.dimen.dp_10);
            rv.addItemDecoration(new SpaceDecoration(new int[]{0, 0, 0, padding}));
        }
        rv.setAdapter(adapter);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_select_express;
    }
}
