// Stand-in for the MyTracker SDK (com.my.tracker), not served by any registry here: the start and end of the current session, kept in memory.
package com.my.tracker.obfuscated;

public class SessionTracker {

    /**
     * Wall-clock millis of the last session start and end; sessionCount counts the starts.
     */
    public long sessionStartTime;
    public long sessionEndTime;
    public int sessionCount;

    public void startNewSession() {
        sessionStartTime = System.currentTimeMillis();
        sessionCount++;
        Logger.debug("SessionTracker: new session started");
    }

    public void endSession() {
        sessionEndTime = System.currentTimeMillis();
        Logger.debug("SessionTracker: session ended");
    }
}
