package com.selsaza.mooc;

import android.content.Context;

import com.selsaza.mooc.util.SPUtils;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Random;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.server.ApiServer;

/**
 * For tests of every area: registers accounts on the server stand-in (through its HTTP paths, as the
 * register screen does) and logs the app in with one as LoginPresenter does (token and userInfo stored,
 * IM login).
 */
public final class Accounts {

    /** A registered account. {@code info} is the reply's data as the app stores it under "userInfo". */
    public static final class User {
        public final int id;
        public final String userName;
        public final String password;
        public final String phone;
        public final String token;
        public final String info;

        User(String userName, String password, String phone, JSONObject data) throws Exception {
            this.id = data.getInt("customer_id");
            this.userName = userName;
            this.password = password;
            this.phone = phone;
            this.token = data.getString("token");
            this.info = data.toString();
        }
    }

    private static int count = new Random().nextInt(90000000);

    private Accounts() {
    }

    /** Registers a new account with the given role (1 parent, 2 student, 3 teacher). */
    public static User register(int roleId) {
        return register(roleId, "user" + (count + 1));
    }

    /** Registers a new account with the given role and user name (password "pass123"). */
    public static User register(int roleId, String userName) {
        ApiServer.start();
        int n = ++count;
        String phone = String.format("139%08d", n);
        try {
            post("/Other/sendRegisterCode", new FormBody.Builder().add("mobile_phone", phone));
            String code = ApiServer.store().smsCode(phone);
            JSONObject reply = post("/Customer/reg", new FormBody.Builder()
                    .add("source", "1").add("role_id", String.valueOf(roleId))
                    .add("customer_name", "用户" + n % 1000).add("mobile_phone", phone).add("code", code)
                    .add("user_name", userName).add("password", "pass123").add("sex", "1")
                    .add("province_id", "0").add("city_id", "0"));
            if (reply.getInt("code") != 1) {
                throw new AssertionError("register failed: " + reply);
            }
            return new User(userName, "pass123", phone, reply.getJSONObject("data"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Registers a new account and logs the app in with it. */
    public static User login(int roleId) {
        User user = register(roleId);
        login(user);
        return user;
    }

    /** Logs the app in with an account made another way (a child its parent added), by its user name and "pass123". */
    public static User login(String userName) {
        try {
            JSONObject reply = post("/Customer/login", new FormBody.Builder().add("login_type", "1")
                    .add("user_name", userName).add("pass_word", "pass123"));
            User user = new User(userName, "pass123", "", reply.getJSONObject("data"));
            login(user);
            return user;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Logs the app in with the account: stores token and userInfo, then logs in to IM. */
    public static void login(User user) {
        Context context = RuntimeEnvironment.getApplication();
        SPUtils.put(context, "token", user.token);
        SPUtils.put(context, "userInfo", user.info);
        final String[] error = {null};
        final boolean[] done = {false};
        String sig;
        try {
            sig = new JSONObject(user.info).getString("tencent_im_usersig");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        TUIKit.login(user.userName, sig, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                done[0] = true;
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                error[0] = errCode + " " + errMsg;
            }
        });
        Robo.settle();
        if (!done[0]) {
            throw new AssertionError("IM login failed: " + error[0]);
        }
    }

    private static JSONObject post(String path, FormBody.Builder form) throws IOException, org.json.JSONException {
        Request request = new Request.Builder().url(ApiServer.url(path)).post(form.build()).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }
}
