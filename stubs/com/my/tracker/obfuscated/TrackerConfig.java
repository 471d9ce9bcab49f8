// Stand-in for the MyTracker SDK (com.my.tracker), not served by any registry here: the session settings, in seconds.
package com.my.tracker.obfuscated;

public class TrackerConfig {

    /**
     * A start this long after the last stop begins a new session.
     */
    private static final int SESSION_TIMEOUT_SECONDS = 30;
    /**
     * While in the foreground, the session is ended and a new buffer period begun this often.
     */
    private static final int BUFFER_PERIOD_SECONDS = 900;

    public boolean isSessionTrackingEnabled() {
        return true;
    }

    public int getSessionTimeout() {
        return SESSION_TIMEOUT_SECONDS;
    }

    public int getBufferPeriod() {
        return BUFFER_PERIOD_SECONDS;
    }
}
