package com.selsaza.mooc.pad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.selsaza.mooc.Accounts;
import com.selsaza.mooc.Robo;
import com.selsaza.mooc.pad.main.PadMainActivity;
import com.selsaza.mooc.util.SPUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.server.ApiServer;
import standin.server.Reply;

/** Shared setup of the pad tests: a pad-sized screen, accounts and courses on the server stand-in, the pad shell. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h1600dp-mdpi")
public abstract class PadTestBase {

    @Before
    public void server() {
        ApiServer.start();
    }

    /** Logs the app in with a new account of the role (3 teacher: certified). */
    static Accounts.User login(int role) {
        Accounts.User user = Accounts.register(role);
        ApiServer.store().account(user.id).is_auth = role == 3 ? 1 : 0;
        login(user);
        return user;
    }

    /** Logs the app in with the account, its userInfo stored as the server has it now. */
    static void login(Accounts.User user) {
        Accounts.login(user);
        SPUtils.put(RuntimeEnvironment.getApplication(), "userInfo", Reply.gson().toJson(ApiServer.store().account(user.id).info()));
    }

    static JSONObject call(Accounts.User user, String path, String... keyValues) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.add(keyValues[i], keyValues[i + 1]);
        }
        Request request = new Request.Builder().url(ApiServer.url(path)).header("Authorization", user.token).post(form.build()).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A free course the teacher releases; live now unless live_time/course_state say otherwise. */
    static void course(Accounts.User teacher, String name, String... more) {
        String[] kv = {"course_model", "10", "name", name, "course_type", "1", "grade_id", "1", "subject_id", "2",
                "textbook_version_id", "1", "course_duration", "60", "access_right", "0", "knowledge_point", "加法"};
        String[] all = new String[kv.length + more.length];
        System.arraycopy(kv, 0, all, 0, kv.length);
        System.arraycopy(more, 0, all, kv.length, more.length);
        call(teacher, "/Course/releaseCourse", all);
    }

    static PadMainActivity open(String position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PadMainActivity.class);
        if (position != null) {
            intent.putExtra("position", position);
        }
        return Robo.start(PadMainActivity.class, intent);
    }

    /** The topmost fragment in a container of the shell, or null. */
    static Fragment in(Activity activity, int containerId) {
        Fragment top = null;
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f.getId() == containerId) {
                top = f;
            }
        }
        return top;
    }

    /** The shown views under root that have a click listener and are of the class, in layout order. */
    static <T extends View> List<T> clickables(View root, Class<T> cls) {
        List<T> out = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (cls.isInstance(root) && root.hasOnClickListeners()) {
            out.add(cls.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(clickables(((ViewGroup) root).getChildAt(i), cls));
            }
        }
        return out;
    }

    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
