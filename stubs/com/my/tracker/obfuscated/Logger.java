// Stand-in for the MyTracker SDK (com.my.tracker), not served by any registry here: the tracker's debug log.
package com.my.tracker.obfuscated;

import android.util.Log;

public final class Logger {

    private static final String TAG = "MyTracker";

    private Logger() {
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
