/*
 * Drives the withdraw-amount input screen: the hint and total texts, the amount field's text, and
 * focusing that field with the soft keyboard.
 */
package com.raldevo.zy.view.mine.balance;

import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.raldevo.zy.R;
import com.raldevo.zy.common.utils.SystemUtils;
import com.raldevo.zy.view.base.AppDelegate;

/**
 * 输入提现金额视图类
 */
public class InputWithdrawAmountDelegate extends AppDelegate {
    @Override
    public int getRootLayoutId() {
        return R.layout.activity_input_withdraw_amount;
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
    public void initWidget() {
        super.initWidget();
        get(R.id.tv_all_withdraw).setSelected(true);
    }

    public void setAmountHint(String amount) {
        ((EditText)get(R.id.et_amount)).setHint(String.format(getActivity().getString(R.string.mine_tips_135), amount));
    }

    public void setAllAmountText(String amount) {
        ((TextView)get(R.id.tv_all)).setText(getActivity().getString(R.string.mine_tips_132) + "¥" + amount);
    }

    public void setAmountText(String amount) {
        EditText et = get(R.id.et_amount);
        et.setText(amount);
        // Moves the cursor after the last character. amount must not be null, because length() is
        // called on it.
        et.setSelection(amount.length());
    }

    public String getAmountText() {
        return getViewText(R.id.et_amount);
    }

    public void reqInput() {
        EditText et = get(R.id.et_amount);
        // The focus flags are set first because a view that cannot take focus ignores
        // requestFocus. The cursor then goes to the end and the keyboard opens.
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        et.setSelection(et.getText().length());
        SystemUtils.showSoftKeyboard(et, getActivity());
    }
}
