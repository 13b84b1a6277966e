package com.selsaza.mooc.ui.circle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.selsaza.mooc.Accounts;
import com.selsaza.mooc.Robo;
import com.selsaza.mooc.util.SPUtils;
import com.tencent.imsdk.TIMCallBack;
import cn.jpush.android.api.JPushInterface;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.friendship.TIMFriendRequest;
import com.tencent.imsdk.friendship.TIMFriendResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import standin.server.Account;
import standin.server.ApiServer;

/**
 * Shared setup of the circle tests: two registered accounts, logging in as the app does (token and user
 * record saved, push alias set, IM login), posting through the server's paths, and finding views.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CircleTestBase {

    protected final Context app = RuntimeEnvironment.getApplication();
    protected Account alice;
    protected Account bob;

    @Before
    public void accounts() {
        ApiServer.start();
        ApiServer.reset();
        alice = account("甲");
        bob = account("乙");
    }

    /** A registered account, named name. */
    protected static Account account(String name) {
        Account a = ApiServer.store().account(Accounts.register(1).id);
        a.customer_name = name;
        return a;
    }

    protected void login(Account a) {
        SPUtils.put(app, "token", a.token);
        SPUtils.put(app, "userInfo", new Gson().toJson(a.info()));
        JPushInterface.setAlias(app, 1, a.customer_alias);
        TIMManager.getInstance().login(a.user_name, a.imSig(), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                throw new AssertionError(desc);
            }

            @Override
            public void onSuccess() {
            }
        });
        Robo.settle();
    }

    /** Makes a and b IM friends (a asks, b agrees); b stays logged in. */
    protected void befriend(Account a, Account b) {
        login(a);
        TIMFriendshipManager.getInstance().addFriend(new TIMFriendRequest(b.user_name), null);
        login(b);
        TIMFriendResponse response = new TIMFriendResponse();
        response.setIdentifier(a.user_name);
        response.setResponseType(TIMFriendResponse.TIM_FRIEND_RESPONSE_AGREE_AND_ADD);
        TIMFriendshipManager.getInstance().doResponse(response, null);
        Robo.settle();
    }

    /** A request to the server stand-in as account a (null: no login); the reply's JSON. */
    protected static JSONObject call(Account a, String path, String... keyValues) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.add(keyValues[i], keyValues[i + 1]);
        }
        Request request = new Request.Builder().url(ApiServer.url(path)).post(form.build())
                .header("Authorization", a == null ? "" : a.token).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    /** Posts a text as account a; the new post's id. */
    protected static String post(Account a, String text) throws Exception {
        call(a, "/Study/addStudy", "study_type", "1", "content", text);
        return feed(a, "/Study/myStudy").getJSONObject(0).getString("study_id");
    }

    /** A tiny PNG file on the device. */
    protected File image() throws Exception {
        File file = new File(app.getCacheDir(), "p" + System.nanoTime() + ".png");
        Files.write(file.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg=="));
        return file;
    }

    /** Uploads a file as account a; the reply's data (id, oss_key, path). */
    protected static JSONObject upload(Account a, File file) throws Exception {
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(Files.readAllBytes(file.toPath()))).build();
        Request request = new Request.Builder().url(ApiServer.url("/Attach/upload")).post(body).header("Authorization", a.token).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string()).getJSONObject("data");
        }
    }

    /** Posts a picture (kind "2") or a video (kind "3") with a text as account a; the new post's id. */
    protected String media(Account a, String kind, String text) throws Exception {
        JSONObject file = upload(a, image());
        call(a, "/Study/addStudy", "study_type", kind, "content", text, "pic_url", file.getString("oss_key"),
                "business_id", file.getString("id"));
        return feed(a, "/Study/myStudy").getJSONObject(0).getString("study_id");
    }

    protected static JSONArray feed(Account a, String path, String... keyValues) throws Exception {
        return call(a, path, keyValues).getJSONArray("data");
    }

    protected static <T extends Activity> T open(Class<T> cls, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return Robo.start(cls, intent);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T view(Activity activity, String idName) {
        return (T) Robo.find(activity, idName);
    }

    /** A view by id name under root. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T in(View root, String idName) {
        View found = root.findViewById(root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName()));
        if (found == null) {
            throw new AssertionError("no view @id/" + idName);
        }
        return (T) found;
    }

    protected static void click(View root, String idName) {
        in(root, idName).performClick();
        Robo.settle();
    }

    /** The view of the activity's fragment of that class. */
    protected static View page(Activity activity, Class<?> fragment) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + fragment.getSimpleName());
    }

    /** The TextView showing text under root, or an AssertionError. */
    protected static TextView withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                try {
                    return withText(((ViewGroup) root).getChildAt(i), text);
                } catch (AssertionError ignored) {
                    // not in this branch
                }
            }
        }
        throw new AssertionError("no \"" + text + "\" shown");
    }

    /** The activity the app started last. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Clicks the item named text in the popup menu shown last. */
    protected void popup(String text) {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        withText(window.getContentView(), text).performClick();
        Robo.settle();
    }
}
