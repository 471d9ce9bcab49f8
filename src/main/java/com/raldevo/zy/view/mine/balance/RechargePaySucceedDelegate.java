/*
 * Shows the payment-succeeded screen: it supplies the base delegate with its layout, toolbar,
 * title and loading views and lets the caller fill in the paid amount.
 */
package com.raldevo.zy.view.mine.balance;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.raldevo.zy.R;
import com.raldevo.zy.iface.ILoadingView;
import com.raldevo.zy.view.base.AppDelegate;

/**
 * 功能:支付成功
 */
public class RechargePaySucceedDelegate extends AppDelegate {

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_recharge_pay_succeed;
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

    /**
     * Puts the caller's preformatted amount string into the tv_2 text.
     */
    public void setAmountText(String amount) {
        setViewText(R.id.tv_2, amount);
    }

}
