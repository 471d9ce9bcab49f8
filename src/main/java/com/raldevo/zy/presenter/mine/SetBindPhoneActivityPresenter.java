/*
 * Drives a phone-binding screen reached after a connect login of type "wechat". The caller passes
 * the phone and open id as intent extras, and init shows them and, when a phone is present,
 * requests an SMS code at once. Every text change recomputes whether the bind and resend buttons
 * are enabled, and resend stays off while the 60-second countdown in timer is live. Binding first
 * checks the SMS code, in register mode also checks the password, then calls loginByConnect with
 * mode-specific parameters and finishes with RESULT_OK on success. The country in
 * DataCache.selectCity is shared state read by the SMS request and the register parameters and
 * written by country selection.
 */
package com.raldevo.zy.presenter.mine;

import android.app.Activity;
import android.content.Intent;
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
import com.raldevo.zy.common.utils.SharedPreferencesUtils;
import com.raldevo.zy.common.utils.UmengUtils;
import com.raldevo.zy.db.table.HeroUser;
import com.raldevo.zy.iface.OnSelectCountryListener;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.view.mine.SetBindPhoneDelegate;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SetBindPhoneActivityPresenter extends ActivityPresenter<SetBindPhoneDelegate> implements TextWatcher, OnSelectCountryListener {
    /**
     * phone and openid come only from the launch extras; an empty phone keeps the resend button
     * disabled in onTextChanged.
     */
    private String phone, openid;
    private boolean isRegister;
    /**
     * Countdown subscription; it stays null until the first successful SMS send, and a null or
     * disposed value means resend may be enabled.
     */
    private Disposable timer;

    /**
     * Launches the screen for a result; the caller gets RESULT_OK only after a successful bind.
     */
    public static void startThis(Activity activity, boolean isRegister, String phone, String openid, String nick, int requestCode) {
        Intent intent = new Intent(activity, SetBindPhoneActivityPresenter.class);
        intent.putExtra("isRegister", isRegister);
        intent.putExtra("phone", phone);
        intent.putExtra("openid", openid);
        intent.putExtra("nick", nick);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected Class<SetBindPhoneDelegate> getDelegateClass() {
        return SetBindPhoneDelegate.class;
    }

    @Override
    protected void init() {
        super.init();
        // Without an intent, isRegister stays false and phone stays null, so the screen shows bind
        // style and sends no SMS.
        if (getIntent() != null) {
            isRegister = getIntent().getBooleanExtra("isRegister", false);
            phone = getIntent().getStringExtra("phone");
            openid = getIntent().getStringExtra("openid");

            viewDelegate.showStyle(isRegister);
            if (!TextUtils.isEmpty(phone)) {
                // The country code is read from the shared cache, so code "86" and phone
                // "13800000000" display as "+86 13800000000".
                viewDelegate.sendPhoneText("+" + DataCache.selectCity.getCode() + " " + phone);
                // Sends the first code automatically, so the user does not need to tap resend on
                // entry.
                getCode();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    // 监听输入变化
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        viewDelegate.setEnterEnable(judgeInputComplete());
        // Resend is enabled only with a phone and no running countdown; the timer is disposed at
        // zero, which lets the next keystroke re-enable it.
        viewDelegate.setGetMsgEnable(!TextUtils.isEmpty(phone) && (timer == null || timer.isDisposed()));

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // Both fields are watched in both modes, but judgeInputComplete only uses the password
        // field in register mode.
        viewDelegate.setOnTextChangeListener(this, R.id.et_msg, R.id.et_pwd);
        viewDelegate.setOnClickListener(this, R.id.tv_bind, R.id.tv_get_msg);
    }

    // 选择地区
    @Override
    public void onSelectCountry(City selectCity) {
        // Writing the shared cache makes the next getCode and register request use the new
        // country; the id is also persisted.
        DataCache.selectCity = selectCity;
        viewDelegate.setTelCode("+" + selectCity.getCode());
        SharedPreferencesUtils.setSelectCity(selectCity.getId());
    }

    @Override
    protected void onNoDoubleClick(View view) {
        super.onNoDoubleClick(view);
        if (view.getId() == R.id.tv_get_msg) {
            getCode();
        } else if (view.getId() == R.id.tv_bind) {
            toBind();
        }
    }

    /**
     * Register mode needs both the code and a password before the bind button enables; plain
     * binding needs only the code.
     */
    private boolean judgeInputComplete() {
        String msg = viewDelegate.getInputCode();
        String pwd = viewDelegate.getInputPwd();
        if (isRegister) {
            return !TextUtils.isEmpty(msg) && !TextUtils.isEmpty(pwd);
        } else {
            return !TextUtils.isEmpty(msg);
        }
    }

    private void toBind() {
        String msg = viewDelegate.getInputCode();
        String pwd = viewDelegate.getInputPwd();
        String invitation = viewDelegate.getInputInvitation();
        // Register path: check the code, then check the password length, then register through
        // loginByConnect. Error slot 0 is the code field, 1 the password and 2 the invitation.
        if (isRegister) {
            // 先验证验证码
            addDisposable(apiService.checkCode(ParamsUtils.transformMap("sms_code", msg, "tel", phone))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(result -> {
                        // This step runs on the main thread because it writes error text to the
                        // view. An empty server message falls back to a local string.
                        boolean isOk = result.isSuccess();
                        if (!isOk) {
                            String text = result.getText();
                            viewDelegate.setErrorText(0, TextUtils.isEmpty(text) ? getString(R.string.user_register_error_3) : text);
                        } else {
                            viewDelegate.clearErrorText(0, false);
                        }
                        return isOk;
                    })
                    .map(isOk -> {
                        // 再 判断密码
                        if (isOk) {
                            // Passwords shorter than 6 characters are rejected locally, e.g.
                            // "12345" sets error 1 and no request is made.
                            if (TextUtils.isEmpty(pwd) || pwd.length() < 6) {
                                viewDelegate.setErrorText(1, getString(R.string.user_register_error_4));
                                isOk = false;
                            } else {
                                viewDelegate.clearErrorText(1, false);
                            }
                        }
                        return isOk;
                    })
                    .observeOn(Schedulers.io())
                    .flatMap(isOk -> {
                        // The parameter map is built even when isOk is false, but it is only sent
                        // when isOk is true. The invitation code is added only when the user typed
                        // one.
                        Map<String, String> params = ParamsUtils.transformMap("type", "wechat",
                                "register_type", "2", "open_id", openid,
                                "mode", "2", "by", "1",
                                "nation_code", DataCache.selectCity.getCode(),
                                "country_idx", DataCache.selectCity.getId() + "",
                                "tel", phone, "sms_code", msg, "password", pwd);
                        if (!TextUtils.isEmpty(invitation)) {
                            params.put("invitecode", invitation);
                        }
                        // Flowable.empty() ends the chain without an onNext, so a failed check
                        // produces no login and no extra toast here.
                        return isOk ? apiService.loginByConnect(params) : Flowable.empty();
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new ProgressDialogSubscriber<BaseResponse<HeroUser>>(this) {
                        @Override
                        public void onNext(BaseResponse<HeroUser> heroUserBaseResponse) {
                            super.onNext(heroUserBaseResponse);
                            // A success flag with null data is still treated as a failure.
                            // Otherwise the user is logged in, RESULT_OK is set, the screen
                            // finishes and a login event is sent.
                            if (heroUserBaseResponse.isSuccess()) {
                                HeroUser data = heroUserBaseResponse.getData();
                                if (data == null) {
                                    viewDelegate.toast(R.string.request_fail);
                                } else {
                                    viewDelegate.toast(R.string.login_bind_succeed);
                                    viewDelegate.clearErrorText(0, true);
                                    LoginHelper.loginSucceed(data);
                                    setResult(RESULT_OK);
                                    finish();
                                    UmengUtils.sendEvent("__login", ParamsUtils.transformMap2("userid", data.getUserName() + ""));
                                }
                            } else {
                                String msg = heroUserBaseResponse.getText();
                                // Only a server message containing "邀请码" is mapped to the
                                // invitation error; other failure texts get no handling in this
                                // method.
                                if (msg != null && msg.contains("邀请码")) {
                                    viewDelegate.setErrorText(2, getString(R.string.user_register_error_5));
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            viewDelegate.toast(R.string.request_fail);
                        }
                    }));
        } else {
            // 先验证验证码
            addDisposable(apiService.checkCode(ParamsUtils.transformMap("sms_code", msg, "tel", phone))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(result -> {
                        // Same code check as the register path; on failure the server text, or the
                        // local fallback, goes to error slot 0.
                        boolean isOk = result.isSuccess();
                        if (!isOk) {
                            String text = result.getText();
                            viewDelegate.setErrorText(0, TextUtils.isEmpty(text) ? getString(R.string.user_register_error_3) : text);
                        } else {
                            viewDelegate.clearErrorText(0, false);
                        }
                        return isOk;
                    })
                    .observeOn(Schedulers.io())
                    .flatMap(isOk -> {
                        // Binding an existing account sends only tel with mode "1" and by "2"; no
                        // SMS code or password is passed to loginByConnect.
                        Map<String, String> params = ParamsUtils.transformMap("type", "wechat",
                                "register_type", "2", "open_id", openid,
                                "mode", "1", "by", "2", "tel", phone);
                        if (!TextUtils.isEmpty(invitation)) {
                            params.put("invitecode", invitation);
                        }
                        return isOk ? apiService.loginByConnect(params) : Flowable.empty();
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new ProgressDialogSubscriber<BaseResponse<HeroUser>>(this) {
                        @Override
                        public void onNext(BaseResponse<HeroUser> heroUserBaseResponse) {
                            super.onNext(heroUserBaseResponse);
                            // The null-data check comes first so the success branch below never
                            // passes null to LoginHelper.loginSucceed.
                            if (heroUserBaseResponse.isSuccess() && heroUserBaseResponse.getData() == null) {
                                viewDelegate.toast(R.string.request_fail);
                            } else if (heroUserBaseResponse.isSuccess()) {
                                viewDelegate.toast(R.string.login_bind_succeed);
                                viewDelegate.clearErrorText(0, true);
                                LoginHelper.loginSucceed(heroUserBaseResponse.getData());
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                String msg = heroUserBaseResponse.getText();
                                if (msg != null && msg.contains("邀请码")) {
                                    viewDelegate.setErrorText(2, getString(R.string.user_register_error_5));
                                }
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

    /**
     * Requests an SMS code for the current phone using the country stored in the shared cache.
     */
    private void getCode() {
        String code = DataCache.selectCity.getCode();
        String countryIdx = DataCache.selectCity.getId() + "";
        addDisposable(apiService.senSMS(ParamsUtils.transformMap("nation_code", code,
                "country_idx", countryIdx, "tel", phone))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ProgressDialogSubscriber<BaseResponse>(this) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        super.onNext(baseResponse);
                        // On success the label shows 60 and the button is disabled before the
                        // countdown starts. On failure the server text goes to error slot 0 and
                        // resend is re-enabled for a retry.
                        if (baseResponse.isSuccess()) {
                            viewDelegate.setGetMsgText(String.format(getString(R.string.login_resend_msg), "60"));
                            viewDelegate.setGetMsgEnable(false);
                            viewDelegate.toast(R.string.send_succeed);
                            startTiming();
                        } else {
                            // 错误提示
                            viewDelegate.setErrorText(0, baseResponse.getText());
                            viewDelegate.setGetMsgEnable(true);
                        }
                    }
                }));
    }

    /**
     * interval emits 0, 1, 2… one per second, starting after the first second, and remain = 60 -
     * aLong. So the label reads 60 at 1 s, 1 at 60 s, and at 61 s remain is 0 and the countdown
     * ends.
     */
    private void startTiming() {
        // 倒计时
        Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The disposable is stored here, before the first tick, so onTextChanged
                        // already sees a live timer. addDisposable ties it to the presenter's
                        // cleanup.
                        timer = d;
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        long remain = 60 - aLong;
                        viewDelegate.setGetMsgText(String.format(getString(R.string.login_resend_msg), remain + ""));
                        // At zero, the label switches to the resend text and the button is
                        // re-enabled. Disposing stops further ticks, so remain never goes
                        // negative.
                        if (remain == 0) {
                            viewDelegate.setGetMsgText(getString(R.string.login_resend_msg_2));
                            viewDelegate.setGetMsgEnable(true);
                            if (!timer.isDisposed()) {
                                timer.dispose();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    @Override
    protected int getTitleTextId() {
        return R.string.login_bind_phone_title;
    }

    @Override
    protected boolean isShowKeyboard() {
        return true;
    }
}
