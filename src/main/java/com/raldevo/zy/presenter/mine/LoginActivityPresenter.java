/*
 * Drives the login screen: it watches the phone, code and password fields to enable buttons, and
 * logs the user in by SMS code, by password, or with a WeChat authorization code delivered over
 * EventBus. Each login path is an RxJava chain that runs network calls on the IO scheduler and
 * switches to the main thread whenever it updates the view delegate. On success every path hands
 * the user to LoginHelper, sets RESULT_OK and finishes. DataCache.selectCity holds the chosen
 * country, set by initCities or the country dialog, and supplies the area code for every request.
 * The timer field links the SMS countdown to the enabled state of the get-code button.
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
import com.raldevo.zy.bean.event.WechatAuth;
import com.raldevo.zy.bean.login.AreaCode;
import com.raldevo.zy.bean.login.Cities;
import com.raldevo.zy.bean.login.City;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.DefaultSubscriber;
import com.raldevo.zy.common.net.subscriber.ProgressDialogSubscriber;
import com.raldevo.zy.common.utils.DataCache;
import com.raldevo.zy.common.utils.EventBusUtils;
import com.raldevo.zy.common.utils.LoginHelper;
import com.raldevo.zy.common.utils.ParamsUtils;
import com.raldevo.zy.common.utils.SharedPreferencesUtils;
import com.raldevo.zy.common.utils.UmengUtils;
import com.raldevo.zy.common.utils.ValidateUtils;
import com.raldevo.zy.common.utils.WeChatHelper;
import com.raldevo.zy.db.table.HeroUser;
import com.raldevo.zy.iface.OnSelectCountryListener;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.view.mine.LoginDelegate;
import com.raldevo.zy.view.widget.dialog.SelectCountryDialog;
import com.lxj.xpopup.XPopup;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivityPresenter extends ActivityPresenter<LoginDelegate> implements
        TextWatcher, OnSelectCountryListener {
    /**
     * Subscription of the running SMS countdown; null or disposed means no countdown is active,
     * and onTextChanged re-enables the get-code button only in that state.
     */
    private Disposable timer;

    /**
     * State carried between the steps of loginByWechat: token first holds the refresh token and is
     * then overwritten by the access token, while unionId and nickName are still read after the
     * chain ends, when a phone must be bound.
     */
    private String openId;
    private String token;
    private String unionId;
    private String nickName;

    /**
     * Request codes for child screens; onActivityResult closes this screen only for the register
     * and bind-phone codes, so a result from the find-password screen leaves it open.
     */
    private final int REQ_CODE_FOR_REGISTER = 99;
    private final int REQ_CODE_FOR_FIND_PWD = 98;
    private final int REQ_CODE_FOR_BIND_PHONE = 97;

    @Override
    protected Class<LoginDelegate> getDelegateClass() {
        return LoginDelegate.class;
    }

    @Override
    protected int getTitleTextId() {
        return R.string.login_for_account;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // All three fields share this TextWatcher, so any edit re-evaluates both the login button
        // and the get-code button.
        viewDelegate.setOnTextChangeListener(this, R.id.et_phone, R.id.et_msg, R.id.et_pwd);
        viewDelegate.setOnClickListener(this, R.id.tv_login, R.id.tv_login_msg,
                R.id.tv_get_msg, R.id.iv_show, R.id.tv_register, R.id.tv_tel_code, R.id.tv_right, R.id.iv_wx);
    }

    @Override
    protected void init() {
        super.init();
        // Registering here lets the WeChat result posted later reach onLoginForWeChatSucceed;
        // onDestroy unregisters before the base teardown.
        EventBusUtils.register(this);
        initCities();
    }

    @Override
    protected void onDestroy() {
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes the area code label each time the screen comes to the front, so a country
        // chosen elsewhere is shown.
        setTelCode();
    }

    @Override
    protected void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        switch (v.getId()) {
            case R.id.iv_show:
                viewDelegate.judgePwd();
                break;
            case R.id.tv_login:
                login();
                break;
            case R.id.tv_login_msg:
                // Passes the current mode to the delegate, which switches between SMS and password
                // input.
                viewDelegate.changeLoginType(viewDelegate.isMsgLogin());
                break;
            case R.id.tv_get_msg:
                getCode();
                break;
            case R.id.tv_right:
                startActivityForResult(new Intent(this,
                        FindPwdActivityPresenter.class), REQ_CODE_FOR_FIND_PWD);
                break;
            case R.id.tv_register:
                startActivityForResult(new Intent(this,
                        RegisterActivityPresenter.class), REQ_CODE_FOR_REGISTER);
                break;
            case R.id.tv_tel_code:
                // The dialog preselects the current country by id, so DataCache.selectCity must
                // already be set when this is tapped; the country list comes from a new getTelCode
                // call.
                new XPopup.Builder(this)
                        .moveUpToKeyboard(false)
                        .enableDrag(true)
                        .isDestroyOnDismiss(true)
                        .asCustom(
                                new SelectCountryDialog(this)
                                .setOnSelectCountryCallback(this)
                                .setSelectId(DataCache.selectCity.getId() + "")
                                .setTask(apiService.getTelCode())
                        )
                        .show();
                break;
            case R.id.iv_wx:
                // A null helper leads to the not-installed toast; otherwise the authorization code
                // comes back later through onLoginForWeChatSucceed.
                WeChatHelper helper = WeChatHelper.build();
                if (helper != null) helper.loginForWechat();
                else viewDelegate.toast(R.string.no_install_wechat);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Example: in SMS mode with a phone typed and no countdown running, get-code is enabled;
        // once startTiming stores timer it stays disabled until the countdown disposes it.
        viewDelegate.setEnterEnable(judgeInputComplete());
        viewDelegate.setGetMsgEnable(viewDelegate.isMsgLogin() &&
                !TextUtils.isEmpty(viewDelegate.getInputPhone()) &&
                (null == timer || timer.isDisposed()));
    }

    @Override
    public void afterTextChanged(Editable s) { }

    @Override
    public void onSelectCountry(City country) {
        // Updates the shared cache, the label and the saved id together, so initCities can restore
        // the same country on a later start.
        DataCache.selectCity = country;
        viewDelegate.setTelCode("+" + country.getCode());
        SharedPreferencesUtils.setSelectCity(country.getId());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Register and bind-phone both end in a logged-in user, so this screen passes RESULT_OK up
        // to its caller and closes.
        if (requestCode == REQ_CODE_FOR_REGISTER && resultCode == RESULT_OK
                || requestCode == REQ_CODE_FOR_BIND_PHONE && resultCode == RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginForWeChatSucceed(WechatAuth event) {
        // Starts the token exchange on the main thread, where the chain is subscribed with this
        // activity's progress subscriber.
        loginByWechat(event.getCode());
    }

    private boolean judgeInputComplete() {
        String phone = viewDelegate.getInputPhone();
        String code = viewDelegate.getInputCode();
        String pwd = viewDelegate.getInputPwd();
        boolean isMsgLogin = viewDelegate.isMsgLogin();
        boolean isPhoneValid = !TextUtils.isEmpty(phone);
        boolean isCodeValid = !TextUtils.isEmpty(code);
        boolean isPwdValid = !TextUtils.isEmpty(pwd);
        // Example: SMS mode with phone and code filled returns true even if the password is empty;
        // password mode ignores the code field.
        return isMsgLogin ? (isPhoneValid && isCodeValid) : (isPhoneValid && isPwdValid);
    }

    private void login() {
        String phone = viewDelegate.getInputPhone();
        String inputCode = viewDelegate.getInputCode();
        String pwd = viewDelegate.getInputPwd();
        // Both branches read DataCache.selectCity directly, so it must be non-null before login is
        // tapped.
        String areaCode = DataCache.selectCity.getCode();
        if (viewDelegate.isMsgLogin()) {
            // SMS path: verify the code with checkCode first, then call loginByMsg only if the
            // server accepted it.
            addDisposable(apiService
                    .checkCode(ParamsUtils.transformMap("sms_code", inputCode, "tel", phone))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(resp -> {
                        // Runs on the main thread so it can write error label 1; when the server
                        // sends no text a generic message is shown instead.
                        boolean isSucceed = resp.isSuccess();
                        if (!isSucceed) {
                            String text = resp.getText();
                            viewDelegate.setErrorText(1, TextUtils.isEmpty(text) ?
                                    getString(R.string.user_register_error_3) : text);
                        } else {
                            viewDelegate.clearErrorText(1);
                        }
                        return isSucceed;
                    })
                    .observeOn(Schedulers.io())
                    .flatMap(succeed -> succeed ?
                            apiService.loginByMsg(ParamsUtils.transformMap(
                                    "nation_code", areaCode, "tel", phone, "sms_code", inputCode
                            )) : Flowable.empty())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new ProgressDialogSubscriber<BaseResponse<HeroUser>>(this) {
                        @Override
                        public void onNext(BaseResponse<HeroUser> response) {
                            super.onNext(response);
                            // A success status with no user data is handled like a failed request.
                            if (response.isSuccess()) {
                                HeroUser user = response.getData();
                                if (user == null) {
                                    viewDelegate.toast(R.string.request_fail);
                                } else {
                                    viewDelegate.clearErrorText(3);
                                    // LoginHelper receives the user before setResult and finish;
                                    // the analytics event with the user name is sent last.
                                    LoginHelper.loginSucceed(user);
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                    UmengUtils.sendEvent("__login", ParamsUtils.transformMap2("userid", user.getUserName()+""));
                                }
                            } else {
                                String text = response.getText();
                                viewDelegate.setErrorText(1, text);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            viewDelegate.toast(R.string.request_fail);
                        }
                    })
            );
        } else {
            // Password path: validate the number for the selected area code, call checkUsername,
            // and only then call loginByPwd.
            addDisposable(Flowable
                    .fromCallable(() -> ValidateUtils.isMobileNumberValid(this, areaCode, phone))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(valid -> {
                        if (!valid) viewDelegate.setErrorText(0, getString(R.string.user_register_error_1));
                        else viewDelegate.clearErrorText(0);
                        return valid;
                    })
                    .observeOn(Schedulers.io())
                    .flatMap(valid -> valid ?
                            apiService.checkUsername(
                                    ParamsUtils.transformMap("username", phone)) : Flowable.empty())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(resp -> {
                        // A successful checkUsername response shows login_tip_5 and stops the
                        // chain by returning false; only a failed response goes on to loginByPwd.
                        boolean exist = resp.isSuccess();
                        if (exist) viewDelegate.toast(R.string.login_tip_5);
                        viewDelegate.clearErrorText(0);
                        return !exist;
                    })
                    .observeOn(Schedulers.io())
                    .flatMap(valid -> valid ?
                            apiService.loginByPwd(ParamsUtils.transformMap(
                                    "nation_code", areaCode, "username", phone, "password", pwd
                            )) : Flowable.empty())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new ProgressDialogSubscriber<BaseResponse<HeroUser>>(this) {
                        @Override
                        public void onNext(BaseResponse<HeroUser> response) {
                            super.onNext(response);
                            if (response.isSuccess()) {
                                HeroUser user = response.getData();
                                if (user == null)
                                    viewDelegate.toast(R.string.request_fail);
                                else {
                                    viewDelegate.clearErrorText(3);
                                    LoginHelper.loginSucceed(user);
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                    UmengUtils.sendEvent("__login", ParamsUtils.transformMap2("userid", user.getUserName()+""));
                                }
                            } else {
                                String text = response.getText();
                                // Server texts containing this fixed phrase are replaced by the
                                // localized login_tip_5 message; any other text is shown as sent.
                                if (text.contains("密码错误"))
                                    viewDelegate.toast(R.string.login_tip_5);
                                else viewDelegate.toast(text);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            viewDelegate.toast(R.string.request_fail);
                        }
                    })
            );
        }
    }

    /**
     * Same checks as the password login, but a successful checkUsername is reported as error 2 in
     * label 0, and only a failed one leads to senSMS with the area code, country id and phone.
     */
    private void getCode() {
        String phone = viewDelegate.getInputPhone();
        String areaCode = DataCache.selectCity.getCode();
        String countryId = DataCache.selectCity.getId() + "";
        addDisposable(Flowable
                .fromCallable(() -> ValidateUtils.isMobileNumberValid(this, areaCode, phone))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(valid -> {
                    if (!valid) viewDelegate.setErrorText(0, getString(R.string.user_register_error_1));
                    else viewDelegate.clearErrorText(0);
                    return valid;
                })
                .observeOn(Schedulers.io())
                .flatMap(valid -> valid ?
                        apiService.checkUsername(
                                ParamsUtils.transformMap("username", phone)) : Flowable.empty())
                .observeOn(AndroidSchedulers.mainThread())
                .map(resp -> {
                    boolean exist = resp.isSuccess();
                    if (exist) viewDelegate.setErrorText(0, getString(R.string.user_register_error_2));
                    else viewDelegate.clearErrorText(0);
                    return !exist;
                })
                .observeOn(Schedulers.io())
                .flatMap(valid -> valid ?
                        apiService.senSMS(ParamsUtils.transformMap(
                                "nation_code", areaCode, "country_idx", countryId, "tel", phone
                        )) : Flowable.empty())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ProgressDialogSubscriber<BaseResponse>(this) {
                    @Override
                    public void onNext(BaseResponse response) {
                        super.onNext(response);
                        if (response.isSuccess()) {
                            // Shows 60 at once and disables the button; startTiming then rewrites
                            // the text on each tick.
                            viewDelegate.setGetMsgText(String.format(getString(R.string.login_resend_msg), "60"));
                            viewDelegate.setGetMsgEnable(false);
                            viewDelegate.toast(R.string.send_succeed);
                            startTiming();
                        } else viewDelegate.setErrorText(0, response.getText());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        viewDelegate.toast(R.string.request_fail);
                    }
                }));
    }

    // Counts down 60 seconds before another SMS code may be requested
    private void startTiming() {
        // The first tick arrives one second after subscription with value 0.
        Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Keeping the Disposable in timer lets onTextChanged see that a countdown
                        // is running; addDisposable also registers it with the presenter.
                        timer = d;
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Example: tick 0 shows 60, tick 59 shows 1, and tick 60 shows 0, which
                        // restores the resend text, enables the button and disposes the timer.
                        long time = 60 - aLong;
                        viewDelegate.setGetMsgText(
                                String.format(getString(R.string.login_resend_msg), time+""));
                        if (time == 0) {
                            viewDelegate.setGetMsgText(getString(R.string.login_resend_msg_2));
                            viewDelegate.setGetMsgEnable(true);
                            if (!timer.isDisposed()) timer.dispose();
                        }
                    }

                    @Override
                    public void onError(Throwable e) { }
                    @Override
                    public void onComplete() { }
                });
    }

    private void initCities() {
        // Fetches the country list only while DataCache.cities is null; otherwise the cached list
        // and selection are reused.
        if (null == DataCache.cities) {
            addDisposable(apiService
                    .getTelCode()
                    .compose(RxHelper.scheduleModelResult())
                    .subscribeWith(new DefaultSubscriber<Cities>() {
                        @Override
                        public void onNext(Cities cities) {
                            super.onNext(cities);
                            // The result is cached even when null, which leaves the check above
                            // true, so a null response is fetched again next time.
                            DataCache.cities = cities;
                            if (null != cities) {
                                AreaCode code = cities.getCountryLists();
                                if (null != code) {
                                    List<City> cs = code.getCities();
                                    if (null != cs) {
                                        // Picks the country whose id matches the saved one; if
                                        // none matches, DataCache.selectCity keeps its previous
                                        // value.
                                        long id = SharedPreferencesUtils.getSelectCity();
                                        for (City city : cs) {
                                            if (city.getId() == id) {
                                                DataCache.selectCity = city;
                                                break;
                                            }
                                        }
                                        setTelCode();
                                    }
                                }
                            }
                        }
                    })
            );
        }
    }

    private void setTelCode() {
        City city = DataCache.selectCity;
        // Does nothing while no country is selected, so the label stays as it is until initCities
        // or the dialog sets one.
        if (null != city) {
            viewDelegate.setTelCode("+" + city.getCode());
        }
    }

    // Exchanges the WeChat auth code for tokens and the user profile, then logs in with the union id
    private void loginByWechat(String code) {
        // Step one exchanges the authorization code; a nonzero errcode or an empty refresh token
        // becomes an error that skips to onError.
        addDisposable(apiService.getWxAccessToken(ParamsUtils.transformMap(
                "appid", "YOUR_WECHAT_APP_ID",
                "secret", "YOUR_WECHAT_APP_SECRET",
                "code", code,
                "grant_type", "authorization_code"
        ))
        .subscribeOn(Schedulers.io())
        .flatMap(first -> {
            if (first.getErrcode() != 0)
                return Flowable.error(new RuntimeException(getString(R.string.wechat_authorization_fail)));
            token = first.getRefreshToken();
            unionId = first.getUnionid();
            return !TextUtils.isEmpty(token) ?
                    apiService.refreshWxAccessToken(ParamsUtils.transformMap(
                            "appid", "YOUR_WECHAT_APP_ID",
                            "grant_type", "refresh_token",
                            "refresh_token", token
                    )) :
                    Flowable.error(new RuntimeException(getString(R.string.wechat_authorization_fail)));
        })
        .flatMap(second -> {
            // Step two: the refreshed response supplies the access token and open id used to fetch
            // the profile.
            token = second.getAccessToken();
            openId = second.getOpenid();
            return apiService.getWxUserInfo(ParamsUtils.transformMap(
                    "access_token", token,
                    "openid", openId,
                    "lang", "zh_CN"));
        })
        .flatMap(user -> {
            nickName = user.getNickname();
            // Step three: logs in by sending the union id, not the open id, in the open_id field,
            // together with the nickname.
            return apiService.loginByThird(ParamsUtils.transformMap(
                    "type", "wechat", "open_id", unionId, "nickname", nickName));
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new ProgressDialogSubscriber<BaseResponse<HeroUser>>(this) {
            @Override
            public void onNext(BaseResponse<HeroUser> data) {
                super.onNext(data);
                // Status 2 opens the bind-phone screen with the union id and nickname, and its OK
                // result closes this screen through onActivityResult; status 1 completes the login
                // here; any other status shows the server text.
                if (data.getStatus() == 2) {
                    BindPhoneActivityPresenter.startThis(LoginActivityPresenter.this, REQ_CODE_FOR_BIND_PHONE, unionId, nickName);
                } else if (data.getStatus() == 1) {
                    HeroUser user = data.getData();
                    if (user == null) {
                        viewDelegate.toast(R.string.request_fail);
                    } else {
                        viewDelegate.clearErrorText(3);
                        LoginHelper.loginSucceed(user);
                        setResult(Activity.RESULT_OK);
                        finish();
                        UmengUtils.sendEvent("__login", ParamsUtils.transformMap2("userid", user.getUserName()+""));
                    }
                } else viewDelegate.toast(data.getText());
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Every failure in the chain, including the errcode and empty-token errors, shows
                // the same login_fail toast rather than the error's message.
                viewDelegate.toast(R.string.login_fail);
            }
        }));
    }
}
