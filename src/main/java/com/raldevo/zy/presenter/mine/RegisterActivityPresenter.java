/*
 * Runs a registration form with a phone number, SMS code, password and optional invitation code.
 * getCode checks the number locally and then checks it is not yet registered. Only after both
 * checks does it send an SMS and start a 60-second countdown. register checks the SMS code on the
 * server and requires a password of at least 6 characters. It then sends the registration with the
 * selected country's code, and on success logs in and finishes. In both chains a failed step emits
 * Flowable.empty, so the later requests are never made and the subscriber gets no onNext. Shared
 * state is the timer, which gates the send button, and DataCache.selectCity, which onSelectCountry
 * updates.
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
import com.raldevo.zy.common.utils.LoginHelper;
import com.raldevo.zy.common.utils.ParamsUtils;
import com.raldevo.zy.common.utils.RouteUtils;
import com.raldevo.zy.common.utils.SharedPreferencesUtils;
import com.raldevo.zy.common.utils.UmengUtils;
import com.raldevo.zy.common.utils.ValidateUtils;
import com.raldevo.zy.db.table.HeroUser;
import com.raldevo.zy.iface.OnSelectCountryListener;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.presenter.home.ArticleDetailActivityPresenter;
import com.raldevo.zy.view.mine.RegisterDelegate;
import com.raldevo.zy.view.widget.dialog.SelectCountryDialog;
import com.lxj.xpopup.XPopup;

import org.reactivestreams.Publisher;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class RegisterActivityPresenter extends ActivityPresenter<RegisterDelegate> implements TextWatcher, OnSelectCountryListener {

    /**
     * Countdown subscription. While it is null or disposed no countdown is running, and
     * onTextChanged may enable the send button.
     */
    private Disposable timer;

    @Override
    protected Class<RegisterDelegate> getDelegateClass() {
        return RegisterDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // One watcher serves all three fields, so a change in any of them re-checks both buttons.
        viewDelegate.setOnTextChangeListener(this, R.id.et_phone, R.id.et_msg, R.id.et_pwd);
        // Every listed view is routed through onNoDoubleClick.
        viewDelegate.setOnClickListener(this, R.id.tv_register, R.id.tv_get_msg, R.id.iv_show, R.id.tv_right, R.id.iv_check, R.id.tv_tel_code, R.id.tv_term, R.id.tv_policy);
    }

    @Override
    protected void init() {
        super.init();
        setTelCode();
    }

    @Override
    protected void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        switch (v.getId()) {
            case R.id.iv_check:
                viewDelegate.setCheckTerm(!viewDelegate.isCheckTerm());
                break;
            case R.id.iv_show:
                viewDelegate.judgePwd();
                break;
            case R.id.tv_get_msg:
                getCode();
                break;
            case R.id.tv_policy:
                RouteUtils.startTermsOfUse(this);
                break;
            case R.id.tv_register:
                viewDelegate.hideSoftKeyboard();
                // Registration only starts when the terms box is checked; otherwise the terms view
                // animates and a toast explains why.
                if (viewDelegate.isCheckTerm()) {
                    register();
                } else {
                    viewDelegate.startTermAnim();
                    viewDelegate.toast(R.string.login_tip_4);
                }
                break;
            case R.id.tv_right:
                finish();
                break;
            case R.id.tv_tel_code:
                // Opens the country picker with the current country preselected and the tel-code
                // request as its task; the chosen country comes back through onSelectCountry.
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
            case R.id.tv_term:
                ArticleDetailActivityPresenter.startThis(this, "106", getString(R.string.login_tip_3));
                break;
        }
    }

    @Override
    protected boolean isShowKeyboard() {
        return true;
    }

    @Override
    protected int getTitleTextId() {
        return R.string.login_register_account;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The register button needs phone, code and password all non-empty; the invitation field
        // is not counted.
        viewDelegate.setEnterEnable(judgeInputComplete());
        // The send button needs a phone number and no countdown running, so typing during a
        // countdown cannot enable it again.
        viewDelegate.setGetMsgEnable(!TextUtils.isEmpty(viewDelegate.getInputPhone()) && (timer == null || timer.isDisposed()));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onSelectCountry(City city) {
        // Updates the shared cache read by getCode and register, the shown code and the stored
        // country id.
        DataCache.selectCity = city;
        viewDelegate.setTelCode("+" + city.getCode());
        SharedPreferencesUtils.setSelectCity(city.getId());
    }

    /**
     * Only checks that fields are non-empty; the phone format and password length are checked
     * later, in getCode and register.
     */
    private boolean judgeInputComplete() {
        String phone = viewDelegate.getInputPhone();
        String code = viewDelegate.getInputCode();
        String pwd = viewDelegate.getInputPwd();
        return !TextUtils.isEmpty(phone)
                && !TextUtils.isEmpty(code)
                && !TextUtils.isEmpty(pwd);
    }

    /**
     * The inputs and country code are read once, when the chain is built, so edits made during the
     * requests do not change what is sent.
     */
    private void register() {
        final String phone = viewDelegate.getInputPhone();
        final String code = viewDelegate.getInputCode();
        final String pwd = viewDelegate.getInputPwd();
        final String invitation = viewDelegate.getInputInvitation();
        final String number = DataCache.selectCity.getCode();
        addDisposable(apiService.checkCode(ParamsUtils.transformMap("sms_code", code, "tel", phone))

                .subscribeOn(Schedulers.io())
                //验证验证码
                .observeOn(AndroidSchedulers.mainThread())
                .map(checkCodeSubscriber -> {
                    // Runs on the main thread because it writes the error for slot 1. An empty
                    // server text falls back to user_register_error_3.
                    boolean result = checkCodeSubscriber.isSuccess();
                    if (!result) {
                        String text = checkCodeSubscriber.getText();
                        viewDelegate.setErrorText(1, TextUtils.isEmpty(text) ? getString(R.string.user_register_error_3) : text);
                    } else {
                        viewDelegate.clearErrorText(1, false);
                    }
                    return result;
                })
                //密码验证
                .map(check -> {
                    // The password rule only runs after the code check passes. For example,
                    // "abc12" has length 5, so slot 2 gets user_register_error_4 and false goes
                    // on.
                    if (check) {
                        if (TextUtils.isEmpty(pwd) || pwd.length() < 6) {
                            viewDelegate.setErrorText(2, getString(R.string.user_register_error_4));
                            return false;
                        } else viewDelegate.clearErrorText(2, false);
                    }
                    return check;
                })
                //注册
                .observeOn(Schedulers.io())
                .flatMap((Function<Boolean, Publisher<BaseResponse<HeroUser>>>) check -> {
                    // Built on the IO thread for both outcomes. The invitation code is added as
                    // "invitecode" only when one was typed.
                    Map<String, String> params = ParamsUtils.transformMap("register_type", "2", "nation_code", number, "tel", phone, "sms_code", code, "password", pwd);
                    if (!TextUtils.isEmpty(invitation))
                        params.put("invitecode", invitation);
                    // For false, an empty Flowable ends the chain without calling register and
                    // without any onNext.
                    return check ? apiService.register(params) : Flowable.empty();
                })
                //注册数据处理
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ProgressDialogSubscriber<BaseResponse<HeroUser>>(this) {
                    @Override
                    public void onNext(BaseResponse<HeroUser> loginSubscriber) {
                        super.onNext(loginSubscriber);
                        if (loginSubscriber.isSuccess()) {
                            HeroUser user = loginSubscriber.getData();
                            // A success with no user data counts as a failure and shows only the
                            // request_fail toast.
                            if (user == null) {
                                viewDelegate.toast(R.string.request_fail);
                            } else {
                                // Clears the errors, logs the new user in, returns OK to the
                                // caller and finishes. It then sends the "__register" event with
                                // the user name.
                                viewDelegate.clearErrorText(0, true);
                                LoginHelper.loginSucceedForRegister(user);
                                setResult(RESULT_OK);
                                finish();
                                UmengUtils.sendEvent("__register", ParamsUtils.transformMap2("userid", user.getUserName() + ""));
                            }
                        } else {
                            String text = loginSubscriber.getText();
                            // Other failure messages are not shown by this handler. Only a text
                            // containing that fixed phrase sets the invitation error in slot 3.
                            if (text != null && text.contains("邀请码")) {
                                viewDelegate.setErrorText(3, getString(R.string.user_register_error_5));
                            }
                        }
                    }


                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        viewDelegate.toast(R.string.request_fail);
                    }
                })
        );
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        // The country code and id come from DataCache.selectCity at the moment of the click.
        final String phone = viewDelegate.getInputPhone();
        final String number = DataCache.selectCity.getCode();
        final String cityId = DataCache.selectCity.getId() + "";
        // The number check runs on the IO thread through fromCallable. Its result then goes to the
        // main thread to show or clear the slot 0 error.
        addDisposable(Flowable.fromCallable((Callable<Boolean>) () -> ValidateUtils.isMobileNumberValid(this, number, phone))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                //手机号验证
                .map(result -> {
                    if (!result) {
                        viewDelegate.setErrorText(0, getString(R.string.user_register_error_1));
                    } else {
                        viewDelegate.clearErrorText(0, false);
                    }
                    return result;
                }).observeOn(Schedulers.io())
                //手机号是否被注册
                .flatMap((Function<Boolean, Publisher<BaseResponse>>) result -> result ? apiService.checkUsername(ParamsUtils.transformMap("username", phone)) : Flowable.empty())
                .observeOn(AndroidSchedulers.mainThread())
                .map(result -> {
                    boolean isCan = result.isSuccess();//为true时说明没被注册
                    if (!isCan) {
                        viewDelegate.setErrorText(0, getString(R.string.user_register_error_7));
                    } else {
                        viewDelegate.clearErrorText(0, false);
                    }
                    return isCan;
                }).observeOn(Schedulers.io())
                //发送验证码
                .flatMap((Function<Boolean, Publisher<BaseResponse>>) validateSubscriber -> validateSubscriber ? apiService.senSMS(ParamsUtils.transformMap("nation_code", number, "country_idx", cityId, "tel", phone)) : Flowable.empty())
                //验证码请求回来
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ProgressDialogSubscriber<BaseResponse>(this) {
                    @Override
                    public void onNext(BaseResponse codeSubscriber) {
                        super.onNext(codeSubscriber);
                        if (codeSubscriber.isSuccess()) {
                            // Shows "60" at once and disables the button; the first countdown tick
                            // only arrives one second later.
                            viewDelegate.setGetMsgText(String.format(getString(R.string.login_resend_msg), "60"));
                            viewDelegate.setGetMsgEnable(false);
                            viewDelegate.toast(R.string.send_succeed);
                            startTiming();
                        } else {
                            // A failed send puts the server's text in the phone error slot.
                            viewDelegate.setErrorText(0, codeSubscriber.getText());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        viewDelegate.toast(R.string.request_fail);
                    }
                })
        );
    }

    /**
     * 启动定时倒数
     */
    private void startTiming() {
        // interval emits 0, 1, 2, … once a second, starting after the first second. The label
        // shows 60 minus that value: 60 after 1 s, 59 after 2 s, and 0 after 61 s.
        Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Storing the subscription lets onTextChanged see that a countdown is
                        // running. It is also registered with addDisposable, like the requests.
                        timer = d;
                        addDisposable(timer);
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        long number = 60 - aLong;
                        viewDelegate.setGetMsgText(String.format(getString(R.string.login_resend_msg), number + ""));
                        // At zero, the resend text replaces the formatted label and the button is
                        // enabled again.
                        if (number == 0) {
                            viewDelegate.setGetMsgText(getString(R.string.login_resend_msg_2));
                            viewDelegate.setGetMsgEnable(true);
                            if (!timer.isDisposed()) {
                                // Disposing stops the ticks, and timer.isDisposed() then lets
                                // onTextChanged enable the button again.
                                timer.dispose();
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * 设置区号
     */
    private void setTelCode() {
        // With no cached country, the tel-code label is left unchanged.
        City city = DataCache.selectCity;
        if (city != null) {
            viewDelegate.setTelCode("+" + city.getCode());
        }
    }
}
