/*
 * Supplies the help-center screen's layout and hands its toolbar, title view and loading view to
 * the base delegate, while the caller provides the adapter for the list.
 */
package com.raldevo.zy.view.home;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raldevo.zy.R;
import com.raldevo.zy.iface.ILoadingView;
import com.raldevo.zy.view.base.AppDelegate;

public class HelpCenterDelegate extends AppDelegate {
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

    /**
     * No layout manager is assigned here, unlike the home list, so rv_list needs one from
     * elsewhere before a RecyclerView will show any items.
     */
    public void setAdapter(BaseQuickAdapter adapter){
        RecyclerView recyclerView = get(R.id.rv_list);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_help_center;
    }
}
