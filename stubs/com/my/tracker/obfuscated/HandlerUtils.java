// Stand-in for the MyTracker SDK (com.my.tracker), not served by any registry here: posts work to the main thread or to one background thread.
package com.my.tracker.obfuscated;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class HandlerUtils {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static final ExecutorService background = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "tracker-background");
        thread.setDaemon(true);
        return thread;
    });

    private HandlerUtils() {
    }

    public static void postToMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void postToBackground(Runnable runnable) {
        background.execute(runnable);
    }
}
