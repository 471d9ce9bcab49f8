/*
 * Lets the user edit one account string and hand it back to the hosting activity. init reads the
 * starting account and a type code from the fragment arguments and shows them in the field and
 * hint. Each text change enables or disables save through judgeInputComplete. Tapping save passes
 * the text and the type to UpdateUserInfoActivityPresenter.changeAccount and then backs out.
 */
package com.raldevo.zy.presenter.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.raldevo.zy.R;
import com.raldevo.zy.presenter.base.FragmentPresenter;
import com.raldevo.zy.view.mine.BindThirdAccountDelegate;

/**
 * 绑定第三方账户
 */
public class BindThirdAccountFragmentPresenter extends FragmentPresenter<BindThirdAccountDelegate> implements TextWatcher {
    /**
     * Type code taken from the "type" argument. It stays 0 when no arguments arrive. It picks the
     * hint text and is passed back unchanged on save.
     */
    private int type ;

    @Override
    protected Class<BindThirdAccountDelegate> getDelegateClass() {
        return BindThirdAccountDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.setOnTextChangeListener(this , R.id.et_account);
        viewDelegate.setOnClickListener((v)->{
            String account = ((BindThirdAccountDelegate) viewDelegate).getAccount();
            // The save tap only has an effect when the host is UpdateUserInfoActivityPresenter;
            // under any other activity it does nothing.
            if(getActivity() instanceof UpdateUserInfoActivityPresenter){
                UpdateUserInfoActivityPresenter presenter = (UpdateUserInfoActivityPresenter) getActivity() ;
                presenter.changeAccount(account , type);
                presenter.onBackPressed();
            }
        } , R.id.tv_save);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        viewDelegate.setEnterEnable(judgeInputComplete());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void init() {
        super.init();
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            String account = arguments.getString("account");
            type = arguments.getInt("type");
            viewDelegate.setAccount(account);
            // Type 1 fills the hint template with mine_tips_138; any other value, including the
            // default 0, fills it with mine_tips_139.
            viewDelegate.setHint(String.format(getString(R.string.mine_tips_140) , getString(type == 1 ? R.string.mine_tips_138 : R.string.mine_tips_139)));
        }
    }

    /**
     * True when the account field holds at least one character, so a lone space already counts as
     * filled.
     */
    private boolean judgeInputComplete() {
        return !TextUtils.isEmpty(viewDelegate.getAccount());
    }
}
