/*
 * Base for the course tests. Before each test it records the current application and starts the
 * ApiServer; after each test it posts empty values onto the LiveDataBus keys the screens listen
 * on. Helpers create data by POSTing forms straight to the server with a user's token (call,
 * course), put the app in a logged-in state (login), start activities, and inspect the resulting
 * views, Toasts and Intents. RoomClient joins a classroom over a socket.io connection as a second
 * participant and records the events it receives, which tests poll with until().
 */
package com.selsaza.mooc.ui.mooc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selsaza.mooc.Accounts;
import com.selsaza.mooc.Robo;
import com.selsaza.mooc.model.MicroVideoRoomInfo;
import com.selsaza.mooc.ui.mooc.main.FilterMoocParams;
import com.selsaza.mooc.util.LiveDataBus;
import com.selsaza.mooc.util.SPUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.socket.client.IO;
import io.socket.client.Socket;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.server.Account;
import standin.server.ApiServer;
import standin.server.Reply;

import static org.robolectric.Shadows.shadowOf;

/** Shared setup of the mooc tests: accounts, courses made on the server stand-in, a second classroom client. */
@RunWith(RobolectricTestRunner.class)
public abstract class MoocTestBase {

    /**
     * One client shared by every direct server call; each call runs synchronously on the test
     * thread.
     */
    static final OkHttpClient HTTP = new OkHttpClient();
    /** The application of the running test (each test gets a new one; a static final field would keep the first's). */
    static Context APP;

    @Before
    public void server() {
        // Reassigned before each test so that the helpers use that test's application.
        APP = RuntimeEnvironment.getApplication();
        ApiServer.start();
    }

    /** The bus keeps its last values for later subscribers: clear what one test left for the next. */
    @After
    public void clearBus() {
        // Each key gets a new empty value, so a later subscriber sees no filter, no student list
        // and no room info from the previous test.
        LiveDataBus.get().postValue("filter_mooc", new FilterMoocParams());
        LiveDataBus.get().postValue("updateStudent", new ArrayList<>());
        LiveDataBus.get().postValue("course_room_info", new MicroVideoRoomInfo());
        // Settles so the posted values are delivered before the next test starts.
        Robo.settle();
    }

    /** A teacher whose certification passed (set on the server stand-in). */
    static Accounts.User teacher() {
        // The two flags are set directly on the object the store returns, with no request and no
        // save step, so the changes must happen before login() copies the account into the app.
        Accounts.User user = Accounts.register(3);
        Account account = ApiServer.store().account(user.id);
        account.is_auth = 1;
        account.course_apply_status = 1;
        return user;
    }

    /** Logs the app in with the account as the server has it now. */
    static void login(Accounts.User user) {
        Accounts.login(user);
        // The app's stored userInfo is rebuilt from the server's current account, so flags changed
        // after registration are what the app sees; call this after such changes.
        SPUtils.put(APP, "userInfo", Reply.gson().toJson(ApiServer.store().account(user.id).info()));
    }

