// Stand-in for JPush (cn.jpush.android), not served by any registry here: the push service is not rebuilt; alias, tags and badge are only kept in memory.
package cn.jpush.android.api;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The last values set stay in these static fields, so a test can read them.
 */
public class JPushInterface {

    public static boolean initialized;
    public static String alias;
    public static Set<String> tags = new LinkedHashSet<>();
    public static int badgeNumber;

    private JPushInterface() {
    }

    public static void init(Context context) {
        initialized = true;
    }

    /**
     * Stores the alias at once and fires no onAliasOperatorResult, unlike JPush, which sets it
     * through its servers.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        JPushInterface.tags = new LinkedHashSet<>(tags);
    }

    public static void cleanTags(Context context, int sequence) {
        tags = new LinkedHashSet<>();
    }

    public static void setBadgeNumber(Context context, int number) {
        badgeNumber = number;
    }
}
