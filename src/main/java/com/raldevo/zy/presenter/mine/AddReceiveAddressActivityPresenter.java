/*
 * Drives a form for adding a receiving address. The user picks a country, then a province within
 * that country, then a phone code, and each pick uses a draggable SelectCountryDialog popup that
 * loads its own list from apiService. The three City fields keep these picks between clicks.
 * Picking a country clears the province and tries to fill in the matching phone code from the
 * shared DataCache.cities, which is fetched once if it is missing. Leaving the screen asks for
 * confirmation once anything has been edited or picked. Save checks every field in a fixed order,
 * posts the address, and on success returns RESULT_OK and closes.
 */
package com.raldevo.zy.presenter.mine;

import android.text.TextUtils;
import android.view.View;

import com.raldevo.zy.R;
import com.raldevo.zy.bean.base.BaseResponse;
import com.raldevo.zy.bean.login.AreaCode;
import com.raldevo.zy.bean.login.Cities;
import com.raldevo.zy.bean.login.City;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.DefaultSubscriber;
import com.raldevo.zy.common.net.subscriber.ProgressDialogSubscriber;
import com.raldevo.zy.common.utils.DataCache;
import com.raldevo.zy.common.utils.ParamsUtils;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.view.mine.AddReceiveAddressDelegate;
import com.raldevo.zy.view.widget.dialog.CustomDialog;
import com.raldevo.zy.view.widget.dialog.SelectCountryDialog;
import com.lxj.xpopup.XPopup;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class AddReceiveAddressActivityPresenter extends ActivityPresenter<AddReceiveAddressDelegate> {

    /**
     * Country from the first dialog. Its id is the parent id for the province list and the
     * country_id on save, and its pinyin is compared with phone-code entries to match a code.
     */
    private City selectCountry;
    private City selectProvince;
    /**
     * Holds the phone-code entry, whether picked in the phone-code dialog or matched from the
     * country's pinyin. Its code is shown with a leading "+" and sent as phone_code.
     */
    private City selectCity;
    /**
     * Set by every dialog pick and never cleared. Together with viewDelegate.isChange(), it
     * decides whether back navigation needs confirmation.
     */
    private boolean isSelect;

    @Override
    protected Class<AddReceiveAddressDelegate> getDelegateClass() {
        return AddReceiveAddressDelegate.class;
    }

    @Override
    protected void init() {
        super.init();
        if (getIntent() != null) {
            // A missing extra reads as 0. A count of 0 passes true to setDefault, and any other
            // count passes false.
            int count = getIntent().getIntExtra("count", 0);
            viewDelegate.setDefault(count == 0);
        }
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // Only these four views send clicks to onNoDoubleClick.
        viewDelegate.setOnClickListener(this,
                R.id.rl_2, R.id.rl_3, R.id.tv_tel_code,
                R.id.tv_save);
    }

    @Override
    protected int getTitleTextId() {
        return R.string.mine_tips_5;
    }

    @Override
    public void onHomeAsUpClick() {
        // The screen closes at once only when the delegate reports no edits and no dialog pick has
        // happened. Otherwise the confirm dialog is shown.
        if (!viewDelegate.isChange() && !isSelect) {
            finish();
        } else {
            showReturnDialog();
        }
    }

    @Override
    protected void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        int viewId = v.getId();
        if (viewId == R.id.rl_2) {
            new XPopup.Builder(this)
                    .moveUpToKeyboard(false)
                    .enableDrag(true)
                    .isDestroyOnDismiss(true)
                    .asCustom(new SelectCountryDialog(this)
                            .setOnSelectCountryCallback(selectCity -> {
                                this.selectCountry = selectCity;
                                // The old province belonged to the previous country, so it is
                                // cleared in state and on screen. Save then refuses until a new
                                // province is picked.
                                this.selectProvince = null;
                                this.viewDelegate.setCountry(selectCity.getCity());
                                this.viewDelegate.setProvince("");
                                // Runs before isSelect is set. The phone code only changes if a
                                // matching entry is found.
                                startMatchTelCode();
                                isSelect = true;
                            })
                            .setSelectId(selectCountry == null ? "" : "" + selectCountry.getId())
                            .setShowType(SelectCountryDialog.ShowType.COUNTRY)
                            .setTask(apiService.getCountryList(ParamsUtils.transformMap("mode", "3"))))
                    .show();
        } else if (viewId == R.id.rl_3) {
            // The province list is requested with the country id as pid, so without a country only
            // a toast is shown.
            if (selectCountry == null) {
                viewDelegate.toast(R.string.mine_tips_47);
                return;
            }
            DataCache.provinces = null;
            new XPopup.Builder(this)
                    .moveUpToKeyboard(false)
                    .enableDrag(true)
                    .isDestroyOnDismiss(true)
                    .asCustom(new SelectCountryDialog(this)
                            .setOnSelectCountryCallback(selectCity -> {
                                this.selectProvince = selectCity;
                                this.viewDelegate.setProvince(selectCity.getCity());
                                isSelect = true;
                            })
                            .setSelectId(selectProvince == null ? "" : "" + selectProvince.getId())
                            .setShowType(SelectCountryDialog.ShowType.PROVINCE)
                            .setTask(apiService.getAreas(ParamsUtils.transformMap("pid", "" + selectCountry.getId(), "version", "1"))))
                    .show();
        } else if (viewId == R.id.tv_tel_code) {
            new XPopup.Builder(this)
                    .moveUpToKeyboard(false)
                    .enableDrag(true)
                    .isDestroyOnDismiss(true)
                    .asCustom(new SelectCountryDialog(this)
                            .setOnSelectCountryCallback(selectCity -> {
                                // A manual pick replaces any code matched earlier from the
                                // country.
                                this.selectCity = selectCity;
                                this.viewDelegate.setTelCode("+" + this.selectCity.getCode());
                                isSelect = true;
                            })
                            .setSelectId(selectCity == null ? "4" : ("" + selectCity.getId()))
                            .setTask(apiService.getTelCode()))
                    .show();
        } else if (viewId == R.id.tv_save) {
            submit();
        }
    }

    private void showReturnDialog() {
        // Only onCancel acts: it closes the screen and drops the input. onEnter has an empty body,
        // so the positive button never finishes the activity.
        new CustomDialog(this)
                .setContent(getString(R.string.mine_tips_59))
                .setPositive(getString(R.string.mine_tips_66))
                .setNegative(getString(R.string.ship_tips_4))
                .setOnBtnClickListener(new CustomDialog.OnBtnClickListener() {
                    @Override
                    public void onEnter(CustomDialog dialog) {

                    }

                    @Override
                    public void onCancel(CustomDialog dialog) {
                        finish();
                    }
                })
                .show();
    }

    private void startMatchTelCode() {
        // DataCache.cities is shared and filled here on the first successful fetch. Later calls go
        // straight to the cached match. A failed response only shows the server text, and no match
        // is attempted.
        if (DataCache.cities == null) {
            addDisposable(apiService.getTelCode()
                    .compose(RxHelper.scheduler())
                    .subscribeWith(new DefaultSubscriber<BaseResponse<Cities>>() {
                        @Override
                        public void onNext(BaseResponse<Cities> response) {
                            super.onNext(response);
                            if (response.isSuccess()) {
                                DataCache.cities = response.getData();
                                startMatchTelCodeByCache();
                            } else {
                                viewDelegate.toast(response.getText());
                            }
                        }
                    }));
        } else {
            startMatchTelCodeByCache();
        }
    }

    /**
     * Returns quietly when the cache, its country list, or the entries are null or empty. In that
     * case selectCity and the displayed code stay as they were.
     */
    private void startMatchTelCodeByCache() {
        if (DataCache.cities == null)
            return;
        AreaCode areaCode = DataCache.cities.getCountryLists();
        if (areaCode == null)
            return;
        List<City> cities = areaCode.getCities();
        if (cities == null || cities.size() == 0)
            return;
        // Scans on the computation thread and stops at the first entry whose pinyin equals the
        // country's. TextUtils.equals treats two nulls as equal. For example, with three entries
        // where the second matches, two comparisons are made and selectCity becomes that second
        // entry.
        addDisposable(Flowable.fromCallable(() -> {
                    for (City cc : cities) {
                        if (TextUtils.equals(cc.getPinyin(), selectCountry.getPinyin())) {
                            selectCity = cc;
                            return true;
                        }
                    }
                    return false;
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean match) {
                        super.onNext(match);
                        // With no match, the previous phone code and selectCity are kept.
                        if (match) {
                            viewDelegate.setTelCode("+" + selectCity.getCode());
                        }
                    }
                }));
    }

    /**
     * Checks run in this order and stop at the first failure with its own toast: last name, name,
     * country, province, phone code, phone, city, zip code, description. So when several fields
     * are missing, the earliest one in this order is reported.
     */
    private void submit() {
        String lastName = viewDelegate.getLastName();
        String name = viewDelegate.getName();
        String phone = viewDelegate.getPhone();
        String city = viewDelegate.getCity();
        String zipCode = viewDelegate.getZipCode();
        String desc = viewDelegate.getDesc();
        boolean isDef = viewDelegate.isDefault();
        if (TextUtils.isEmpty(lastName)) {
            viewDelegate.toast(R.string.mine_tips_48);
            return;
        }
        if (TextUtils.isEmpty(name)) {
            viewDelegate.toast(R.string.mine_tips_49);
            return;
        }
        if (selectCountry == null) {
            viewDelegate.toast(R.string.mine_tips_54);
            return;
        }
        if (selectProvince == null) {
            viewDelegate.toast(R.string.mine_tips_53);
            return;
        }
        if (selectCity == null) {
            viewDelegate.toast(R.string.mine_tips_56);
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            viewDelegate.toast(R.string.mine_tips_50);
            return;
        }
        if (TextUtils.isEmpty(city)) {
            viewDelegate.toast(R.string.mine_tips_52);
            return;
        }
        if (TextUtils.isEmpty(zipCode)) {
            viewDelegate.toast(R.string.mine_tips_51);
            return;
        }
        if (TextUtils.isEmpty(desc)) {
            viewDelegate.toast(R.string.mine_tips_55);
            return;
        }
        // Consignee joins the last name and name with a space, so "Li" and "Wei" become "Li Wei".
        // The default checkbox goes out as "1" or "0" under best_time. first_name and last_name
        // are read from the delegate again here.
        addDisposable(apiService.saveReceiveAddress(ParamsUtils.transformMap(
                "country_id", "" + selectCountry.getId(),
                "province_id", "" + selectProvince.getId(),
                "city", city,
                "address", desc,
                "zipcode", zipCode,
                "consignee", lastName + " " + name,
                "phone_code", selectCity == null ? "1" : selectCity.getCode(),
                "tel", phone,
                "best_time", isDef ? "1" : "0",
                "first_name", viewDelegate.getName(),
                "last_name", viewDelegate.getLastName()))
                .compose(RxHelper.scheduler())
                .subscribeWith(new ProgressDialogSubscriber<BaseResponse>(this) {
                    @Override
                    public void onNext(BaseResponse response) {
                        super.onNext(response);
                        if (response.isSuccess()) {
                            viewDelegate.toast(R.string.mine_tips_58);
                            // RESULT_OK lets the caller know an address was added before this
                            // screen closes.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            viewDelegate.toast(response.getText());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // A transport error shows a generic toast and leaves the form as it is.
                        viewDelegate.toast(R.string.request_fail);
                    }
                }));
    }
}
