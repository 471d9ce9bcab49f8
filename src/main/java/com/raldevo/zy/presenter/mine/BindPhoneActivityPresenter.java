/*
 * Binds a third-party login, given by the openId and nickName extras, to a phone number. The phone
 * code comes from the shared DataCache.selectCity, which the code dialog updates and saves by id
 * in SharedPreferences. The action button is enabled only while the phone field is non-empty.
 * Tapping it checks the number against the code, then asks checkUsername whether the number is
 * taken, and passes the answer to SetBindPhoneActivityPresenter. When that screen returns
 * RESULT_OK, this one also returns RESULT_OK and closes.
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
import com.raldevo.zy.common.utils.ParamsUtils;
import com.raldevo.zy.common.utils.SharedPreferencesUtils;
import com.raldevo.zy.common.utils.ValidateUtils;
import com.raldevo.zy.iface.OnSelectCountryListener;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.view.mine.BindPhoneDelegate;
import com.raldevo.zy.view.widget.dialog.SelectCountryDialog;
import com.lxj.xpopup.XPopup;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BindPhoneActivityPresenter extends ActivityPresenter<BindPhoneDelegate> implements TextWatcher, OnSelectCountryListener {

    /**
     * Request code for SetBindPhoneActivityPresenter. Only a RESULT_OK under this code is passed
     * back to the caller.
     */
    private final int REQ_CODE_FOR_SET = 99;

    @Override
    protected Class<BindPhoneDelegate> getDelegateClass() {
        return BindPhoneDelegate.class;
    }

    /**
     * The caller gets the outcome through requestCode. The two extras are read back in toBind when
     * the user submits.
     */
    public static void startThis(Activity activity, int requestCode, String openId, String nickName) {
        Intent intent = new Intent(activity, BindPhoneActivityPresenter.class);
        intent.putExtra("openId", openId);
        intent.putExtra("nickName", nickName);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getTitleTextId() {
        return R.string.login_bind_phone_title;
    }

    @Override
    protected void init() {
        super.init();
        setTelCode();
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.setOnTextChangeListener(this, R.id.et_phone);
        viewDelegate.setOnClickListener(this, R.id.tv_get_msg, R.id.tv_tel_code);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Called on each edit of the phone field, so the button state follows the current text.
        viewDelegate.setEnterEnable(judgeInputComplete());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        int viewId = v.getId();
        if (viewId == R.id.tv_get_msg) {
            toBind();
        } else if (viewId == R.id.tv_tel_code) {
            new XPopup.Builder(this)
                    .moveUpToKeyboard(false)
                    .enableDrag(true)
                    .isDestroyOnDismiss(true)
                    .asCustom(new SelectCountryDialog(this)
                            .setOnSelectCountryCallback(this)
                            .setSelectId("" + DataCache.selectCity.getId())
                            .setTask(apiService.getTelCode()))
                    .show();
        }
    }

    @Override
    public void onSelectCountry(City selectCity) {
        // Writing to the shared cache lets other screens that read DataCache.selectCity see the
        // new code. The id is also saved so it survives a restart.
        DataCache.selectCity = selectCity;
        viewDelegate.setTelCode("+" + selectCity.getCode());
        SharedPreferencesUtils.setSelectCity(selectCity.getId());
    }

    @Override
    protected boolean isShowKeyboard() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed next step leaves this screen open.
        if (requestCode == REQ_CODE_FOR_SET && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private boolean judgeInputComplete() {
        String phoneNumber = viewDelegate.getInputPhone();
        return !TextUtils.isEmpty(phoneNumber);
    }

    private void setTelCode() {
        // When no city is cached, the code label keeps whatever it showed before.
        City city = DataCache.selectCity;
        if (city != null)
            viewDelegate.setTelCode("+" + city.getCode());
    }

    private void toBind() {
        if (getIntent() == null)
            return;
        String openId = getIntent().getStringExtra("openId");
        String nick = getIntent().getStringExtra("nickName");
        // Like the following line, this dereferences DataCache.selectCity, so a null cache fails
        // here.
        DataCache.selectCity.getId();
        String telCode = DataCache.selectCity.getCode();
        String phone = viewDelegate.getInputPhone();
        // Validation runs on io, error text is updated on the main thread, checkUsername runs on
        // io, and the result arrives on the main thread. An invalid number becomes
        // Flowable.empty(), so onNext is not called and only the error text changes.
        addDisposable(Flowable.fromCallable(() -> ValidateUtils.isMobileNumberValid(this, telCode, phone))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(valid -> {
                    if (!valid) {
                        viewDelegate.setErrorText(getString(R.string.user_register_error_1));
                    } else {
                        viewDelegate.clearErrorText();
                    }
                    return valid;
                })
                .observeOn(Schedulers.io())
                .flatMap(valid -> {
                    if (valid) {
                        return apiService.checkUsername(ParamsUtils.transformMap("username", phone));
                    }
                    return Flowable.empty();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ProgressDialogSubscriber<BaseResponse>(this) {
                    @Override
                    public void onNext(BaseResponse response) {
                        super.onNext(response);
                        // A successful checkUsername response is taken as the number being
                        // registered, and that flag is passed on along with the phone, openId,
                        // nickname and request code.
                        boolean isRegistered = response.isSuccess();
                        SetBindPhoneActivityPresenter
                                .startThis(BindPhoneActivityPresenter.this, isRegistered, phone, openId, nick, REQ_CODE_FOR_SET);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // Shown for failures in both the validation step and the request.
                        viewDelegate.toast(R.string.request_fail);
                    }
                }));
    }
}
