/*
 * Handles a change-password screen. Both password fields are watched, and the finish button is
 * enabled only when both are non-empty. Tapping finish hides the keyboard, checks each field for
 * at least 6 characters and calls updatePwd. On success it sets RESULT_OK and finishes; on failure
 * it toasts the server text or a request-failure message.
 */
package com.raldevo.zy.presenter.mine;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.raldevo.zy.R;
import com.raldevo.zy.bean.base.BaseResponse;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.ProgressDialogSubscriber;
import com.raldevo.zy.common.utils.ParamsUtils;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.view.mine.UpdatePwdDelegate;

public class UpdatePwdActivityPresenter extends ActivityPresenter<UpdatePwdDelegate> implements TextWatcher {

    @Override
    protected Class<UpdatePwdDelegate> getDelegateClass() {
        return UpdatePwdDelegate.class;
    }

    @Override
    protected int getTitleTextId() {
        return R.string.setting_tips_1;
    }

    @Override
    protected boolean isShowKeyboard() {
        return true;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // Watching both fields keeps the finish button in step with judgeInputComplete on every
        // keystroke.
        viewDelegate.setOnTextChangeListener(this, R.id.et_old_pwd, R.id.et_pwd);
        viewDelegate.setOnClickListener(this, R.id.tv_finish);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        viewDelegate.setEnterEnable(judgeInputComplete());
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    protected void onNoDoubleClick(View view) {
        super.onNoDoubleClick(view);
        if (view.getId() == R.id.tv_finish) {
            viewDelegate.hideSoftKeyboard();
            setPwd();
        }
    }

    /**
     * repeatPwd holds the old-password field here. The button enables once both fields are
     * non-empty; the length rule is checked only on tap.
     */
    private boolean judgeInputComplete() {
        String pwd = viewDelegate.getInputPwd();
        String repeatPwd = viewDelegate.getInputOldPwd();
        return !TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(repeatPwd);
    }

    private void setPwd() {
        String repeatPwd = viewDelegate.getInputOldPwd();
        String pwd = viewDelegate.getInputPwd();
        // The old password is checked first: with "12345" error slot 0 is set and the new password
        // is not examined. Each slot is cleared once its field passes.
        if (TextUtils.isEmpty(repeatPwd) || repeatPwd.length() < 6) {
            viewDelegate.setErrorText(0, getString(R.string.user_register_error_4));
        } else {
            viewDelegate.clearErrorText(0, false);
            if (TextUtils.isEmpty(pwd) || pwd.length() < 6) {
                viewDelegate.setErrorText(1, getString(R.string.user_register_error_4));
            } else {
                viewDelegate.clearErrorText(1, false);
                // Sends the old value as "password" and the new one as "new_password";
                // RxHelper.scheduler() supplies the threading for the request.
                addDisposable(apiService.updatePwd(ParamsUtils.transformMap("password", repeatPwd,
                        "new_password", pwd))
                        .compose(RxHelper.scheduler())
                        .subscribeWith(new ProgressDialogSubscriber<BaseResponse>(this) {
                            @Override
                            public void onNext(BaseResponse baseResponse) {
                                super.onNext(baseResponse);
                                // Success returns RESULT_OK to the caller and closes the screen. A
                                // failure flag shows the server's own text as a toast.
                                if (baseResponse.isSuccess()) {
                                    setResult(RESULT_OK);
                                    finish();
                                    viewDelegate.toast(R.string.find_pwd_succeed);
                                } else {
                                    viewDelegate.toast(baseResponse.getText());
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                viewDelegate.toast(R.string.request_fail);
                            }
                        }));
            }
        }
    }
}
