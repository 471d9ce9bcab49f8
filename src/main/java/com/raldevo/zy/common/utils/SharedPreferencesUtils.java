/*
 * Reads and writes the app's small persisted settings: language, privacy-policy prompt, selected
 * city, device-added flag and login count. Each setter uses apply, so the disk write happens
 * asynchronously, but later reads in the same process see the new value at once.
 */
package com.raldevo.zy.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.raldevo.zy.application.AppContext;

public class SharedPreferencesUtils {
  private SharedPreferencesUtils() {
  }

  /**
   * Every setting here lives in the one "raldevo_sys" file, and both overloads must keep the same
   * name.
   */
  public static SharedPreferences getSysSharedPreferences() {
    return AppContext.getContext().getSharedPreferences("raldevo_sys", Context.MODE_PRIVATE);
  }

  public static SharedPreferences getSysSharedPreferences(Context context) {
    return context.getSharedPreferences("raldevo_sys", Context.MODE_PRIVATE);
  }

  public static String getLanguageType(Context context) {
    // Defaults to "auto" until setLanguageType stores a value.
    return getSysSharedPreferences(context).getString("language_type", "auto");
  }
  public static void setLanguageType(String languageType){
    getSysSharedPreferences().edit().putString("language_type",languageType).apply();
  }
  public static boolean isShowPrivacyPolicy(){
    // Stays true until finishPrivacyPolicy runs once; after that the flag stays false.
    return getSysSharedPreferences().getBoolean("show_privacy_policy",true);
  }
  public static void finishPrivacyPolicy() {
    getSysSharedPreferences().edit().putBoolean("show_privacy_policy",false).apply();
  }

  public static void setSelectCity(long id) {
    getSysSharedPreferences().edit().putLong("select_city_id",id).apply();
  }

  public static long getSelectCity() {
    // Returns 4 when no city has been saved.
    return getSysSharedPreferences().getLong("select_city_id",4);
  }

  public static boolean isAddDevice() {
    return getSysSharedPreferences().getBoolean("add_device",false);
  }

  public static void finishAddDevice() {
    getSysSharedPreferences().edit().putBoolean("add_device",true).apply();
  }


  public static int getLoginCount() {
    return getSysSharedPreferences().getInt("login_count",0);
  }
  public static void addLoginCount(){
    // Reads the current value and stores one more, so the first call saves 1.
    getSysSharedPreferences().edit().putInt("login_count",getLoginCount()+1).apply();
  }
}
