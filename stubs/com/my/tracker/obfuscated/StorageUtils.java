// Stand-in for the MyTracker SDK (com.my.tracker), not served by any registry here: keeps the tracker's values in the app's shared preferences.
package com.my.tracker.obfuscated;

import android.content.Context;
import android.content.SharedPreferences;

public final class StorageUtils {

    private static final String PREFERENCES_NAME = "mytracker_prefs";
    private static final String KEY_STOP_TIME = "stop_time";

    private final SharedPreferences preferences;

    private StorageUtils(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Not cached, so a new application (as in each Robolectric test) gets its own preferences.
     */
    public static StorageUtils getInstance(Context context) {
        return new StorageUtils(context);
    }

    /**
     * @param stopTime the time the app last went to the background, in seconds
     */
    public void storeStopTime(long stopTime) {
        preferences.edit().putLong(KEY_STOP_TIME, stopTime).apply();
    }
}
