/*
 * Edits a delivery address passed in as the "data" intent extra and saves it to the server. init
 * copies the address into the form and matches its phone code against the cached tel-code list.
 * Pickers for phone code, country and province write their choice straight into the same
 * ReceiveAddress object and set isSelect. submit checks the form fields and the ids on that object
 * in a fixed order, then posts everything and finishes with RESULT_OK on success. Leaving through
 * the up button asks for confirmation when the form or any picker changed something.
 */
package com.raldevo.zy.presenter.mine;

import android.text.TextUtils;
import android.view.View;

import com.raldevo.zy.R;
import com.raldevo.zy.bean.base.BaseResponse;
import com.raldevo.zy.bean.login.AreaCode;
import com.raldevo.zy.bean.login.Cities;
import com.raldevo.zy.bean.login.City;
import com.raldevo.zy.bean.mine.ReceiveAddress;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.DefaultSubscriber;
import com.raldevo.zy.common.net.subscriber.ProgressDialogSubscriber;
import com.raldevo.zy.common.utils.DataCache;
import com.raldevo.zy.common.utils.ParamsUtils;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.view.mine.EditReceiveAddressDelegate;
import com.raldevo.zy.view.widget.dialog.CustomDialog;
import com.raldevo.zy.view.widget.dialog.SelectCountryDialog;
import com.lxj.xpopup.XPopup;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 编辑收货地址
 */
public class EditReceiveAddressActivityPresenter extends ActivityPresenter<EditReceiveAddressDelegate>
{
    /**
     * The address being edited, taken from the intent. Every picker and the tel-code matcher
     * mutate it in place, and submit reads its ids from it.
     */
    private ReceiveAddress receiveAddress;
    /**
     * Set once any picker returns a value and never reset. Together with viewDelegate.isChange(),
     * it decides whether leaving needs confirmation.
     */
    private boolean isSelect;

    @Override
    protected Class<EditReceiveAddressDelegate> getDelegateClass()
    {
        return EditReceiveAddressDelegate.class;
    }

    @Override
    protected int getTitleTextId()
    {
        return R.string.mine_tips_5;
    }

    @Override
    protected boolean isShowKeyboard()
    {
        return true;
    }

    @Override
    protected void init()
    {
        super.init();
        if (getIntent() != null) {
            // getParcelableExtra returns null when no "data" extra was sent; setData then leaves
            // the form empty.
            receiveAddress = getIntent().getParcelableExtra("data");
            setData(receiveAddress);
        }
    }

    @Override
    public void onHomeAsUpClick()
    {
        // Either edited text or a picker choice counts as unsaved work and triggers the
        // confirmation dialog. With neither, the screen closes at once.
        if (viewDelegate.isChange() || isSelect) {
            showReturnDialog();
        } else {
            finish();
        }
    }

    @Override
    protected void bindEvenListener()
    {
        super.bindEvenListener();
        viewDelegate.setOnClickListener(this , R.id.rl_2 , R.id.rl_3 , R.id.tv_tel_code , R.id.tv_save);
    }

