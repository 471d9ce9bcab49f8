/*
 * Drives the settings screen: on init it shows the app version, the saved language and the total
 * size of three image caches, and it routes each row click to logout, password change,
 * notification settings, the market, about, cache clearing, the privacy policy or the language
 * picker. Cache sizing and clearing run on the io scheduler and report back on the main thread
 * through the view delegate, with their subscriptions held by addDisposable. A password change
 * that returns RESULT_OK logs the user out and opens login. A language pick saves the tag and
 * restarts the main screen in a fresh task. Notification state is read again in onStart, so it
 * follows changes made while the screen was hidden.
 */
package com.raldevo.zy.presenter.other;

import android.content.Intent;
import android.view.View;

import com.bumptech.glide.Glide;
import com.raldevo.zy.R;
import com.raldevo.zy.common.net.subscriber.DefaultSubscriber;
import com.raldevo.zy.common.utils.FileUtils;
import com.raldevo.zy.common.utils.LanguageUtils;
import com.raldevo.zy.common.utils.LoginHelper;
import com.raldevo.zy.common.utils.MarketTools;
import com.raldevo.zy.common.utils.RouteUtils;
import com.raldevo.zy.common.utils.SharedPreferencesUtils;
import com.raldevo.zy.common.utils.SystemUtils;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.presenter.home.MainActivityPresenter;
import com.raldevo.zy.presenter.mine.UpdatePwdActivityPresenter;
import com.raldevo.zy.view.other.SettingDelegate;
import com.raldevo.zy.view.widget.dialog.CustomDialog;
import com.lxj.xpopup.XPopup;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.DecimalFormat;

public class SettingActivityPresenter extends ActivityPresenter<SettingDelegate>{

    /**
     * Request code used only to recognise the result of the password change screen in
     * onActivityResult.
     */
    private final int REQ_CODE_FOR_FIND_PWD=99;
    /**
     * Language tags offered by the picker; selectLanguage shows them in this order and maps the
     * chosen position straight back into this array, so display names and tags stay aligned only
     * while both come from this one array.
     */
    private final String[] LANGUAGES = {"auto", "zh", "zh_tw", "en"};

    @Override
    protected Class<SettingDelegate> getDelegateClass() {
        return SettingDelegate.class;
    }

    @Override
    protected void init() {
        super.init();
        // The version text is built by formatting a fixed version into the setting_tips_6
        // template.
        viewDelegate.setVersion(String.format(getString(R.string.setting_tips_6), "3.4.0"));
        // Shows the display name of the language tag currently saved in preferences.
        viewDelegate.setLanguage(LanguageUtils.build(this).getLanguageByTag(SharedPreferencesUtils.getLanguageType(this)));
        // Starts the asynchronous size count; the size label is filled in later, when the
        // background work delivers its result.
        cache();
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // Registers the logout button and rows rl_1 to rl_7; a view not listed here never reaches
        // onNoDoubleClick.
        viewDelegate.setOnClickListener(this, R.id.tv_logout, R.id.rl_1, R.id.rl_2, R.id
                .rl_3, R.id.rl_4, R.id.rl_5,R.id.rl_6,R.id.rl_7);
    }

