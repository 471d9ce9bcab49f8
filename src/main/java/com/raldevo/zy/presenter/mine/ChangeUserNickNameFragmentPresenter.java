/*
 * Edits the user's nickname. init fills the field from the "nickName" argument. Each keystroke
 * updates whether save is enabled via judgeInputComplete. Save hands the entered name to
 * UpdateUserInfoActivityPresenter.changeNickName and then triggers back navigation on that
 * activity.
 */
package com.raldevo.zy.presenter.mine;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.raldevo.zy.R;
import com.raldevo.zy.presenter.base.FragmentPresenter;
import com.raldevo.zy.view.mine.ChangeUserNickNameDelegate;

/**
 * 更改用户昵称
 */
public class ChangeUserNickNameFragmentPresenter extends FragmentPresenter<ChangeUserNickNameDelegate> implements TextWatcher {
    @Override
    protected Class<ChangeUserNickNameDelegate> getDelegateClass() {
        return ChangeUserNickNameDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.setOnTextChangeListener(this , R.id.et_name);
        viewDelegate.setOnClickListener((v)->{
            String nickName = ((ChangeUserNickNameDelegate) viewDelegate).getNickName();
            // If the fragment sits in any other activity, the tap is ignored. The name is applied
            // before onBackPressed, so the host already holds it when the fragment leaves.
            if(getActivity() instanceof UpdateUserInfoActivityPresenter){
                UpdateUserInfoActivityPresenter presenter = (UpdateUserInfoActivityPresenter) getActivity() ;
                presenter.changeNickName(nickName);
                presenter.onBackPressed();
            }
        } , R.id.tv_save);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Enabling depends only on emptiness, so a single space already counts as a name.
        viewDelegate.setEnterEnable(judgeInputComplete());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void init() {
        super.init();
        if (getArguments() != null) {
            // A missing "nickName" key gives null as the starting text.
            String nickName = getArguments().getString("nickName");
            viewDelegate.setNickName(nickName);
        }
    }

    private boolean judgeInputComplete() {
        return !TextUtils.isEmpty(viewDelegate.getNickName());
    }
}
