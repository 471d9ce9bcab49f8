/*
 * Binds the activity_order_pay_succeed layout to the base delegate and exposes its toolbar, title
 * view and loading view, each looked up by id in that layout. It keeps no state of its own, and
 * the base class does all further handling of these views.
 */
package com.raldevo.zy.view.order.pkg;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.raldevo.zy.R;
import com.raldevo.zy.iface.ILoadingView;
import com.raldevo.zy.view.base.AppDelegate;

public class OrderPaySucceedDelegate extends AppDelegate {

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

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_order_pay_succeed;
    }


}
