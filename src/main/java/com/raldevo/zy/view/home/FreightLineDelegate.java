/*
 * Delegate for the freight line list screen. It exposes the toolbar, title view and loading view,
 * sets the rv_list adapter and fills a header with city, goods type and volume.
 */
package com.raldevo.zy.view.home;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raldevo.zy.R;
import com.raldevo.zy.iface.ILoadingView;
import com.raldevo.zy.view.base.AppDelegate;

public class FreightLineDelegate extends AppDelegate {
    @Override
    public int getRootLayoutId() {
        return R.layout.activity_freight_line;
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
        // Setting a new adapter replaces whatever adapter the list had before.
        recyclerView.setAdapter(adapter);
    }

    public void setHeaderText(String city, String type, String out_volume) {
        // Null or empty values show blank, because setViewText replaces them with "".
        setViewText(R.id.tv_city, city);
        setViewText(R.id.tv_type, type);
        setViewText(R.id.tv_size, out_volume);
    }
}
