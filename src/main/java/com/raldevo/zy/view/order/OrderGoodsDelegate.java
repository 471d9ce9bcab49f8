/*
 * Binds the order goods screen's layout, returns its title and toolbar views, and installs a
 * caller-supplied adapter on its list; no layout manager or decoration is set here.
 */
package com.raldevo.zy.view.order;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raldevo.zy.R;
import com.raldevo.zy.view.base.AppDelegate;

public class OrderGoodsDelegate extends AppDelegate {

    @Override
    public TextView getTitleView() {
        return get(R.id.tv_title);
    }

    @Override
    public Toolbar getToolbar() {
        return get(R.id.toolbar);
    }

    public void setAdapter(BaseQuickAdapter adapter) {
        // Each call replaces whatever adapter rv_list already holds.
        RecyclerView rv = get(R.id.rv_list);
        rv.setAdapter(adapter);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_order_goods;
    }
}
