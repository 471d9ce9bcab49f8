// Stand-in for the MyTracker SDK (com.my.tracker), not served by any registry here: converts between the config's seconds and millis.
package com.my.tracker.obfuscated;

public final class TimeUtils {

    private TimeUtils() {
    }

    public static long toMillis(int seconds) {
        return seconds * 1000L;
    }

    public static long fromMillis(long millis) {
        return millis / 1000L;
    }
}
