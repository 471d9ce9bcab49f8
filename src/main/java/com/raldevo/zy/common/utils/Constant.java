/*
 * Holds app-wide string constants: Chinese and English web page locations for the terms of use and
 * the privacy policy, plus the tag used for log output.
 */
package com.raldevo.zy.common.utils;

public final class Constant {
    public static final String LETE_TERMS_OF_USE_LOCAL_ZH = "https://www.app-site.example/app_termsOfUse.html";
    public static final String LETE_TERMS_OF_USE_LOCAL_EN = "https://www.app-site.example/app_termsOfUse_en.html";
    public static final String LETE_PRIVACY_POLICY_LOCAL_ZH = "https://www.app-site.example/app_privacy.html";
    public static final String LETE_PRIVACY_POLICY_LOCAL_EN = "https://www.app-site.example/app_privacy_en.html";
    public static final String LOG_TAG = "RaldeVo.tag";
}
