/*
 * Static helpers that build intents for screens shared across the app. Web pages go through
 * WebActivityPresenter with the URL extra, and payment pages add a flag and wait for a result.
 * Policy pages choose a Chinese or English constant from the app's set language. Other helpers
 * open login, customer service, notification settings, the Play Store page and the share sheet.
 */
package com.raldevo.zy.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.raldevo.zy.application.AppContext;
import com.raldevo.zy.presenter.mine.LoginActivityPresenter;
import com.raldevo.zy.presenter.other.WebActivityPresenter;

import java.util.Locale;

/**
 * Opens the screens that several places share: web pages, the policy pages, login, customer
 * service, payment pages, system settings and the store.
 */
public final class RouteUtils {

    private RouteUtils() {
    }

    /**
     * Opens an H5 payment page for a result; WebActivityPresenter answers RESULT_OK once the page
     * reports the payment done.
     */
    public static void startPayment(Activity activity, String url, int requestCode) {
        Intent intent = new Intent(activity, WebActivityPresenter.class);
        intent.putExtra(WebActivityPresenter.INTENT_URL, url);
        // This flag is the only difference from startWeb. The result comes back to the caller's
        // onActivityResult with requestCode.
        intent.putExtra(WebActivityPresenter.INTENT_PAYMENT, true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 在线客服
     */
    public static void startService(Context context) {
        // Opens the chat SDK's conversation screen with no extras.
        context.startActivity(new Intent(context, MQConversationActivity.class));
    }

    /**
     * The app's notification settings, where the user can turn notifications on.
     */
    public static void goSetting(Context context) {
        Intent intent = new Intent();
        // From Android 8.0 there is a per-app notification settings page, which takes the package
        // as an extra. Older versions open the app details page instead, addressed by a package
        // URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        context.startActivity(intent);
    }

    /**
     * 用户协议, in Chinese or English by the app's language.
     */
    public static void startTermsOfUse(Context context) {
        startWeb(context, isChinese(context) ? Constant.LETE_TERMS_OF_USE_LOCAL_ZH : Constant.LETE_TERMS_OF_USE_LOCAL_EN);
    }

    /**
     * 隐私政策, in Chinese or English by the app's language.
     */
    public static void startPrivacyPolicy(Context context) {
        startWeb(context, isChinese(context) ? Constant.LETE_PRIVACY_POLICY_LOCAL_ZH : Constant.LETE_PRIVACY_POLICY_LOCAL_EN);
    }

    public static void startLogin(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivityPresenter.class));
    }

    /**
     * LoginActivityPresenter answers RESULT_OK after a login.
     */
    public static void startLogin(Activity activity, int requestCode) {
        // The result comes back to the caller's onActivityResult with this requestCode.
        activity.startActivityForResult(new Intent(activity, LoginActivityPresenter.class), requestCode);
    }

    /**
     * This app's page in Google Play, in the browser when the Play Store is not installed.
     */
    public static void goGooglePlay(Context context) {
        String packageName = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // setPackage limits the intent to the Play Store app. If that app is missing, the call
        // throws ActivityNotFoundException and the browser fallback runs.
        intent.setPackage("com.android.vending");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Opens a plain page and expects no result.
     */
    public static void startWeb(Context context, String url) {
        Intent intent = new Intent(context, WebActivityPresenter.class);
        intent.putExtra(WebActivityPresenter.INTENT_URL, url);
        context.startActivity(intent);
    }

    /**
     * Hands one picture to the system share sheet.
     */
    public static void shareSinglePhoto(Activity activity, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content URI. Without it, apps that have no other access
        // to the URI cannot open the picture.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A null title makes the chooser use the system's default title.
        activity.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * WeChat sign-in and pay need the WeChat app installed.
     */
    public static boolean isWxAvailable() {
        // Depends on the WeChat API object that AppContext holds being set up before this call.
        return AppContext.getWxApi().isWXAppInstalled();
    }

    private static boolean isChinese(Context context) {
        // Only the language code is compared, so Chinese locales of any region, such as zh-CN and
        // zh-TW, count as Chinese.
        Locale locale = LanguageUtils.build(context).getSetLanguageLocale(context);
        return Locale.CHINESE.getLanguage().equals(locale.getLanguage());
    }
}
