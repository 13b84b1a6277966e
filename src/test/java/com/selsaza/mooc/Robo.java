package com.selsaza.mooc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selsaza.mooc.util.SerialExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.ApiServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app under Robolectric as a user would: starts activities the app starts, finds views by id
 * name (in the activity or its latest dialog), clicks, types, and lets time and network replies pass.
 * Used by the start class and the tests.
 */
public final class Robo {

    private Robo() {
    }

    /**
     * Runs main-looper work until every request to the server stand-in has been answered and its
     * callbacks have run, uploads queued on the app's SerialExecutor included (at most about 10 s).
     */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 2000 && (ApiServer.pending() > 0 || uploading()); i++) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * True while the app's upload queue has a file in hand: SerialExecutor starts each upload's request on
     * its own thread (so it isn't pending yet right after a click) and lets go only in the request's callback.
     */
    private static boolean uploading() {
        SerialExecutor executor = SerialExecutor.getInstance();
        synchronized (executor) {
            try {
                Field active = SerialExecutor.class.getDeclaredField("active");
                active.setAccessible(true);
                return active.get(executor) != null;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets {@code millis} of app time pass (delays, count-downs), then settles. */
    public static void waitFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    /**
     * Holds the app's requests whose path contains {@code part} until the returned latch is counted down
     * (or 10 s pass), so a screen can end before its reply arrives. Count it down before settling.
     */
    public static java.util.concurrent.CountDownLatch hold(String part) {
        java.util.concurrent.CountDownLatch latch = new java.util.concurrent.CountDownLatch(1);
        com.lzy.okgo.OkGo okGo = com.lzy.okgo.OkGo.getInstance();
        okGo.setOkHttpClient(okGo.getOkHttpClient().newBuilder().addInterceptor(chain -> {
            if (chain.request().url().encodedPath().contains(part)) {
                try {
                    latch.await(10, java.util.concurrent.TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            return chain.proceed(chain.request());
        }).build());
        return latch;
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        turnFor(cls);
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        started.add(new java.lang.ref.WeakReference<Activity>(activity));
        settle();
        return activity;
    }

    /** The application whose device was turned sideways here (each test has its own), or null. */
    private static Object turnedIn;

    /**
     * As a user turns a phone: sideways for an activity whose manifest asks for landscape (a classroom), upright
     * again for one that asks nothing once it is in front again.
     */
    private static void turnFor(Class<? extends Activity> cls) {
        try {
            int asked = RuntimeEnvironment.getApplication().getPackageManager()
                    .getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), cls), 0).screenOrientation;
            if (asked == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    && RuntimeEnvironment.getApplication().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                RuntimeEnvironment.setQualifiers("+land");
                turnedIn = RuntimeEnvironment.getApplication();
            } else if (asked != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && turnedIn == RuntimeEnvironment.getApplication()) {
                RuntimeEnvironment.setQualifiers("+port");
                turnedIn = null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static final List<java.lang.ref.WeakReference<Activity>> started = new ArrayList<>();

    /** The activities started here that are still about, oldest first. */
    public static List<Activity> started() {
        List<Activity> activities = new ArrayList<>();
        for (java.util.Iterator<java.lang.ref.WeakReference<Activity>> it = started.iterator(); it.hasNext(); ) {
            Activity activity = it.next().get();
            if (activity == null) {
                it.remove();
            } else {
                activities.add(activity);
            }
        }
        return activities;
    }

    /** An activity goes to the background (another one covers it, or it finished): paused and stopped. */
    public static void stop(Activity activity) {
        if (Boolean.TRUE.equals(org.robolectric.util.ReflectionHelpers.getField(activity, "mStopped"))) {
            return;
        }
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performPause");
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performStop",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, false),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, "covered"));
        settle();
    }

    /** A finished activity ends: stopped, then destroyed (its listeners let go), as the system does. */
    public static void destroy(Activity activity) {
        stop(activity);
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performDestroy");
        settle();
    }

    /** An activity comes to the front again (the one above it finished): restarted if stopped, and resumed. */
    public static void resume(Activity activity) {
        turnFor(activity.getClass());
        if (Boolean.TRUE.equals(org.robolectric.util.ReflectionHelpers.getField(activity, "mStopped"))) {
            org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performRestart",
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, true));
        } else {
            org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performPause");
        }
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performResume",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, false),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, "back"));
        settle();
    }

    /** Starts the activity the app asked to start last (the next one in the queue), or returns null. */
    public static Activity startNext(Activity from) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return start(cls, next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Follows every activity start the app made, returning the last activity (or {@code from}). */
    public static Activity follow(Activity from) {
        Activity current = from;
        Activity next;
        while ((next = startNext(current)) != null) {
            current = next;
        }
        return current;
    }

    /** The dialog shown last that is still showing (one below a closed loading dialog too), or null. */
    public static Dialog latestDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The popup window (a bubble menu...) showing now, or null. */
    public static android.widget.PopupWindow latestPopup() {
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    /** A view by id name: first in the showing dialog, then in a showing popup window, then in the activity. */
    public static View find(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        if (id == 0) {
            throw new AssertionError("no id named " + idName);
        }
        Dialog dialog = latestDialog();
        View view = dialog != null && dialog.getWindow() != null ? dialog.getWindow().getDecorView().findViewById(id) : null;
        if (view == null && latestPopup() != null) {
            view = latestPopup().getContentView().findViewById(id);
        }
        if (view == null) {
            view = activity.findViewById(id);
        }
        if (view == null) {
            throw new AssertionError("no view @id/" + idName + " on screen");
        }
        return view;
    }

    /** The view showing exactly this text: first in the showing dialog, then in a showing popup window, then in the activity; or null. */
    public static View findText(Activity activity, String text) {
        Dialog dialog = latestDialog();
        View found = dialog != null && dialog.getWindow() != null ? findText(dialog.getWindow().getDecorView(), text) : null;
        if (found == null && latestPopup() != null) {
            found = findText(latestPopup().getContentView(), text);
        }
        return found != null ? found : findText(activity.getWindow().getDecorView(), text);
    }

    private static View findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void click(Activity activity, String idName) {
        find(activity, idName).performClick();
        settle();
    }

    public static void type(Activity activity, String idName, String text) {
        ((TextView) find(activity, idName)).setText(text);
        settle();
    }

    /** All texts shown under a view, for assertions. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
