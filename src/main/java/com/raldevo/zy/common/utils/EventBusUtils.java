/*
 * Static wrappers around the default EventBus. register and unregister check the current state
 * first, because registering the same object twice directly on the bus throws.
 */
package com.raldevo.zy.common.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's events all go through the default EventBus.
 */
public final class EventBusUtils {

    private EventBusUtils() {
    }

    /**
     * Registering twice is ignored, so init may call this again safely.
     */
    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    /**
     * Unregistering an object that was never registered is skipped without effect.
     */
    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /**
     * The default bus delivers the event to the subscribers registered for its class.
     */
    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
