/*
 * Edits the user's email address for the hosting activity. init pre-fills the field from the
 * "user_email" argument. Every text change re-evaluates whether save is enabled. Tapping save
 * passes the text to UpdateUserInfoActivityPresenter.changeEmail before going back.
 */
package com.raldevo.zy.presenter.mine;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.raldevo.zy.R;
import com.raldevo.zy.presenter.base.FragmentPresenter;
import com.raldevo.zy.view.mine.BindUserEmailDelegate;

/**
 * 绑定邮箱地址
 */
public class BindUserEmailFragmentPresenter extends FragmentPresenter<BindUserEmailDelegate> implements TextWatcher {
    @Override
    protected Class<BindUserEmailDelegate> getDelegateClass() {
        return BindUserEmailDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.setOnTextChangeListener(this , R.id.et_email);
        viewDelegate.setOnClickListener((v)->{
            String email = ((BindUserEmailDelegate) viewDelegate).getEmail();
            // Only an UpdateUserInfoActivityPresenter host receives the email. The value goes over
            // as typed; the only rule applied to it is the non-empty check that drives the button
            // state.
            if(getActivity() instanceof UpdateUserInfoActivityPresenter){
                UpdateUserInfoActivityPresenter presenter = (UpdateUserInfoActivityPresenter) getActivity() ;
                presenter.changeEmail(email);
                presenter.onBackPressed();
            }

        } , R.id.tv_save);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on each edit, so the button state follows the field: empty disables it, and any
        // character enables it.
        viewDelegate.setEnterEnable(judgeInputComplete());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void init() {
        super.init();
        if (getArguments() != null) {
            // A missing "user_email" key yields null, which is handed to the delegate as the
            // initial text.
            String email = getArguments().getString("user_email");
            viewDelegate.setEmail(email);
        }
    }

    private boolean judgeInputComplete() {
        return !TextUtils.isEmpty(viewDelegate.getEmail());
    }
}
