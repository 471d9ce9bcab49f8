/*
 * Lazily created singleton that receives the results of JPush tag, alias and mobile-number
 * operations and only writes each message to the log under Constant.LOG_TAG. It stores nothing,
 * retries nothing and never uses the Context it is given.
 */
package com.raldevo.zy.common.utils;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushMessage;

/**
 * Receives the results of the JPush tag and alias calls (LoginHelper makes them) that PushReceiver
 * hands on, and logs them.
 */
public final class TagAliasOperatorHelper {

    private static TagAliasOperatorHelper helper;

    private TagAliasOperatorHelper() {
    }

    public static TagAliasOperatorHelper getInstance() {
        if (helper == null) {
            synchronized (TagAliasOperatorHelper.class) {
                // The null check is repeated inside the lock, so a thread that was waiting on the
                // lock does not build a second instance.
                if (helper == null) {
                    helper = new TagAliasOperatorHelper();
                }
            }
        }
        return helper;
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // The logged text is whatever JPushMessage's toString produces.
        Log.i(Constant.LOG_TAG, "[onTagOperatorResult] " + jPushMessage);
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.i(Constant.LOG_TAG, "[onCheckTagOperatorResult] " + jPushMessage);
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.i(Constant.LOG_TAG, "[onAliasOperatorResult] " + jPushMessage);
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.i(Constant.LOG_TAG, "[onMobileNumberOperatorResult] " + jPushMessage);
    }
}
