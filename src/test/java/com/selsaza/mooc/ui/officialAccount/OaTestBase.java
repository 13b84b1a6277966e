package com.selsaza.mooc.ui.officialAccount;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.kathline.friendcircle.widgets.TitleBar;
import com.selsaza.mooc.Robo;
import com.selsaza.mooc.util.SPUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.jpush.android.api.JPushInterface;
import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import standin.server.Account;
import standin.server.ApiServer;
import standin.server.ProfileApi;

/**
 * Shared steps of the official-account tests: users on the server stand-in, logging the device in as the
 * app keeps a login (token, userInfo, push alias), accounts that passed the platform's review (done
 * outside the app, so set here by code), and finding rows and title-bar actions.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class OaTestBase {

    protected final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void server() {
        ApiServer.start();
        ApiServer.reset();
    }

    protected static Account user(String name) {
        Account a = new Account();
        a.user_name = "oa" + System.nanoTime();
        a.customer_name = name;
        ApiServer.store().addAccount(a);
        ApiServer.store().newToken(a);
        return a;
    }

    protected void login(Account a) {
        SPUtils.put(app, "token", a.token);
        SPUtils.put(app, "userInfo", new Gson().toJson(a.info()));
        JPushInterface.setAlias(app, 1, a.customer_alias);
    }

    /** A request to the server stand-in as account a; the reply's JSON. */
    protected static JSONObject call(Account a, String path, String... keyValues) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.add(keyValues[i], keyValues[i + 1]);
        }
        return send(a, path, form.build());
    }

    private static JSONObject send(Account a, String path, RequestBody body) throws Exception {
        Request request = new Request.Builder().url(ApiServer.url(path)).post(body).header("Authorization", a.token).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    /** owner's official account, applied for through the server's paths and passed by the platform's review. */
    protected static int approved(Account owner, String name) throws Exception {
        RequestBody file = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "a.png", RequestBody.create(new byte[]{1})).build();
        String key = send(owner, "/Attach/upload", file).getJSONObject("data").getString("oss_key");
        call(owner, "/OfficialAccount/apply", "name", name, "head_portrait_url", key, "description", name + "的简介");
        for (ProfileApi.OfficialAccount oa : ProfileApi.tables().accounts) {
            if (oa.customer_id == owner.id) {
                oa.is_check = 1;
                return oa.id;
            }
        }
        throw new AssertionError("no application");
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The next activity the app started, taken off the queue. */
    protected Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The last action on the right of the screen's title bar (kathline's, or the IM kit's given as bar). */
    protected static View rightAction(View root) {
        return rightAction(root, TitleBar.class);
    }

    protected static View rightAction(View root, Class<? extends ViewGroup> bar) {
        ViewGroup right = (ViewGroup) find(root, bar).getChildAt(2);
        return right.getChildAt(right.getChildCount() - 1);
    }

    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of each row the list shows. */
    protected static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(String.join("|", Robo.texts(list.getChildAt(i))));
        }
        return rows;
    }

    protected static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            Robo.settle();
        }
    }
}
