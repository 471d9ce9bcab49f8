/*
 * Keeps login state and push registration in step. On login the user is saved through UserUtils, a
 * LoginIn event is posted, and the JPush alias and tags are set. On logout a LoginOut event is
 * posted, cached user data is cleared, and the tags are replaced with logged-out ones before the
 * alias is deleted.
 */
package com.raldevo.zy.common.utils;

import cn.jpush.android.api.JPushInterface;

import com.raldevo.zy.application.AppContext;
import com.raldevo.zy.bean.event.login.LoginIn;
import com.raldevo.zy.bean.event.login.LoginOut;
import com.raldevo.zy.db.helper.UserUtils;
import com.raldevo.zy.db.table.HeroUser;

import java.util.LinkedHashSet;
import java.util.Set;

public final class LoginHelper {

    /**
     * Fixed sequence numbers passed with each JPush call: alias calls share one value and tag
     * calls use the other.
     */
    private static final int JPUSH_ALIAS_SEQUENCE = 1;
    private static final int JPUSH_TAG_SEQUENCE = 2;

    /**
     * 登录成功，更新数据库和发送LoginIn、JPush设置别名标签登录
     */
    public static void loginSucceed(HeroUser heroUser) {
        // The user must be saved first, because loginTag reads the rank back through
        // UserUtils.getUser.
        UserUtils.refreshUser(heroUser);
        EventBusUtils.post(new LoginIn(false));
        JPushInterface.setAlias(AppContext.getContext(), JPUSH_ALIAS_SEQUENCE, heroUser.getUniqueId());//设置别名
        loginTag();
    }

    /**
     * 注册后登录成功，更新数据库和发送LoginIn、JPush设置别名标签登录
     */
    public static void loginSucceedForRegister(HeroUser heroUser) {
        UserUtils.refreshUser(heroUser);
        // Same as loginSucceed, except that the LoginIn event carries true.
        EventBusUtils.post(new LoginIn(true));
        JPushInterface.setAlias(AppContext.getContext(), JPUSH_ALIAS_SEQUENCE, heroUser.getUniqueId());//设置别名
        loginTag();
    }

    /**
     * 退出登录
     */
    public static void loginOut() {
        // The event is posted before the user is cleared, so listeners may still read the old
        // user.
        EventBusUtils.post(new LoginOut());
        DataCache.userInfo = null;//清除缓存的用户信息
        UserUtils.clearUser();
        loginOutTag();
        JPushInterface.deleteAlias(AppContext.getContext(), JPUSH_ALIAS_SEQUENCE);//删除别名退出时
    }

    /**
     * 登录标签
     */
    public static void loginTag() {
        // Clears the tags, then sets a fixed set; for example, rank 3 gives the logged-in label,
        // "android" and "Level_3".
        JPushInterface.cleanTags(AppContext.getContext(), JPUSH_TAG_SEQUENCE);//清除所有自定义标签
        Set<String> tags = new LinkedHashSet<>();
        tags.add("登录用户");
        tags.add("android");
        tags.add("Level_" + UserUtils.getUser().getUserRank());
        JPushInterface.setTags(AppContext.getContext(), JPUSH_TAG_SEQUENCE, tags);//设置自定义标签
    }

    /**
     * 退出标签
     */
    public static void loginOutTag() {
        JPushInterface.cleanTags(AppContext.getContext(), JPUSH_TAG_SEQUENCE);//清除所有自定义标签
        Set<String> tags = new LinkedHashSet<>();
        tags.add("未登录用户");
        tags.add("android");
        tags.add("Level_0");
        JPushInterface.setTags(AppContext.getContext(), JPUSH_TAG_SEQUENCE, tags);//设置自定义标签
    }
}
