// Stand-in for the Yandex AppMetrica SDK (com.yandex.metrica): the served SDK refuses the app's placeholder
// API key, so analytics is a plain stand-in here that keeps what it is sent in memory.
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class YandexMetrica {

    /** Events reported so far, as "name json". */
    public static final List<String> EVENTS = new ArrayList<>();
    /** Revenues reported so far, by any reporter. */
    public static final List<Revenue> REVENUES = new ArrayList<>();

    private static YandexMetricaConfig config;

    private YandexMetrica() {
    }

    public static void activate(Context context, YandexMetricaConfig yandexConfig) {
        config = yandexConfig;
    }

    public static void enableActivityAutoTracking(Application application) {
    }

    public static void reportEvent(String eventName, String eventJson) {
        EVENTS.add(eventName + " " + eventJson);
    }

    public static IReporter getReporter(Context context, String apiKey) {
        return REVENUES::add;
    }
}
