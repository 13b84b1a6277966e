/*
 * Base for Robolectric tests that log in account 1 before each test and then mix UI steps with
 * direct HTTP calls to ApiServer. call posts form fields with the account's token, and open starts
 * an activity through Robo. The view helpers find shown text by walking the view tree, click it,
 * and let posted work run through Robo.settle. waitUntil loops sleep and settle for work that
 * completes later.
 */
package com.selsaza.mooc.ui.task;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selsaza.mooc.Accounts;
import com.selsaza.mooc.Robo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.server.ApiServer;

/** Shared setup of the task and favourite tests: a logged-in account, server calls as it, finding views. */
@RunWith(RobolectricTestRunner.class)
public abstract class TaskTestBase {

    protected final Application app = RuntimeEnvironment.getApplication();
    protected Accounts.User me;

    /**
     * The server is started and reset before login, so the account logs in against the state this
     * test starts from.
     */
    @Before
    public void login() {
        ApiServer.start();
        ApiServer.reset();
        me = Accounts.login(1);
    }

    /** A request to the server stand-in as the logged-in account; the reply's JSON. */
    protected JSONObject call(String path, String... keyValues) throws Exception {
        // keyValues holds name and value pairs in turn, so ("status", "0") adds status=0; with an
        // odd count, the last name reads past the end of the array.
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.add(keyValues[i], keyValues[i + 1]);
        }
        // Every call is a POST form with the token in the Authorization header, and the reply body
        // is parsed as JSON, so a reply that is not JSON throws.
        Request request = new Request.Builder().url(ApiServer.url(path)).post(form.build())
                .header("Authorization", me.token).build();
        // try-with-resources closes the response after its body has been read.
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    protected <T extends Activity> T open(Class<T> cls, Bundle extras) {
        Intent intent = new Intent(app, cls);
        // Extras are copied only when given; null starts the activity with none.
        if (extras != null) {
            intent.putExtras(extras);
        }
        return Robo.start(cls, intent);
    }

    /** The first fragment of the type the activity holds. */
    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        // Only the activity's top-level fragments are searched, in the manager's order, and the
        // test fails if none of them matches.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The shown TextView under root with this text, or null. */
    protected static TextView withText(View root, String text) {
        // A view that is not VISIBLE hides its whole subtree, so GONE or INVISIBLE containers are
        // skipped.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The text must match in full; the search is depth-first and returns the first match in
        // child order.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static void click(View root, String text) {
        TextView view = withText(root, text);
        // Fails the test when the text is not shown.
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" shown");
        }
        view.performClick();
        // settle runs the work the click posted, so the next step sees its result.
        Robo.settle();
    }

    /** Clicks the list row showing the text. */
    protected static void clickRow(View root, String text) {
        View view = withText(root, text);
        // Climbs from the matched text up to the child whose parent is a RecyclerView, which is
        // the row itself, and clicks that row instead of the text.
        while (view != null && !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        if (view == null) {
            throw new AssertionError("no row \"" + text + "\" shown");
        }
        view.performClick();
        Robo.settle();
    }

    /** Lets the app and the server work until the condition holds (at most about 5 s). */
    protected static void waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Runs up to 500 rounds of a 10 ms sleep plus settle; on timeout it returns quietly, so
        // the caller's asserts must catch a condition that never held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            Robo.settle();
        }
    }
}
