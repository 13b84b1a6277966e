package com.selsaza.mooc.ui.microLecture;

import android.content.Context;
import android.content.Intent;

import com.selsaza.mooc.Accounts;
import com.selsaza.mooc.helper.BillMessage;
import com.selsaza.mooc.util.SPUtils;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.server.ApiServer;
import standin.server.Reply;

import static org.robolectric.Shadows.shadowOf;

/** Shared setup of the micro-lecture tests: accounts, bills made on the server stand-in, results of the screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class MicroTestBase {

    /** The application of the running test (each test gets a new one; a static final field would keep the first's). */
    static Context APP;

    @Before
    public void server() {
        APP = RuntimeEnvironment.getApplication();
        ApiServer.start();
    }

    /** Logs the app in with the account as the server has it now. */
    static void login(Accounts.User user) {
        Accounts.login(user);
        SPUtils.put(APP, "userInfo", Reply.gson().toJson(ApiServer.store().account(user.id).info()));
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

    /** A bill the teacher sent to the student, as SendWKFragment releases it. */
    static BillMessage bill(Accounts.User teacher, Accounts.User student, int price, int duration) {
        BillMessage bill = new BillMessage();
        bill.setUserId(teacher.id);
        bill.setAmount(price);
        bill.setDuration(duration);
        bill.setBillId(call(teacher, "/Course/releaseCourse", "to_customer_id", student.userName, "course_model", "11",
                "course_state", "1", "name", "微课账单", "access_right", "2", "course_price", "" + price,
                "course_duration", "" + duration).optJSONObject("data").optInt("live_course_id"));
        return bill;
    }

    /** Keeps what a screen hands to its static callback. */
    static final class Result implements IUIKitCallBack {
        BillMessage bill;

        @Override
        public void onSuccess(Object data) {
            bill = (BillMessage) ((Intent) data).getSerializableExtra("data");
        }

        @Override
        public void onError(String module, int errCode, String errMsg) {
        }
    }

    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
