/*
 * Drives the logistics detail screen: title, toolbar, loading view, an order-number label, a
 * toggle for the see-all link, a list adapter and a vertical container of package views. New
 * package views are inserted ahead of the container's final child, and clearing removes every
 * child except that final one. The last child therefore stays in place across clear and add calls.
 */
package com.raldevo.zy.view.order;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raldevo.zy.R;
import com.raldevo.zy.iface.ILoadingView;
import com.raldevo.zy.view.base.AppDelegate;

/**
 * 物流详情界面
 */

public class LogisticsDetailDelegate extends AppDelegate {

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

    public void addPkgView(View view) {
        LinearLayout ll = get(R.id.ll_pkg);
        // Inserts just before the final child. With 3 children the index is 2. With none, the
        // count minus 1 is -1 and Math.max turns it into 0.
        ll.addView(view, Math.max(0, ll.getChildCount() - 1));
    }

    public void clearPkgViews() {
        LinearLayout ll = get(R.id.ll_pkg);
        // n is fixed before the loop, and removing index 0 n times drops all but the last child;
        // for example, 4 children leaves 1. On an empty layout n is -1 and the loop never runs.
        for (int i = 0, n = ll.getChildCount() - 1; i < n; i++) {
            ll.removeViewAt(0);
        }
    }

    public void setOrderSn(String orderSn) {
        // order_tips_7 is used as a format string, with the order number as its single argument.
        setViewText(R.id.tv_order, String.format(getActivity().getString(R.string.order_tips_7), orderSn));
    }

    public void showQueryAllPkg(boolean visible) {
        setViewVisibility(R.id.tv_see_all, visible ? View.VISIBLE : View.GONE);
    }

    public void setAdapter(BaseQuickAdapter adapter) {
        RecyclerView rv = get(R.id.rv_list);
        rv.setAdapter(adapter);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_logistics_detail;
    }
}
