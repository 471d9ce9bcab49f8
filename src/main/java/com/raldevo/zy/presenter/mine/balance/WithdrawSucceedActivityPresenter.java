/*
 * Success screen whose tv_3 button closes it and reports RESULT_OK to the screen that opened it.
 */
package com.raldevo.zy.presenter.mine.balance;

import com.raldevo.zy.R;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.view.mine.balance.WithdrawSucceedDelegate;

public class WithdrawSucceedActivityPresenter extends ActivityPresenter<WithdrawSucceedDelegate> {
    @Override
    protected Class<WithdrawSucceedDelegate> getDelegateClass() {
        return WithdrawSucceedDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // RESULT_OK is set before finish so the result reaches the caller.
        viewDelegate.setOnClickListener(view -> {
            setResult(RESULT_OK);
            finish();
        }, R.id.tv_3);
    }

    @Override
    protected int getTitleTextId() {
        return R.string.mine_tips_127;
    }
}
