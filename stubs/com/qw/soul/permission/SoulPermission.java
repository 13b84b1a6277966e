// Stand-in for com.qw.soul.permission.SoulPermission (the SoulPermission library, not served by
// any Maven repository). Written from the app's callers: checks each permission with Android's
// permission API and, for those not yet granted, asks through the top activity (a headless
// fragment calls requestPermissions and receives the result), then calls back granted or denied.
package com.qw.soul.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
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
            listener.onAllPermissionOk(toPermissions(context, names, true));
            return;
        }
        if (activity == null || activity.isFinishing()) {
            listener.onPermissionDenied(toPermissions(context, denied.toArray(new String[0]), false));
            return;
        }
        final String[] request = denied.toArray(new String[0]);
        Runnable start = new Runnable() {
            @Override
            public void run() {
                RequestFragment fragment = new RequestFragment();
                fragment.permissions = request;
                fragment.allPermissions = names;
                fragment.listener = listener;
                FragmentManager manager = activity.getFragmentManager();
                manager.beginTransaction().add(fragment, RequestFragment.TAG).commitAllowingStateLoss();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            start.run();
        } else {
            new Handler(Looper.getMainLooper()).post(start);
        }
    }

    static Permission[] toPermissions(Context context, String[] names, boolean granted) {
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

    /** Asks for the permissions once it is attached and reports the answer to the listener. */
    public static class RequestFragment extends Fragment {

        static final String TAG = "soul_permission_request";
        private static final int REQUEST_CODE = 0x50;

        String[] permissions;
        String[] allPermissions;
        CheckRequestPermissionsListener listener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // recreated by the system without a request: nothing to ask
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
            if (requestCode != REQUEST_CODE || listener == null) {
                return;
            }
            List<Permission> refused = new ArrayList<>();
            for (int i = 0; i < names.length; i++) {
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    refused.add(new Permission(names[i], PackageManager.PERMISSION_DENIED));
                }
            }
            CheckRequestPermissionsListener l = listener;
            listener = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (refused.isEmpty() && names.length > 0) {
                l.onAllPermissionOk(toPermissions(getActivity(), allPermissions, true));
            } else {
                if (refused.isEmpty()) {
                    // the request was interrupted: nothing was granted
                    for (String name : permissions) {
                        refused.add(new Permission(name, PackageManager.PERMISSION_DENIED));
                    }
                }
                l.onPermissionDenied(refused.toArray(new Permission[0]));
            }
        }
    }
}
