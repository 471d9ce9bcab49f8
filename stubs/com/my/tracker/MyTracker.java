// Stand-in for the MyTracker SDK (com.my.tracker), not served by any registry here: events are kept in memory; initTracker starts the session tracking of obfuscated.ActivityHandler.
package com.my.tracker;

import android.app.Application;

import com.my.tracker.obfuscated.ActivityHandler;
import com.my.tracker.obfuscated.SessionTracker;
import com.my.tracker.obfuscated.TrackerConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What was tracked stays in these static fields, so a test can read it.
 */
public final class MyTracker {

    /**
     * The names of the events tracked by trackEvent, oldest first, and their parameters at the same index.
     */
    public static final List<String> eventNames = new ArrayList<>();
    public static final List<Map<String, String>> eventParams = new ArrayList<>();
    public static String loginUserId;
    public static String registrationUserId;
    public static SessionTracker sessionTracker;

    private MyTracker() {
    }

    /**
     * Creates the activity handler for the application and registers it for activity starts and stops.
     */
    public static void initTracker(String sdkKey, Application application) {
        // sdkKey is ignored in this stub, which sends nothing anywhere; MyTracker uses the key to
        // send events to its servers.
        sessionTracker = new SessionTracker();
        ActivityHandler.create(sessionTracker, new TrackerConfig(), application).registerLifecycle();
    }

    public static void trackEvent(String name, Map<String, String> params) {
        eventNames.add(name);
        eventParams.add(new HashMap<>(params));
    }

    public static void trackLoginEvent(String userId) {
        loginUserId = userId;
    }

    public static void trackRegistrationEvent(String userId) {
        registrationUserId = userId;
    }
}