    @Override
    protected void onNoDoubleClick(View v)
    {
        super.onNoDoubleClick(v);
        // Without an address there is no object for the pickers to write into, so all buttons,
        // save included, do nothing.
        if (receiveAddress == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_tel_code:
                // The phone-code picker uses the tel-code request and preselects the current
                // cityId. A choice stores the entry's id as cityId and its code as phoneCode, so
                // picking code 86 shows "+86".
                new XPopup.Builder(this)
                        .moveUpToKeyboard(false)
                        .enableDrag(true)
                        .isDestroyOnDismiss(true)
                        .asCustom(new SelectCountryDialog(this)
                                .setOnSelectCountryCallback(city->{
                                    receiveAddress.setCityId(city.getId());
                                    receiveAddress.setPhoneCode(city.getCode());
                                    viewDelegate.setTelCode("+" + city.getCode());
                                    isSelect = true;
                                })
                                .setSelectId("" + receiveAddress.getCityId())
                                .setTask(apiService.getTelCode()))
                        .show();
                break;
            case R.id.rl_2:
                // The country picker requests its list with mode "3". The chosen country's pinyin
                // then drives startMatchTelCode, which may replace cityId and phoneCode with the
                // tel-code entry whose pinyin matches.
                new XPopup.Builder(this)
                        .moveUpToKeyboard(false)
                        .enableDrag(true)
                        .isDestroyOnDismiss(true)
                        .asCustom(new SelectCountryDialog(this)
                                .setOnSelectCountryCallback(city->{
                                    receiveAddress.setCountryId(city.getId());
                                    //选择国家, 就刷新省份
                                    receiveAddress.setProvinceId(0L);
                                    // Clearing the province text matches the zeroed provinceId,
                                    // and submit's province check then forces a new pick under
                                    // this country.
                                    viewDelegate.setCountry(city.getCity());
                                    viewDelegate.setProvince("");
                                    //匹配电话区号
                                    startMatchTelCode(city.getPinyin());
                                    isSelect = true;
                                })
                                .setSelectId(receiveAddress.getCountryId() + "")
                                .setShowType(SelectCountryDialog.ShowType.COUNTRY)
                                .setTask(apiService.getCountryList(ParamsUtils.transformMap("mode" , "3"))))
                        .show();
                break;
            case R.id.rl_3:
                // Provinces are requested by country id, so this picker cannot open before a
                // country is set; a countryId of 0 means none has been set.
                if (receiveAddress.getCountryId() == 0) {
                    viewDelegate.toast(R.string.mine_tips_47);
                    return;
                }
                // The shared province cache is cleared each time before the picker opens. The
                // request below is built from the current countryId with version "1".
                DataCache.provinces = null;
                new XPopup.Builder(this)
                        .moveUpToKeyboard(false)
                        .enableDrag(true)
                        .isDestroyOnDismiss(true)
                        .asCustom(new SelectCountryDialog(this)
                                .setOnSelectCountryCallback(city->{
                                    receiveAddress.setProvinceId(city.getId());
                                    viewDelegate.setProvince(city.getCity());
                                    isSelect = true;
                                })
                                .setSelectId(receiveAddress.getProvinceId() + "")
                                .setShowType(SelectCountryDialog.ShowType.PROVINCE)
                                .setTask(apiService.getAreas(ParamsUtils.transformMap("pid", receiveAddress.getCountryId() + "", "version", "1"))))
                        .show();
                break;
            case R.id.tv_save:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * Only the positive button acts: it closes the screen without saving. Cancel leaves the form
     * as it was.
     */
    private void showReturnDialog()
    {
        new CustomDialog(this)
                .setContent(getString(R.string.mine_tips_59))
                .setPositive(getString(R.string.enter))
                .setNegative(getString(R.string.cancel))
                .setOnBtnClickListener(new CustomDialog.OnBtnClickListener(){
                    @Override
                    public void onEnter(CustomDialog dialog)
                    {
                        finish();
                    }

                    @Override
                    public void onCancel(CustomDialog dialog)
                    {

                    }
                })
                .show();
    }

    /**
     * Fills the form from the given address and starts phone-code matching with the "tel" marker.
     * That marker tells startMatchTelCodeByCache to look up the address's existing phoneCode
     * rather than a pinyin.
     */
    private void setData(ReceiveAddress data)
    {
        if (data == null) {
            return;
        }
        //按已有的手机区号匹配
        startMatchTelCode("tel");
        //设置数据
        viewDelegate.setLastName(data.getLastName());
        viewDelegate.setName(data.getFirstName());
        viewDelegate.setCountry(data.getCountryName());
        viewDelegate.setProvince(data.getProvinceName());
        viewDelegate.setTelCode("+" + data.getPhoneCode());
        viewDelegate.setTel(data.getTel());
        viewDelegate.setCity(data.getCityName());
        viewDelegate.setZipCode(data.getZipCode());
        viewDelegate.setDesc(data.getAddress());
        // The default switch maps to bestTime: exactly 1 turns it on, and any other value turns it
        // off. submit writes it back as "1" or "0".
        viewDelegate.setDefault(data.getBestTime() == 1);
        viewDelegate.afterWidget();
    }

    /**
     * Matching needs the tel-code list in DataCache.cities. If it is not cached yet, it is
     * fetched, stored, and matching continues with the same code. On an unsuccessful response,
     * only the server text is shown and no match happens.
     */
    private void startMatchTelCode(String code)
    {
        if (DataCache.cities == null) {
            addDisposable(apiService.getTelCode()
                    .compose(RxHelper.scheduler())
                    .subscribeWith(new DefaultSubscriber<BaseResponse<Cities>>(){
                        @Override
                        public void onNext(BaseResponse<Cities> citiesBaseResponse)
                        {
                            super.onNext(citiesBaseResponse);
                            if (citiesBaseResponse.isSuccess()) {
                                DataCache.cities = citiesBaseResponse.getData();
                                startMatchTelCodeByCache(code);
                            } else {
                                viewDelegate.toast(citiesBaseResponse.getText());
                            }
                        }
                    }));
        } else {
            startMatchTelCodeByCache(code);
        }
    }

    /**
     * Walks the cached tel-code entries on a computation thread and stops at the first match. With
     * code "tel", an entry matches when its code equals the address's phoneCode; with any other
     * code, it matches when its pinyin equals that code. A match copies the entry's id to cityId
     * and its code to phoneCode, and the shown "+code" is then refreshed on the main thread. No
     * match leaves the address and the display untouched.
     */
    private void startMatchTelCodeByCache(String code)
    {
        // Any missing level of the cache, or an empty list, ends matching silently.
        if (DataCache.cities == null) return;
        AreaCode areaCodes = DataCache.cities.getCountryLists();
        if (areaCodes == null) return;
        List<City> cities = areaCodes.getCities();
        if (cities == null || cities.size() == 0) return;
        addDisposable(Flowable.fromCallable(()->{
                    for (City city : cities) {
                        if (TextUtils.equals(code, "tel")) {
                            if (TextUtils.equals(city.getCode(), receiveAddress.getPhoneCode())) {
                                receiveAddress.setCityId(city.getId());
                                receiveAddress.setPhoneCode(city.getCode());
                                return true;
                            }
                        } else {
                            if (TextUtils.equals(city.getPinyin(), code)) {
                                receiveAddress.setCityId(city.getId());
                                receiveAddress.setPhoneCode(city.getCode());
                                return true;
                            }
                        }
                    }
                    return false;
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultSubscriber<Boolean>(){
                    @Override
                    public void onNext(Boolean aBoolean)
                    {
                        super.onNext(aBoolean);
                        if (aBoolean) viewDelegate.setTelCode("+" + receiveAddress.getPhoneCode());
                    }
                }));
    }

    /**
     * Checks stop at the first failure, each with its own toast. They run in this order: last
     * name, first name, country id, province id, cityId, phone, city text, zip code, then address
     * text.
     */
    private void submit()
    {
        String lastName = viewDelegate.getLastName();
        String name = viewDelegate.getName();
        String tel = viewDelegate.getPhone();
        String city = viewDelegate.getCity();
        String zipCode = viewDelegate.getZipCode();
        String desc = viewDelegate.getDesc();
        boolean isDefault = viewDelegate.isDefault();
        //对数据校验
        if (TextUtils.isEmpty(lastName)) {
            viewDelegate.toast(R.string.mine_tips_48);
            return;
        }
        if (TextUtils.isEmpty(name)) {
            viewDelegate.toast(R.string.mine_tips_49);
            return;
        }
        if (receiveAddress.getCountryId() == 0) {
            viewDelegate.toast(R.string.mine_tips_54);
            return;
        }
        if (receiveAddress.getProvinceId() == 0) {
            viewDelegate.toast(R.string.mine_tips_53);
            return;
        }
        // cityId is written in this class only by the phone-code picker and the tel-code matcher.
        // A zero here means neither has supplied one and none came with the address.
        if (receiveAddress.getCityId() == 0) {
            viewDelegate.toast(R.string.mine_tips_56);
            return;
        }
        if (TextUtils.isEmpty(tel)) {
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
        // The last and first names are joined with one space into consignee; for example, "Ab" and
        // "Cd" give "Ab Cd". Ids are sent as decimal strings, and best_time is sent as "1" or "0"
        // from the default switch.
        addDisposable(apiService.saveReceiveAddress(ParamsUtils.transformMap("address_id", receiveAddress.getAddressId() + "",
                        "country_id", receiveAddress.getCountryId() + "",
                        "province_id", receiveAddress.getProvinceId() + "",
                        "city", city,
                        "address", desc,
                        "zipcode", zipCode,
                        "consignee", lastName + " " + name,
                        "phone_code", receiveAddress.getPhoneCode(),
                        "tel", tel,
                        "best_time", isDefault ? "1" : "0"))
                .compose(RxHelper.scheduler())
                .subscribeWith(new ProgressDialogSubscriber<BaseResponse>(this){
                    @Override
                    public void onNext(BaseResponse baseResponse)
                    {
                        super.onNext(baseResponse);
                        // Success reports RESULT_OK to the caller and closes the screen. A server
                        // rejection keeps the form open and shows the server's text.
                        if (baseResponse.isSuccess()) {
                            viewDelegate.toast(R.string.mine_tips_58);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            viewDelegate.toast(baseResponse.getText());
                        }
                    }

                    @Override
                    public void onError(Throwable t)
                    {
                        super.onError(t);
                        // A request failure also keeps the form open and shows the generic
                        // request-failed message.
                        viewDelegate.toast(R.string.request_fail);
                    }
                }));
    }
}
