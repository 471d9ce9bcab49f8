/*
 * Password reset screen: the user picks a country calling code, enters a phone number, requests an
 * SMS code, then submits that code with a new password. Sending the code runs a phone format
 * check, an account lookup and the SMS request as one chained stream. The stream moves between IO
 * and main threads, writes field errors as it goes and stops with an empty stream at the first
 * failed check. After a successful send, a 60-step countdown keeps the resend button disabled;
 * text edits read the timer field to decide whether the button may be enabled again. Submission
 * checks the SMS code, then the password length, then calls the reset endpoint.
 */
package com.raldevo.zy.presenter.mine;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.raldevo.zy.R;
import com.raldevo.zy.bean.base.BaseResponse;
import com.raldevo.zy.bean.login.City;
import com.raldevo.zy.common.net.subscriber.ProgressDialogSubscriber;
import com.raldevo.zy.common.utils.DataCache;
import com.raldevo.zy.common.utils.ParamsUtils;
import com.raldevo.zy.common.utils.SharedPreferencesUtils;
import com.raldevo.zy.common.utils.ValidateUtils;
import com.raldevo.zy.iface.OnSelectCountryListener;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.view.mine.FindPwdDelegate;
import com.raldevo.zy.view.widget.dialog.SelectCountryDialog;
import com.lxj.xpopup.XPopup;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class FindPwdActivityPresenter extends ActivityPresenter<FindPwdDelegate> implements TextWatcher, OnSelectCountryListener {

    /**
     * Disposable of the running countdown; it is null before any send and is disposed once the
     * count reaches zero.
     */
    private Disposable timer;

    @Override
    protected Class<FindPwdDelegate> getDelegateClass() {
        return FindPwdDelegate.class;
    }

    @Override
    protected void init() {
        super.init();

        // An intent extra "type" equal to 1 switches to a different toolbar title; any other value
        // or a missing extra leaves the title unchanged.
        if (getIntent() != null && getIntent().getIntExtra("type", 0) == 1) {
            setToolbarTitle(R.string.setting_tips_1);
        }

        setTelCode();
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();

        viewDelegate.setOnTextChangeListener(this, R.id.et_phone, R.id.et_msg, R.id.et_pwd);
        viewDelegate.setOnClickListener(this, R.id.tv_finish,
                R.id.tv_get_msg,
                R.id.iv_show,
                R.id.tv_right,
                R.id.tv_tel_code);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit of the phone, code or password field; the submit button needs all
        // three to be non-empty.
        viewDelegate.setEnterEnable(judgeInputComplete());

        // The get-code button needs a phone number and no countdown in progress, so typing during
        // the countdown cannot enable it.
        viewDelegate.setGetMsgEnable(!TextUtils.isEmpty(viewDelegate.getInputPhone()) && (timer == null || timer.isDisposed()));
    }

    @Override
    public void onSelectCountry(City selectCity) {
        // The choice goes into the shared cache, which getCode and setPwd read for the nation
        // code, and its id is also saved in shared preferences.
        DataCache.selectCity = selectCity;

        viewDelegate.setTelCode("+" + selectCity.getCode());

        SharedPreferencesUtils.setSelectCity(selectCity.getId());

    }

    @Override
    protected void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        switch (v.getId()) {
            case R.id.tv_tel_code:
                new XPopup.Builder(this)
                        .moveUpToKeyboard(false)
                        .enableDrag(true)
                        .isDestroyOnDismiss(true)
                        .asCustom(new SelectCountryDialog(this)
                                .setOnSelectCountryCallback(this)
                                .setSelectId(DataCache.selectCity.getId() + "")
                                .setTask(apiService.getTelCode()))
                        .show();
                break;
            case R.id.tv_get_msg:
                getCode();
                break;
            case R.id.iv_check:
                viewDelegate.setCheckTerm(!viewDelegate.isCheckTerm());
                break;
            case R.id.iv_show:
                viewDelegate.judgePwd();
                break;
            case R.id.tv_finish:
                viewDelegate.hideSoftKeyboard();
                setPwd();
                break;
            case R.id.tv_right:
                finish();
                break;
        }
    }

    /**
     * True only when phone, code and password are all non-empty; their content is not checked
     * here.
     */
    private boolean judgeInputComplete() {
        String phone = viewDelegate.getInputPhone();
        String code = viewDelegate.getInputCode();
        String pwd = viewDelegate.getInputPwd();

        boolean noPhone = TextUtils.isEmpty(phone);
        boolean noCode = TextUtils.isEmpty(code);
        boolean noPwd = TextUtils.isEmpty(pwd);

        return !noPhone && !noCode && !noPwd;
    }

    private void setTelCode() {
        // Shows "+" followed by the cached country's code; nothing is set when no country is
        // cached.
        if (DataCache.selectCity != null) {
            viewDelegate.setTelCode("+" + DataCache.selectCity.getCode());
        }
    }

    private void setPwd() {
        String phone = viewDelegate.getInputPhone();
        String code = viewDelegate.getInputCode();
        String pwd = viewDelegate.getInputPwd();

        // Expects DataCache.selectCity to be set; its code is sent as nation_code.
        String nationCode = DataCache.selectCity.getCode();

        // Checks the SMS code first. Error slot 1 holds code errors, and a generic message is used
        // when the server sends no text.
        addDisposable(apiService.checkCode(ParamsUtils.transformMap("sms_code", code, "tel", phone))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(baseResponse -> {
                    boolean isSuccess = baseResponse.isSuccess();
                    if (!isSuccess) {
                        String text = baseResponse.getText();
                        viewDelegate.setErrorText(1, TextUtils.isEmpty(text) ? getString(R.string.user_register_error_3) : text);
                    } else {
                        viewDelegate.clearErrorText(1, false);
                    }
                    return isSuccess;
                })
                .map(success -> {
                    if (success) {
                        // Passwords shorter than six characters are refused before any reset
                        // request; error slot 2 holds password errors.
                        if (TextUtils.isEmpty(pwd) || pwd.length() < 6) {
                            viewDelegate.setErrorText(2, getString(R.string.user_register_error_4));
                            return false;
                        } else {
                            viewDelegate.clearErrorText(2, false);
                            return true;
                        }
                    } else {
                        return false;
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(success -> {
                    Map<String, String> map = ParamsUtils.transformMap("nation_code", nationCode,
                            "tel", phone,
                            "sms_code", code,
                            "password", pwd);

                    // A false from either check becomes an empty stream, so no reset request is
                    // made and onNext is never called.
                    return success ? apiService.findPwd(map) : Flowable.empty();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ProgressDialogSubscriber<BaseResponse>(this) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        super.onNext(baseResponse);
                        if (baseResponse.isSuccess()) {
                            // RESULT_OK tells the caller the reset succeeded, and then the screen
                            // closes.
                            setResult(RESULT_OK);
                            finish();
                            viewDelegate.toast(R.string.find_pwd_succeed);
                        } else {
                            String text = baseResponse.getText();
                            viewDelegate.toast(text);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        viewDelegate.toast(R.string.request_fail);
                    }
                }));

    }

    private void getCode() {
        String phone = viewDelegate.getInputPhone();

        String nationalCode = DataCache.selectCity.getCode();
        String countryIndex = "" + DataCache.selectCity.getId();

        // The phone format check runs off the main thread; error slot 0 holds phone-field errors
        // throughout this chain.
        addDisposable(Flowable.fromCallable(() -> ValidateUtils.isMobileNumberValid(this, nationalCode, phone))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(phoneIsValid -> {
                    if (!phoneIsValid) {
                        viewDelegate.setErrorText(0, getString(R.string.user_register_error_1));
                    } else {
                        viewDelegate.clearErrorText(0, false);
                    }

                    return phoneIsValid;
                })
                .observeOn(Schedulers.io())
                .flatMap(phoneIsValid -> phoneIsValid ?
                        apiService.checkUsername(ParamsUtils.transformMap("username", phone)) : Flowable.empty())
                .observeOn(AndroidSchedulers.mainThread())
                .map(response -> {
                    // A successful username check is treated as the number being registered: the
                    // chain shows an error and passes false. The SMS request is therefore sent
                    // only when the check does not report success.
                    boolean isRegister = response.isSuccess();
                    if (isRegister) {
                        viewDelegate.setErrorText(0, getString(R.string.user_register_error_2));
                    } else {
                        viewDelegate.clearErrorText(0, false);
                    }
                    return !isRegister;
                })
                .observeOn(Schedulers.io())
                .flatMap((isSend) -> isSend ?
                        apiService.senSMS(ParamsUtils.transformMap("nation_code", nationalCode,
                                "country_idx", countryIndex,
                                "tel", phone))
                        : Flowable.empty())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ProgressDialogSubscriber<BaseResponse>(this) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        super.onNext(baseResponse);
                        if (baseResponse.isSuccess()) {
                            // Shows 60 at once so the button text matches the countdown before its
                            // first tick, which comes one second later.
                            viewDelegate.setGetMsgText(String.format(getString(R.string.login_resend_msg), "60"));
                            viewDelegate.setGetMsgEnable(false);
                            viewDelegate.toast(R.string.send_succeed);
                            startTiming();
                        } else {
                            viewDelegate.setErrorText(0, baseResponse.getText());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        viewDelegate.toast(R.string.request_fail);
                    }
                }));
    }

    private void startTiming() {
        // interval emits 0, 1, 2 and so on, once per second. The disposable is kept both in timer
        // and in the presenter's disposable set.
        Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        timer = d;
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Tick 0 shows 60 and tick 60 reaches 0. At that point the text switches
                        // to the resend label, the button is enabled again and the timer stops
                        // itself.
                        long count = 60 - aLong;

                        viewDelegate.setGetMsgText(String.format(getString(R.string.login_resend_msg), count + ""));

                        if (count == 0) {
                            viewDelegate.setGetMsgText(getString(R.string.login_resend_msg_2));
                            viewDelegate.setGetMsgEnable(true);

                            // Disposing also makes timer.isDisposed() true, which onTextChanged
                            // checks.
                            if (!timer.isDisposed()) {
                                timer.dispose();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    protected int getTitleTextId() {
        return R.string.login_forget;
    }

    @Override
    protected boolean isShowKeyboard() {
        return true;
    }
}
