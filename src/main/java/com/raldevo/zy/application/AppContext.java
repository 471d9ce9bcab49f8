/*
 * Sets up process-wide state when the app process starts and keeps the app's language in step with
 * the system. onCreate stores the Application in a static field and builds the WeChat api into
 * another; both are read later through the static getters, which return null until onCreate has
 * run. The language step runs first, then the local database, file helpers, WeChat registration,
 * push and the analytics SDKs start in turn. onConfigurationChanged repeats the language step
 * whenever the system configuration changes.
 */
package com.raldevo.zy.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import com.my.tracker.MyTracker;
import com.raldevo.zy.common.utils.FileUtils;
import com.raldevo.zy.common.utils.LanguageUtils;
import com.raldevo.zy.common.utils.SharedPreferencesUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import org.litepal.LitePal;

import cn.jpush.android.api.JPushInterface;

/**
 * The application: holds the app context and the WeChat api, applies the chosen language and
 * starts the database, push and analytics SDKs.
 */
public class AppContext extends Application {

    /**
     * Placeholders, spelled as the rest of the code spells them.
     */
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";
    private static final String YANDEX_API_KEY = "YOUR_YANDEX_API_KEY";
    private static final String MY_TRACKER_SDK_KEY = "YOUR_MYTRACKER_SDK_KEY";

    /**
     * Holds the Application instance itself, so it lives as long as the process; it is set once,
     * at the start of onCreate.
     */
    private static Context context;
    /**
     * Built and registered once in onCreate, so every caller of getWxApi shares this one instance.
     */
    private static IWXAPI wxApi;

    public static Context getContext() {
        return context;
    }

    public static IWXAPI getWxApi() {
        return wxApi;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;

        // The system locale is saved before the app's own choice overrides it, so "auto" can
        // follow the system.
        LanguageUtils languageUtils = LanguageUtils.build(this);
        languageUtils.saveSystemCurrentLanguage();
        languageUtils.setApplicationLanguage(this);

        LitePal.initialize(this);
        FileUtils.init();

        // The api object is created first and then registered under the same app id; a call made
        // on it before registerApp has run would find it unregistered.
        wxApi = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID, true);
        wxApi.registerApp(WECHAT_APP_ID);

        JPushInterface.init(this);

        // Umeng only collects once the privacy policy is agreed: LaunchActivity runs init at the
        // agreement, and later launches run it here.
        UMConfigure.preInit(this, UMENG_APP_KEY, "google");
        // preInit above runs on every launch, while init runs here only when isShowPrivacyPolicy
        // returns false.
        if (!SharedPreferencesUtils.isShowPrivacyPolicy()) {
            UMConfigure.init(this, UMENG_APP_KEY, "google", UMConfigure.DEVICE_TYPE_PHONE, "");
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        }

        // Yandex and MyTracker start on every launch and are not gated by the privacy check that
        // Umeng uses.
        YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder(YANDEX_API_KEY).build();
        YandexMetrica.activate(this, config);
        YandexMetrica.enableActivityAutoTracking(this);

        MyTracker.initTracker(MY_TRACKER_SDK_KEY, this);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The new system locale is kept for "auto", then the app's own choice is applied again.
        LanguageUtils languageUtils = LanguageUtils.build(this);
        languageUtils.saveSystemCurrentLanguage(newConfig);
        languageUtils.onConfigurationChanged(this);
    }
}
