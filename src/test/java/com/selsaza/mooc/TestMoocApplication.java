package com.selsaza.mooc;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The app as the tests run it (named in robolectric.properties): when a test ends, Robolectric terminates the
 * application, and the activities of that test that are still alive are destroyed then, newest first, as a
 * user's closed screens are. So no screen of one test still observes process-wide keys (LiveDataBus), takes
 * IM messages or holds a click back in the next one.
 */
public class TestMoocApplication extends MoocApplication {

    private final List<Activity> created = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                created.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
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
                created.remove(activity);
            }
        });
    }

    @Override
    public void onTerminate() {
        Robo.settle();
        while (!created.isEmpty()) {
            Robo.destroy(created.remove(created.size() - 1));
        }
        super.onTerminate();
    }
}
