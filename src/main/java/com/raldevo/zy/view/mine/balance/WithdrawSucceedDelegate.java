/*
 * Shows the screen confirming a submitted withdrawal request and gives the base delegate its
 * layout, toolbar and title view; it has no other behavior.
 */
package com.raldevo.zy.view.mine.balance;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.raldevo.zy.R;
import com.raldevo.zy.view.base.AppDelegate;

/**
 * 功能:提现申请提交成功
 */
public class WithdrawSucceedDelegate extends AppDelegate {
    @Override
    public int getRootLayoutId() {
        return R.layout.activity_withdraw_succeed;
    }

    @Override
    public Toolbar getToolbar() {
        return get(R.id.toolbar);
    }

    @Override
    public TextView getTitleView() {
        return get(R.id.tv_title);
    }
}