    @Override
    protected void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        switch (v.getId()) {
            case R.id.tv_logout:
                // Logout happens only after the user confirms; cancel leaves the session and the
                // screen as they are.
                new CustomDialog(this)
                        .setTitle(getString(R.string.setting_tips_9))
                        .setContent(getString(R.string.setting_tips_10))
                        .setPositive(getString(R.string.enter))
                        .setNegative(getString(R.string.cancel))
                        .setOnBtnClickListener(new CustomDialog.OnBtnClickListener() {
                            @Override
                            public void onEnter(CustomDialog dialog) {
                                //退出
                                LoginHelper.loginOut();
                                finish();
                            }

                            @Override
                            public void onCancel(CustomDialog dialog) {

                            }
                        }).show();
                break;
            case R.id.rl_1:
                // Started for a result so that a successful change can force a fresh login in
                // onActivityResult.
                startActivityForResult(new Intent(SettingActivityPresenter.this,UpdatePwdActivityPresenter.class),REQ_CODE_FOR_FIND_PWD);
                break;
            case R.id.rl_2:
                RouteUtils.goSetting(this);
                break;
            case R.id.rl_3:
                MarketTools.getTools().startMarket(this);
                break;
            case R.id.rl_4:
                startActivity(new Intent(this, AboutActivityPresenter.class));
                break;
            case R.id.rl_5:
                clearCache();
                break;
            case R.id.rl_6:
                RouteUtils.startPrivacyPolicy(SettingActivityPresenter.this);
                break;
            case R.id.rl_7:
                selectLanguage(v);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and RESULT_OK must match, so a cancelled password change keeps the
        // session; this screen finishes before login is started.
        if (requestCode==REQ_CODE_FOR_FIND_PWD&&resultCode==RESULT_OK){
            //退出
            LoginHelper.loginOut();
            finish();
            RouteUtils.startLogin(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Read in onStart rather than init so the label is refreshed every time the screen becomes
        // visible again.
        boolean state=SystemUtils.isNotificationEnabled(this);
        viewDelegate.setNoticeState(getString(state?R.string.setting_tips_3:R.string.setting_tips_4));
    }

    /**
     * 选择语言，保存后重新打开主页面
     */
    private void selectLanguage(View v) {
        LanguageUtils languageUtils = LanguageUtils.build(this);
        String[] names = new String[LANGUAGES.length];
        for (int i = 0; i < LANGUAGES.length; i++) {
            names[i] = languageUtils.getLanguageByTag(LANGUAGES[i]);
        }
        new XPopup.Builder(this)
                .isDestroyOnDismiss(true)
                .atView(v)
                .asAttachList(names, null, (position, text) -> {
                    SharedPreferencesUtils.setLanguageType(LANGUAGES[position]);
                    languageUtils.setApplicationLanguage(this);
                    Intent intent = new Intent(this, MainActivityPresenter.class);
                    // Clearing the task drops every existing screen so all of them are recreated
                    // under the new language; finish then removes this one as well.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }, 0, R.layout.pop_item_language)
                .show();
    }

    /**
     * 获取缓存大小
     */
    private void cache() {
        // Sums the three cache directories off the main thread; a null Glide cache directory
        // counts as 0 bytes.
        addDisposable(Flowable.fromCallable(() -> {
            File subscribeCache = new File(FileUtils.getImageCachePath());
            File rxCache = new File(getCacheDir().getPath() + File.separator + "images");
            File glideCache = Glide.getPhotoCacheDir(SettingActivityPresenter.this);

            return FileUtils.getFileSizes(subscribeCache)
                    + FileUtils.getFileSizes(rxCache)
                    + (glideCache == null ? 0 : FileUtils.getFileSizes(glideCache));
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultSubscriber<Long>() {
                    @Override
                    public void onNext(Long size) {
                        super.onNext(size);
                        viewDelegate.setSize(getNetFileSizeDescription(size));
                    }
                }));
    }

    /**
     * 转换文件大小
     */
    private String getNetFileSizeDescription(long size) {
        StringBuilder bytes = new StringBuilder();
        // Two fixed decimals: 1536 bytes gives 1536 / 1024 = 1.5, shown as 1.50KB; 5242880 bytes
        // gives 5.00MB.
        DecimalFormat format = new DecimalFormat("###.00");
        // Checked from the largest unit down, so the first threshold met picks the unit; anything
        // under 1024 bytes, including 0, falls through to 0B.
        if (size >= 1073741824 * 1024L) {
            double i = (size / (1073741824 * 1024D));
            bytes.append(format.format(i)).append("TB");
        } else if (size >= 1073741824) {
            double i = (size / 1073741824D);
            bytes.append(format.format(i)).append("GB");
        } else if (size >= 1048576) {
            double i = (size / 1048576D);
            bytes.append(format.format(i)).append("MB");
        } else if (size >= 1024) {
            double i = (size / 1024D);
            bytes.append(format.format(i)).append("KB");
        } else {
            bytes.append("0B");
        }
        return bytes.toString();
    }

    /**
     * 清除缓存
     */
    private void clearCache() {
        // Deletes all three caches on the io thread; the result is true only if every delete
        // reports success, and a null Glide directory counts as success.
        addDisposable(Flowable.fromCallable(() -> {
            boolean subscribeC = FileUtils.delAllFile(FileUtils.getImageCachePath());
            boolean rxC = FileUtils.delAllFile(getCacheDir().getPath() + File.separator + "images");
            File glideCache = Glide.getPhotoCacheDir(SettingActivityPresenter.this);
            boolean glideC = true;
            if (glideCache != null) {
                glideC = FileUtils.delAllFile(glideCache.getPath());
            }
            return subscribeC && rxC && glideC;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean result) {
                        super.onNext(result);
                        viewDelegate.toast(result ? R.string.setting_tips_11 : R.string.setting_tips_12);

                        // Only full success resets the shown size, through
                        // getNetFileSizeDescription(0), which yields 0B; after a partial failure
                        // the old size stays.
                        if (result) {
                            viewDelegate.setSize(getNetFileSizeDescription(0));
                        }
                    }
                }));

    }

    @Override
    protected int getTitleTextId() {
        return R.string.setting;
    }
}
