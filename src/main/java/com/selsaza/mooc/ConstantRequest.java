package com.selsaza.mooc;

import android.content.Context;
import android.text.TextUtils;

import com.kathline.friendcircle.bean.User;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests shared by many screens (config lists, SMS code, WeChat code, collections ...). Each one
 * posts to its path and hands the raw reply body to {@link CallBack#success(String)}; a network error
 * goes to {@link CallBack#fail(String)} with the error text.
 */
public class ConstantRequest {

    public interface CallBack {
        void success(String data);

        void fail(String msg);
    }

    /**
     * The logged-in user, read from the "userInfo" JSON saved at login: id = customer_id,
     * name = customer_name, head = avatar_url, IM id = user_name, and marked as self (the circle
     * tells its own likes and comments by it). Empty when nobody is logged in.
     */
    public static User getUser(Context context) {
        User user = new User();
        String userInfo = (String) SPUtils.get(context, "userInfo", "");
        if (!TextUtils.isEmpty(userInfo)) {
            try {
                JSONObject object = new JSONObject(userInfo);
                user.setId(object.getString("customer_id"));
                user.setName(object.optString("customer_name"));
                user.setHeadUrl(object.optString("avatar_url"));
                user.setImId(object.optString("user_name"));
                user.setSelf(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return user;
    }

    /** Sends an SMS verification code to the phone (register, login, password reset, phone change). */
    public static void sendRegisterCode(String phone, CallBack callBack) {
        PostRequest<String> request = OkGo.<String>post("https://api-server.example/Other/sendRegisterCode");
        request.params("mobile_phone", phone);
        execute(request, callBack);
    }

    /** Exchanges a WeChat auth code for the user's unionid (login / register). */
    public static void wxCode(String wxCode, CallBack callBack) {
        PostRequest<String> request = OkGo.<String>post("https://api-server.example/Customer/wxCode");
        request.params("code", wxCode);
        execute(request, callBack);
    }

    /** Exchanges a WeChat auth code for the user's unionid; isBind when binding WeChat to this account. */
    public static void wxCode(String wxCode, boolean isBind, CallBack callBack) {
        PostRequest<String> request = OkGo.<String>post("https://api-server.example/Customer/wxCode");
        request.params("code", wxCode);
        request.params("is_bind", isBind ? 1 : 0);
        execute(request, callBack);
    }

    /** Removes the WeChat binding of the logged-in account. */
    public static void unBindOpenId(String unionid, CallBack callBack) {
        PostRequest<String> request = OkGo.<String>post("https://api-server.example/Customer/unBindOpenId");
        request.params("unionid", unionid);
        execute(request, callBack);
    }

    /** Ends the session on the server. */
    public static void logout(CallBack callBack) {
        execute(OkGo.<String>post("https://api-server.example/Customer/logout"), callBack);
    }

    /** All provinces with their cities and areas, as JSON text under data.data. */
    public static void getAllRegionList(CallBack callBack) {
        execute(OkGo.<String>post("https://api-server.example/Other/getAllRegionList"), callBack);
    }

    public static void getGrade(CallBack callBack) {
        execute(OkGo.<String>post("https://api-server.example/config/grade"), callBack);
    }

    /** The subjects taught in a grade (0: all). */
    public static void getSubject(int gradeId, CallBack callBack) {
        PostRequest<String> request = OkGo.<String>post("https://api-server.example/config/subject");
        request.params("grade_id", gradeId);
        execute(request, callBack);
    }

    /** Every subject. */
    public static void getSubjectList(CallBack callBack) {
        execute(OkGo.<String>post("https://api-server.example/config/subjectList"), callBack);
    }

    public static void getTextbookVersion(CallBack callBack) {
        execute(OkGo.<String>post("https://api-server.example/config/textbookVersion"), callBack);
    }

    /** Speciality categories with their specialities. */
    public static void getSpeciality(CallBack callBack) {
        execute(OkGo.<String>post("https://api-server.example/config/speciality"), callBack);
    }

    /** Certificate types (身份证, 教师资格证, 学生证). */
    public static void getProve(CallBack callBack) {
        execute(OkGo.<String>post("https://api-server.example/config/prove"), callBack);
    }

    /** Complaint or feedback reasons of a kind (7: feedback). */
    public static void getReason(int type, CallBack callBack) {
        PostRequest<String> request = OkGo.<String>post("https://api-server.example/config/reason");
        request.params("type", type);
        execute(request, callBack);
    }

    /** Banners of an ad position. */
    public static void getAd(int type, CallBack callBack) {
        PostRequest<String> request = OkGo.<String>post("https://api-server.example/config/ad");
        request.params("type", type);
        execute(request, callBack);
    }

    /** A share poster for a course, official account ... (type says which); its address is data.url. */
    public static void generatePoster(int id, int type, CallBack callBack) {
        PostRequest<String> request = OkGo.<String>post("https://api-server.example/Other/generatePoster");
        request.params("id", id);
        request.params("type", type);
        execute(request, callBack);
    }

    /** Collects a text. source: 16 chat, 17 group chat, 19 circle; sourceId: the chat or the author. */
    public static void addTextCollect(int source, String sourceId, String text, CallBack callBack) {
        PostRequest<String> request = OkGo.<String>post("https://api-server.example/Customer/addCollect");
        request.params("source", source);
        request.params("source_id", sourceId);
        request.params("collect_type", 1);
        request.params("content", text);
        execute(request, callBack);
    }

    /** Collects an image (its oss_key or address). */
    public static void addPhotoCollect(int source, String sourceId, String picUrl, CallBack callBack) {
        PostRequest<String> request = OkGo.<String>post("https://api-server.example/Customer/addCollect");
        request.params("source", source);
        request.params("source_id", sourceId);
        request.params("collect_type", 2);
        request.params("pic_url", picUrl);
        execute(request, callBack);
    }

    /** Collects a video (the id of the uploaded video). */
    public static void addVideoCollect(int source, String sourceId, int businessId, CallBack callBack) {
        PostRequest<String> request = OkGo.<String>post("https://api-server.example/Customer/addCollect");
        request.params("source", source);
        request.params("source_id", sourceId);
        request.params("collect_type", 3);
        request.params("business_id", businessId);
        execute(request, callBack);
    }

    /** Sets the remark name of a friend. */
    public static void updateMyFriendName(int customerId, String remark, CallBack callBack) {
        PostRequest<String> request = OkGo.<String>post("https://api-server.example/Customer/updateMyFriendName");
        request.params("customer_id", customerId);
        request.params("remark", remark);
        execute(request, callBack);
    }

    public static void addFeedBack(int typeId, String content, CallBack callBack) {
        PostRequest<String> request = OkGo.<String>post("https://api-server.example/Other/addFeedBack");
        request.params("type_id", typeId);
        request.params("content", content);
        execute(request, callBack);
    }

    private static void execute(PostRequest<String> request, CallBack callBack) {
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                LogUtil.i("onSucceed: " + body);
                callBack.success(body);
            }

            @Override
            public void onError(Response<String> response) {
                Throwable exception = response.getException();
                callBack.fail(exception == null ? "" : String.valueOf(exception.getMessage()));
            }
        });
    }
}
