/*
 * Turns activity start and stop callbacks into session and buffering events for SessionTracker. It
 * keeps a set of started activities, and only the change from none to one started activity, or
 * from one to none, has any effect. On the first start it may open a new session, and it arms a
 * main-thread timeout whose tick ends the session and re-arms a full buffer period. On the last
 * stop it cancels the timer and stores the stop time in the background. registerLifecycle must run
 * before callbacks arrive, and postActivityStarted feeds in an activity that was already started.
 */
package com.my.tracker.obfuscated;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 负责App生命周期恢复和暂停事件
 */
public final class ActivityHandler {
    final SessionTracker sessionTracker;
    final TrackerConfig config;
    /**
     * Weak keys let an activity drop out once it is garbage-collected, so the map never holds a
     * stopped activity in memory.
     */
    final Map<Activity, Boolean> startedActivities;
    final Application application;
    final Handler handler;
    /**
     * True while a buffer timeout is armed; resetBuffering and timeoutTask do nothing when it is
     * false.
     */
    final AtomicBoolean bufferingActive;
    // 最后一个Activity停止的时间戳
    long lastStopTime;
    /**
     * Wall-clock millis at which the current buffer period ends, read on the next first start to
     * resume only the remaining time.
     */
    long bufferEndTime;
    final Runnable timeoutTask;
    final Runnable bufferTask;
    final Runnable persistStopTask;

    private ActivityHandler(final SessionTracker sessionTracker,
                            final TrackerConfig config,
                            final Application application) {
        startedActivities = new WeakHashMap<Activity, Boolean>();
        handler = HandlerUtils.mainHandler;
        bufferingActive = new AtomicBoolean();
        lastStopTime = 0;
        bufferEndTime = 0;
        this.sessionTracker = sessionTracker;
        this.config = config;
        this.application = application;

        timeoutTask = new Runnable() {
            @Override
            public void run() {
                if (bufferingActive.get()) {
                    onBufferTimeout();
                }
            }
        };

        bufferTask = new Runnable() {
            @Override
            public void run() {
                startBuffering(TimeUtils.toMillis(config.getBufferPeriod()));
            }
        };

        persistStopTask = new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread and reads lastStopTime, which onActivityStopped2 set
                // just before posting this task.
                StorageUtils.getInstance(application).storeStopTime(TimeUtils.fromMillis(lastStopTime));
            }
        };
    }

    public static ActivityHandler create(SessionTracker sessionTracker,
                                         TrackerConfig config,
                                         Application application){
        return new ActivityHandler(sessionTracker, config, application);
    }

    /**
     * Called after each timeout tick; it restarts the full buffer period only while buffering is
     * still active.
     */
    public void resetBuffering() {
        if (!bufferingActive.get()) {
            return;
        }

        HandlerUtils.postToMain(bufferTask);
    }

    public void postActivityStarted(final Activity activity) {
        HandlerUtils.postToMain(new Runnable() {
            @Override
            public void run() {
                onActivityStarted2(activity);
            }
        });
    }

    public void registerLifecycle(){
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleListener());
    }

    void onBufferTimeout() {
        Logger.debug("ActivityHandler: timer tick for buffering period");
        //结束当前session
        sessionTracker.endSession();
        resetBuffering();
    }

    void startBuffering(long timerInterval) {
        // Removing the pending tick first keeps at most one timeout queued.
        handler.removeCallbacks(timeoutTask);
        bufferingActive.set(true);
        handler.postDelayed(timeoutTask, timerInterval);
        bufferEndTime = System.currentTimeMillis() + timerInterval;
    }

    void onActivityStopped2(Activity activity) {
        // remove returns null for an activity never recorded, so a stop without a matching start
        // is ignored, and only the last stop goes on.
        if (startedActivities.remove(activity) != null && startedActivities.isEmpty()) {
            bufferingActive.set(false);
            handler.removeCallbacks(timeoutTask);
            lastStopTime = System.currentTimeMillis();
            // always save stop time
            HandlerUtils.postToBackground(persistStopTask);
        }
    }

    /**
     * The put returns non-null for a repeated start, and a size above one means another activity
     * was already started, so only the first visible activity goes on.
     */
    void onActivityStarted2(Activity activity) {
        // validate new activity
        if (startedActivities.put(activity, true) != null
                || startedActivities.size() > 1) {
            return;
        }

        long startedTime = System.currentTimeMillis();
        // Example: a timeout of 30000 ms and a stop 45000 ms ago open a new session; with
        // lastStopTime still 0, the gap is the whole epoch time.
        if (config.isSessionTrackingEnabled()
                && startedTime - lastStopTime >= TimeUtils.toMillis(config.getSessionTimeout())) {
            //开启新session
            sessionTracker.startNewSession();
            startBuffering(TimeUtils.toMillis(config.getBufferPeriod()));
            return;
        }
        // 计算剩下时间
        long waitBufferTime = bufferEndTime - startedTime;
        if (waitBufferTime > 0) {
            startBuffering(waitBufferTime);
        } else {
            // The flag must be set first, or resetBuffering inside onBufferTimeout would return
            // early and leave no timer armed.
            bufferingActive.set(true);
            onBufferTimeout();
        }
    }

    /**
     * Forwards only the started and stopped callbacks; all other lifecycle events are ignored.
     */
    private final class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            onActivityStarted2(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            onActivityStopped2(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }
}
