/*
 * Singleton that turns the language choice saved through SharedPreferencesUtils into a Locale.
 * setLocal applies it to a wrapped Context, and setApplicationLanguage applies it to the
 * application's Resources. For the "auto" choice it uses systemCurrentLocal, which starts as
 * Locale.CHINESE and changes only through a saveSystemCurrentLanguage overload, so callers capture
 * the system locale before relying on "auto".
 */
package com.raldevo.zy.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.DisplayMetrics;

import com.raldevo.zy.R;

import java.util.Locale;

public final class LanguageUtils {

    private static LanguageUtils languageUtils;
    /**
     * Maps each stored language tag to its display label. Only the "auto" label is localized, read
     * from the context given to the first build call.
     */
    private final ArrayMap<String, String> map;
    private Locale systemCurrentLocal = Locale.CHINESE;

    private LanguageUtils(Context context) {
        map = new ArrayMap<>();
        map.put("auto", context.getString(R.string.auto));
        map.put("zh", "中文简体");
        map.put("zh_tw", "中文繁體");
        map.put("en", "English");
    }

    /**
     * Only the context passed on the first call is used; later contexts are ignored.
     */
    public static LanguageUtils build(Context context) {
        if (languageUtils == null) {
            synchronized (LanguageUtils.class) {
                if (languageUtils == null) {
                    languageUtils = new LanguageUtils(context);
                }
            }
        }
        return languageUtils;
    }

    public String getLanguageByTag(String tag) {
        // Returns null for a tag that is not in the map.
        return map.get(tag);
    }

    public Locale getSetLanguageLocale(Context context) {
        Locale locale;
        switch (SharedPreferencesUtils.getLanguageType(context)) {
            case "auto":
                //跟随系统语言时，使用保存的系统语言systemCurrentLocal
                locale = getSystemCurrentLocal();
                break;
            case "zh":
                locale = Locale.CHINA;
                break;
            case "zh_tw":
                locale = Locale.TAIWAN;
                break;
            case "en":
                locale = Locale.ENGLISH;
                break;
            // Unknown saved values fall back to English.
            default:
                locale = Locale.ENGLISH;
        }
        return locale;
    }

    public Context setLocal(Context context) {
        // Returns a new Context with the chosen locale and also sets the JVM default locale. The
        // passed context is unchanged, so the caller must use the returned one.
        return updateResources(context, getSetLanguageLocale(context));
    }

    public void setApplicationLanguage(Context context) {
        Context applicationContext = context.getApplicationContext();
        Resources resources = applicationContext.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        Locale targetLocale = getSetLanguageLocale(context);
        // The locale field is set on every version. From API 24 the locale list and the
        // process-wide LocaleList default are set as well, and updateConfiguration then pushes the
        // change into the application Resources.
        config.locale = targetLocale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(targetLocale);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);
            applicationContext.createConfigurationContext(config);
            Locale.setDefault(targetLocale);
        }
        resources.updateConfiguration(config, dm);
    }

    public void onConfigurationChanged(Context context) {
        // Reapplies the saved language to both the given context and the application resources.
        setLocal(context);
        setApplicationLanguage(context);
    }

    private Context updateResources(Context context, Locale locale) {
        Locale.setDefault(locale);
        Resources res = context.getResources();
        // Copies the current configuration so that only the locale differs from the base context.
        Configuration configuration = new Configuration(res.getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    public Locale getSystemLocal(Configuration newConfig) {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 the first entry of the locale list is the primary locale. Earlier
            // versions carry a single locale field.
            locale = newConfig.getLocales().get(0);
        } else {
            locale = newConfig.locale;
        }
        return locale;
    }

    public Locale getSystemLocal() {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        return locale;
    }

    public boolean isSimplified() {
        Locale locale = getSystemLocal();
        // Builds "language_country" in lower case; for example, zh with CN gives "zh_cn". Display
        // names are checked as a further match for Simplified Chinese labels.
        String currentLocale = (locale.getLanguage() + "_" + locale.getCountry()).toLowerCase();
        String currentLocaleName = locale.getDisplayName();
        return TextUtils.equals(currentLocale, "zh_cn")
                || currentLocaleName.contains("简体中文")
                || currentLocaleName.contains("简体");
    }

    public boolean isChina() {
        Locale locale = getSystemLocal();
        String currentLocale = (locale.getLanguage() + "_" + locale.getCountry()).toLowerCase();
        String currentLocaleName = locale.getDisplayName();
        // True for the mainland, Hong Kong or Taiwan Chinese codes, or for a display name
        // containing a Simplified or Traditional Chinese label.
        return TextUtils.equals(currentLocale, "zh_cn")
                || TextUtils.equals(currentLocale, "zh_hk")
                || TextUtils.equals(currentLocale, "zh_tw")
                || TextUtils.equals(currentLocale, "zh")
                || currentLocaleName.contains("简体中文")
                || currentLocaleName.contains("繁体中文")
                || currentLocaleName.contains("繁体")
                || currentLocaleName.contains("简体");
    }

    public void saveSystemCurrentLanguage(Configuration newConfig) {
        // Stores the system locale from a changed configuration, so a later "auto" lookup follows
        // it.
        this.systemCurrentLocal = getSystemLocal(newConfig);
    }

    public void saveSystemCurrentLanguage() {
        this.systemCurrentLocal = getSystemLocal();
    }

    public Locale getSystemCurrentLocal() {
        return systemCurrentLocal;
    }
}
