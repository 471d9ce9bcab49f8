// Stand-in for EasyFloat (com.zj.easyfloat), not served by any registry here: puts one float view into the content of every started activity outside the black list.
package com.zj.easyfloat;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * show(activity) adds the float to that activity at once and, the first time for an application,
 * registers activity callbacks that add it to each activity as it starts. The listener is called
 * with every float view added.
 */
public final class EasyFloat {

    public static final EasyFloat INSTANCE = new EasyFloat();

    private int layoutId;
    private FrameLayout.LayoutParams layoutParams;
    private List<Class<?>> blackList = new ArrayList<>();
    private Function1<? super View, Unit> listener;
    private Application registeredApplication;
    /**
     * The float view of each activity that has one; weak keys let finished activities go.
     */
    private final Map<Activity, View> floatViews = new WeakHashMap<>();

    private EasyFloat() {
    }

    public EasyFloat layout(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public EasyFloat layoutParams(FrameLayout.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
        return this;
    }

    public EasyFloat blackList(List<Class<?>> blackList) {
        this.blackList = blackList;
        return this;
    }

    public EasyFloat listener(Function1<? super View, Unit> listener) {
        this.listener = listener;
        return this;
    }

    public void show(Activity activity) {
        Application application = activity.getApplication();
        if (registeredApplication != application) {
            registeredApplication = application;
            application.registerActivityLifecycleCallbacks(new FloatLifecycleCallbacks());
        }
        addFloat(activity);
    }

    private void addFloat(Activity activity) {
        if (blackList.contains(activity.getClass()) || floatViews.containsKey(activity)) {
            return;
        }
        FrameLayout content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        View view = LayoutInflater.from(activity).inflate(layoutId, content, false);
        content.addView(view, layoutParams != null ? new FrameLayout.LayoutParams(layoutParams) : view.getLayoutParams());
        floatViews.put(activity, view);
        if (listener != null) {
            listener.invoke(view);
        }
    }

    private final class FloatLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            addFloat(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            floatViews.remove(activity);
        }
    }
}
