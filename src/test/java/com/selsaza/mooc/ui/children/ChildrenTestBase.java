package com.selsaza.mooc.ui.children;

import android.os.Bundle;

import com.selsaza.mooc.Accounts;
import com.selsaza.mooc.ui.task.TaskTestBase;

import org.json.JSONObject;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.server.ApiServer;

/** The child-account tests: a logged-in parent (TaskTestBase), its children, teachers and their courses. */
public abstract class ChildrenTestBase extends TaskTestBase {

    /** A request to the server stand-in as the account with this token. */
    protected static JSONObject as(String token, String path, String... keyValues) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.add(keyValues[i], keyValues[i + 1]);
        }
        Request request = new Request.Builder().url(ApiServer.url(path)).post(form.build())
                .header("Authorization", token).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    /** Adds a child of the logged-in parent (as the add screen does) and returns its id. */
    protected int addChild(String name, String userName) throws Exception {
        call("/Customer/childAdd", "source", "2", "customer_name", name, "user_name", userName, "password", "pass123",
                "sex", "1", "birthday", "2015-3-1", "school_id", "1", "grade_id", "3",
                "province_id", "110000", "city_id", "110100", "area_id", "110101");
        return ApiServer.store().accountByUserName(userName).id;
    }

    /** The child logs in on its own; its token. */
    protected static String loginAs(String userName) throws Exception {
        JSONObject reply = as("", "/Customer/login", "login_type", "1", "user_name", userName, "pass_word", "pass123");
        return reply.getJSONObject("data").getString("token");
    }

    /** A certified teacher's token. */
    protected static String teacher() {
        Accounts.User user = Accounts.register(3);
        ApiServer.store().account(user.id).is_auth = 1;
        return user.token;
    }

    /** A MOOC lesson the teacher releases (starting now unless params say otherwise); its id. */
    protected static String course(String token, String... params) throws Exception {
        String[] all = new String[params.length + 8];
        String[] base = {"course_duration", "45", "subject_id", "1", "grade_id", "3", "knowledge_point", "分数"};
        System.arraycopy(base, 0, all, 0, 8);
        System.arraycopy(params, 0, all, 8, params.length);
        return as(token, "/Course/releaseCourse", all).getJSONObject("data").getString("live_course_id");
    }

    protected static Bundle child(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("child_id", id);
        return bundle;
    }
}
