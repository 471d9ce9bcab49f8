/*
 * Builds the manual-withdraw form. It has three payout tabs, account, name, phone and remark
 * inputs, an amount field, and an area for a code picture. initWidget collects the tabs in a fixed
 * order and selects index 0. Tab clicks go through setStyle, which swaps hints, shows or hides the
 * picture area and clears the text inputs, while getSelectStyle reports the selected tab.
 * clearInput and reqInput lock and unlock the amount field and the keyboard.
 */
package com.raldevo.zy.view.mine.balance;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.raldevo.zy.R;
import com.raldevo.zy.common.utils.SystemUtils;
import com.raldevo.zy.view.base.AppDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * 手动提现视图类
 */
public class ManualWithdrawDelegate extends AppDelegate implements View.OnClickListener {
    /**
     * Holds the tab views in index order: 0 tv_alipay, 1 tv_wechat, 2 tv_paypal. The list is
     * filled only in initWidget, so before that setStyle selects nothing and getSelectStyle falls
     * back to 0.
     */
    private final List<View> tabs = new ArrayList<>();
    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_manual_withdraw;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        tabs.add(get(R.id.tv_alipay));
        tabs.add(get(R.id.tv_wechat));
        tabs.add(get(R.id.tv_paypal));
        tabs.get(0).setOnClickListener(this);
        tabs.get(1).setOnClickListener(this);
        tabs.get(2).setOnClickListener(this);
        get(R.id.tv_all_withdraw).setSelected(true);
        // Selecting index 0 at start also applies that tab's hints and empties the inputs.
        setStyle(0);
    }

    public void goToTop() {
        ((NestedScrollView)get(R.id.scroll)).scrollTo(0, 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.tv_alipay || id == R.id.tv_wechat
                || id == R.id.tv_paypal) {
            // Maps the clicked id to a tab index: tv_alipay gives 0, tv_wechat gives 1, and the
            // remaining tv_paypal gives 2.
            setStyle(id == R.id.tv_alipay ? 0
                    : (id == R.id.tv_wechat ? 1 : 2));
        }
    }

    public int getSelectStyle() {
        // Returns the index of the first selected tab. If no tab is selected, it returns 0.
        for(int i = 0;i < tabs.size();i++) {
            if(tabs.get(i).isSelected()) {
                return i;
            }
        }
        return 0;
    }

    public void setAmountHint(String amount) {
        ((EditText)get(R.id.et_amount)).setHint(String.format(getActivity().getString(R.string.mine_tips_109), amount));
    }

    public void showSelectPic(boolean show) {
        setViewVisibility(R.id.ll_code, show ? View.VISIBLE : View.GONE);
    }

    public void setPicDesc(String text) {
        setViewText(R.id.tv_code_desc, text);
    }

    public void setStyle(int index) {
        for(int i = 0;i < tabs.size();i++) {
            // Exactly the tab at index is marked selected and the rest are cleared.
            tabs.get(i).setSelected(i == index);
        }
        // Index 2 hides the picture area and empties its description. Indexes 0 and 1 show the
        // area, with mine_tips_110 or mine_tips_111 as its text.
        showSelectPic(index != 2);
        setPicDesc(index == 2 ? "" : getActivity().getString(index == 0 ? R.string.mine_tips_110 : R.string.mine_tips_111));
        EditText account = get(R.id.et_account), name = get(R.id.et_name);
        // Hints come in pairs by tab: index 2 uses mine_tips_120/121, and every other index uses
        // mine_tips_116/117.
        account.setHint(index == 2 ? R.string.mine_tips_120 : R.string.mine_tips_116);
        name.setHint(index == 2 ? R.string.mine_tips_121 : R.string.mine_tips_117);
        // The code picture is hidden and the picker row restored, so a picture chosen on another
        // tab is no longer shown.
        setViewVisibility(R.id.iv_code, View.GONE);
        setViewVisibility(R.id.ll_select_pic, View.VISIBLE);
        // The account, name, phone and remark fields are emptied, but the amount field keeps its
        // text.
        setViewText(R.id.et_account, "");
        setViewText(R.id.et_name, "");
        setViewText(R.id.et_phone, "");
        setViewText(R.id.et_remark, "");
    }

    public void setAmountText(String amount) {
        EditText et = get(R.id.et_amount);
        et.setText(amount);
        et.setSelection(amount.length());
    }

    public String getAmountText() {
        return getViewText(R.id.et_amount);
    }

    public String getAccountText() {
        return getViewText(R.id.et_account);
    }

    public String getNameText() {
        return getViewText(R.id.et_name);
    }

    public String getPhoneText() {
        return getViewText(R.id.et_phone);
    }

    public String getRemarkText() {
        return getViewText(R.id.et_remark);
    }

    public void clearInput() {
        EditText et = get(R.id.et_amount);
        et.setText("");
        et.clearFocus();
        // Turning focusability off after clearFocus keeps the field from taking focus again until
        // reqInput turns it back on.
        et.setFocusable(false);
        et.setFocusableInTouchMode(false);
        SystemUtils.hideSoftKeyboard(et, getActivity());
    }

    public void reqInput() {
        EditText et = get(R.id.et_amount);
        et.setFocusable(true);
        // The focus flags are restored first, because clearInput turns them off and requestFocus
        // would otherwise have no effect.
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        et.setSelection(et.getText().length());
        SystemUtils.showSoftKeyboard(et, getActivity());
    }

    public void showPic(String path) {
        // Hides the picker row in favour of the image view, which Glide then fills from path.
        setViewVisibility(R.id.iv_code, View.VISIBLE);
        setViewVisibility(R.id.ll_select_pic, View.GONE);
        Glide.with((FragmentActivity)getActivity())
                .load(path)
                .into((ImageView) get(R.id.iv_code));
    }
}
