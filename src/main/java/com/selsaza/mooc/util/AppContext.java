/*
 * Keeps the Application and a list of live activities, ordered by when each was last resumed, fed
 * by lifecycle callbacks registered in init. Activities join on create, move to the end on resume
 * and leave on destroy, so the last entry is the one most recently brought to the front. init must
 * run first; before it, getAppContext returns null and the list stays empty.
 */
package com.selsaza.mooc.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局 Context 与当前最上层的 Activity
 */
public class AppContext {

    private static Application application;
    /**
     * The last element is the most recently resumed activity that has not been destroyed.
     */
    private static final List<Activity> activities = new ArrayList<>();

    public static void init(Application app) {
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Removing before adding keeps each activity in the list once while moving it to
                // the end.
                activities.remove(activity);
                activities.add(activity);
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
                activities.remove(activity);
            }
        });
    }

    public static Context getAppContext() {
        return application;
    }

    /**
     * Returns null when no activity is alive.
     */
    public static Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }
}
