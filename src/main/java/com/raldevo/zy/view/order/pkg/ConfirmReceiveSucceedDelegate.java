/*
 * Binds the activity_confirm_receive_succeed layout to the base delegate and supplies the toolbar
 * and title view found there by id; it keeps no state and adds nothing else.
 */
package com.raldevo.zy.view.order.pkg;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.raldevo.zy.R;
import com.raldevo.zy.view.base.AppDelegate;

public class ConfirmReceiveSucceedDelegate extends AppDelegate {

    @Override
    public Toolbar getToolbar() {
        return get(R.id.toolbar);
    }

    @Override
    public TextView getTitleView() {
        return get(R.id.tv_title);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_confirm_receive_succeed;
    }

}