    /**
     * POSTs keyValues as alternating form keys and values to the path with the user's token, then
     * parses the reply body as JSON. An odd count throws ArrayIndexOutOfBoundsException on the
     * last key, outside the try. Any network or JSON failure becomes an AssertionError, so callers
     * need no throws clause.
     */
    static JSONObject call(Accounts.User user, String path, String... keyValues) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.add(keyValues[i], keyValues[i + 1]);
        }
        Request request = new Request.Builder().url(ApiServer.url(path)).header("Authorization", user.token).post(form.build()).build();
        try (okhttp3.Response response = HTTP.newCall(request).execute()) {
            return new JSONObject(response.body().string());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Releases a live course as the teacher (grade 1, 数学, 人教版, 60 minutes, free unless overridden). */
    static int course(Accounts.User teacher, String... overrides) {
        // Overrides are appended after the defaults, so an overridden key is sent twice, with the
        // override last. The default name ends in the last four digits of nanoTime, for example
        // 课程1234.
        List<String> kv = new ArrayList<>(List.of("course_model", "10", "name", "课程" + System.nanoTime() % 10000,
                "course_type", "1", "grade_id", "1", "subject_id", "2", "textbook_version_id", "1",
                "course_duration", "60", "access_right", "0", "knowledge_point", "加法,减法"));
        kv.addAll(List.of(overrides));
        try {
            // Returns the new course's live_course_id from the reply's data object; a reply
            // without it fails the test.
            return call(teacher, "/Course/releaseCourse", kv.toArray(new String[0])).getJSONObject("data").getInt("live_course_id");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Adds at most one extra under key: an Integer as an int, and any other non-null value as its
     * string. A null value adds no extra, as in open(cls, null, null).
     */
    static <T extends Activity> T open(Class<T> cls, String key, Object value) {
        Intent intent = new Intent(APP, cls);
        if (value instanceof Integer) {
            intent.putExtra(key, (Integer) value);
        } else if (value != null) {
            intent.putExtra(key, value.toString());
        }
        return Robo.start(cls, intent);
    }

    static boolean toasted(String text) {
        return ShadowToast.showedToast(text);
    }

    static Intent started() {
        // Pops the next Intent the app started, or returns null if none is queued; each call
        // consumes one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Settles until the condition holds (real time: socket round trips), at most 10 s. */
    static void until(BooleanSupplier condition) {
        // Runs up to 200 rounds of a settle plus a 50 ms sleep, about 10 s in all, and checks the
        // condition before each round. A timeout returns without failing, so the caller's own
        // assertion is what fails.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Robo.settle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the loop itself keeps going.
                Thread.currentThread().interrupt();
            }
        }
        // One last settle even when the condition held at once, so any work it triggered is
        // delivered.
        Robo.settle();
    }

    /** Clicks the item whose text is {@code text} (views built without ids). */
    static void clickText(View root, String text) {
        View view = findText(root, text);
        if (view == null) {
            // The message lists every visible text under root, to show what was there.
            throw new AssertionError("no \"" + text + "\" in " + Robo.texts(root));
        }
        // Walks up from the matched text to the nearest ancestor that has a click listener, since
        // rows are often clickable as a whole. If no ancestor has one, the topmost view reached is
        // clicked.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        Robo.settle();
    }

    /**
     * Depth-first search in child order that returns the first match. Only shown TextViews whose
     * whole text equals text count; hidden views and partial matches are skipped.
     */
    static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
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

    /** A classroom member outside the app (the other side of the room), on the socket stand-in. */
    static final class RoomClient {
        final Socket socket;
        /**
         * Filled on socket threads and read on the test thread, so every access locks the list.
         */
        final List<JSONObject> events = new ArrayList<>();

        /**
         * Connecting is asynchronous: join is emitted only once the connection is up, with room
         * and user id as strings and is_host as 1 or 0. Only room_info and message events are
         * recorded, each as {event, data} holding the first argument.
         */
        RoomClient(int room, Accounts.User user, boolean host) throws Exception {
            socket = IO.socket(ApiServer.url("/"));
            socket.on(Socket.EVENT_CONNECT, args -> {
                try {
                    JSONObject data = new JSONObject().put("name", user.userName).put("is_host", host ? 1 : 0);
                    socket.emit("join", new JSONObject().put("room", String.valueOf(room)).put("user_id", String.valueOf(user.id)).put("user_data", data));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
            for (String event : new String[]{"room_info", "message"}) {
                socket.on(event, args -> {
                    synchronized (events) {
                        try {
                            events.add(new JSONObject().put("event", event).put("data", args[0]));
                        } catch (Exception e) {
                            throw new AssertionError(e);
                        }
                    }
                });
            }
            socket.connect();
        }

        /** The last event of that name, or null. */
        JSONObject last(String event) {
            synchronized (events) {
                // Scans from the newest entry, so the latest matching event wins.
                for (int i = events.size() - 1; i >= 0; i--) {
                    if (events.get(i).optString("event").equals(event)) {
                        return events.get(i).optJSONObject("data");
                    }
                }
            }
            return null;
        }

        void emit(String event, String json) throws Exception {
            // The payload is parsed from a JSON string, so malformed JSON throws before anything
            // is sent.
            socket.emit(event, new JSONObject(json));
        }

        void close() {
            socket.disconnect();
        }
    }
}
