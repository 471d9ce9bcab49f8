/*
 * Stores the logged-in user in a LitePal table and keeps the first row in a static cache. getUser
 * loads that cache lazily. refreshUser and clearUser write to the table and reset the cache.
 * clearUser deletes every row, so the next read finds nothing. Login state means a non-empty
 * token.
 */
package com.raldevo.zy.db.helper;

import android.text.TextUtils;

import com.raldevo.zy.db.table.HeroUser;

import java.util.List;

import org.litepal.LitePal;

/**
 * 有关于用户的一些操作
 */
public final class UserUtils {

  private static HeroUser USER;

  private UserUtils() {
  }

  /**
   * 清除用户全部信息
   */
  public static void clearUser() {
    USER = null;
    LitePal.deleteAll(HeroUser.class);
  }

  /**
   * 更新user，保留已存在用户的token等信息
   *
   * @param data HeroUser
   */
  public static void refreshUser(HeroUser data) {
    // When a user is already stored, the incoming data keeps that user's email, token, unique id,
    // user name and rank. It then updates the existing row by id. Setting the cache to null
    // afterwards makes the next getUser read the saved row again.
    if (data == null) return;
    HeroUser user = getUser();
    if (user != null) {//之前用户已存在则进行更新操作
      data.setEmail(user.getEmail());
      data.setToken(user.getToken());
      data.setUniqueId(user.getUniqueId());
      data.setUserName(user.getUserName());
      data.setUserRank(user.getUserRank());
      data.saveOrUpdate("id = ?", user.getId() + "");
    } else {
      data.save();
    }
    USER = null;
  }

  public static HeroUser getUser() {
    if (USER == null) {
      List<HeroUser> all = LitePal.findAll(HeroUser.class);
      if (all != null && all.size() > 0) {
        USER = all.get(0);
      }
    }
    return USER;
  }

  public static String getToken() {
    USER = getUser();
    if (USER != null) {
      return USER.getToken();
    } else {
      return "";
    }
  }

  public static boolean isLogin() {
    return !TextUtils.isEmpty(getToken());
  }


}
