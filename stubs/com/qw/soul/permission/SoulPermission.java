// Stand-in for com.qw.soul.permission.SoulPermission (the SoulPermission library, not served by
// any Maven repository). Written from the app's callers: checks each permission with Android's
// permission API; for those not yet granted it asks through the top activity's
// requestPermissions and, when that activity is resumed again (the system's permission dialog
// has closed), checks once more and calls back granted or denied.
package com.qw.soul.permission;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SoulPermission {

    private static final int REQUEST_CODE = 0x50;

    private static final SoulPermission INSTANCE = new SoulPermission();

    private SoulPermission() {
    }

    public static SoulPermission getInstance() {
        return INSTANCE;
    }

    public void checkAndRequestPermissions(Permissions permissions, final CheckRequestPermissionsListener listener) {
        final Activity activity = topActivity();
        Context context = activity != null ? activity : application();
        final String[] names = permissions.getPermissionNames();
        List<String> denied = new ArrayList<>();
        for (String name : names) {
            if (ContextCompat.checkSelfPermission(context, name) != PackageManager.PERMISSION_GRANTED) {
                denied.add(name);
            }
        }
        if (denied.isEmpty()) {
            listener.onAllPermissionOk(toPermissions(names, true));
            return;
        }
        if (activity == null || activity.isFinishing()) {
            listener.onPermissionDenied(toPermissions(denied.toArray(new String[0]), false));
            return;
        }
        final String[] request = denied.toArray(new String[0]);
        Runnable start = new Runnable() {
            @Override
            public void run() {
                activity.getApplication().registerActivityLifecycleCallbacks(
                        new PendingRequest(activity, names, listener));
                activity.requestPermissions(request, REQUEST_CODE);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            start.run();
        } else {
            new Handler(Looper.getMainLooper()).post(start);
        }
    }

    static Permission[] toPermissions(String[] names, boolean granted) {
        Permission[] result = new Permission[names.length];
        for (int i = 0; i < names.length; i++) {
            result[i] = new Permission(names[i], granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        }
        return result;
    }

    /** The resumed activity of this process (the last one if none is resumed), from ActivityThread. */
    private static Activity topActivity() {
        try {
            Object thread = activityThread();
            Field field = thread.getClass().getDeclaredField("mActivities");
            field.setAccessible(true);
            Map<?, ?> records = (Map<?, ?>) field.get(thread);
            Activity last = null;
            for (Object record : records.values()) {
                Field activityField = record.getClass().getDeclaredField("activity");
                activityField.setAccessible(true);
                Activity activity = (Activity) activityField.get(record);
                if (activity == null || activity.isFinishing()) {
                    continue;
                }
                Field pausedField = record.getClass().getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(record)) {
                    return activity;
                }
                last = activity;
            }
            return last;
        } catch (Exception e) {
            return null;
        }
    }

    private static Context application() {
        try {
            Object thread = activityThread();
            Method method = thread.getClass().getMethod("getApplication");
            return (Context) method.invoke(thread);
        } catch (Exception e) {
            throw new IllegalStateException("no application", e);
        }
    }

    private static Object activityThread() throws Exception {
        Class<?> cls = Class.forName("android.app.ActivityThread");
        return cls.getMethod("currentActivityThread").invoke(null);
    }

    /** Waits for the asking activity to come back, then reports what the user granted. */
    private static class PendingRequest implements Application.ActivityLifecycleCallbacks {

        private final Activity activity;
        private final String[] names;
        private final CheckRequestPermissionsListener listener;
        private boolean paused;

        PendingRequest(Activity activity, String[] names, CheckRequestPermissionsListener listener) {
            this.activity = activity;
            this.names = names;
            this.listener = listener;
        }

        @Override
        public void onActivityPaused(Activity a) {
            if (a == activity) {
                paused = true;
            }
        }

        @Override
        public void onActivityResumed(Activity a) {
            if (a == activity && paused) {
                finish();
            }
        }

        @Override
        public void onActivityDestroyed(Activity a) {
            if (a == activity) {
                finish();
            }
        }

        /**
         * This stub learns the outcome by checking each permission again with checkSelfPermission
         * once the activity resumes or is destroyed, unlike the library, which takes the grant
         * results from onRequestPermissionsResult of a fragment it adds to the activity.
         */
        private void finish() {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            List<String> refused = new ArrayList<>();
            for (String name : names) {
                if (ContextCompat.checkSelfPermission(activity, name) != PackageManager.PERMISSION_GRANTED) {
                    refused.add(name);
                }
            }
            if (refused.isEmpty()) {
                listener.onAllPermissionOk(toPermissions(names, true));
            } else {
                listener.onPermissionDenied(toPermissions(refused.toArray(new String[0]), false));
            }
        }

        @Override
        public void onActivityCreated(Activity a, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity a) {
        }

        @Override
        public void onActivityStopped(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle outState) {
        }
    }
}
