/*
 * Handles a deep-link URI by logging in a third-party user and then routing to a requested screen.
 * openScheme reads the page and partner_id query parameters, and login posts partner_id to the
 * server. A successful reply is stored as token and userInfo, and thirdLogin then reads userInfo
 * back to start the TUIKit IM login and the push alias setup. Only after the IM login succeeds
 * does router pick the target activity from page. Most failures end on this screen with tv_desc
 * made visible; a reply that cannot be parsed instead clears the stored credentials and opens
 * LoginForDevActivity.
 */
package com.selsaza.mooc.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;
import com.selsaza.mooc.jpush.TagAliasOperatorHelper;
import com.selsaza.mooc.pad.main.PadMainActivity;
import com.selsaza.mooc.ui.circle.main.CircleMainActivity;
import com.selsaza.mooc.ui.login.LoginForDevActivity;
import com.selsaza.mooc.ui.mooc.main.MoocMainActivity;
import com.selsaza.mooc.ui.task.main.TaskMainActivity;
import com.selsaza.mooc.util.LoadingDialogUtil;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.SPUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * hybrid 第三方页面跳转页
 */
public class SchemeActivity extends BaseActivity {

    /**
     * Status and error text. The code only makes it visible and sets its text, so failures stay on
     * screen instead of closing the activity.
     */
    private TextView tv_desc;
    /**
     * Kept as a field because router runs later, from the IM login callback, and needs the value
     * read from the URI.
     */
    private String page;
    /**
     * Third-party user id from the URI, sent as user_name in the login request.
     */
    private String partner_id;

    @Override
    protected BasePresenter initPresent() {
        return null;
    }

    @Override
    public boolean isLogin() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheme);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        openScheme();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes openScheme, and later router reading the position
        // parameter, see the new URI rather than the one that first launched the activity.
        setIntent(intent);
        openScheme();
    }


    /**
     * 处理scheme
     */
    private void openScheme() {
        Intent intent = getIntent();
        android.net.Uri uri = intent.getData();
        // An intent without data, such as a plain launch, leaves the screen unchanged and starts
        // no login.
        if (uri != null) {
            String scheme = uri.getScheme();
            String host = uri.getHost();
            int port = uri.getPort();
            String path = uri.getPath();
            String query = uri.getQuery();
            Log.d(TAG, "scheme:" + scheme
                    + ",host:" + host
                    + ",port:" + port
                    + ",path:" + path
                    + ",query:" + query);

            // 映射的页面名
            page = uri.getQueryParameter("page");
            // 三方登录用户唯一 ID 标识
            partner_id = uri.getQueryParameter("partner_id");
            // Both parameters are required, and an empty or absent one stops before any network
            // request. Because page is checked here, router never switches on a null string.
            if (TextUtils.isEmpty(page)) {
                tv_desc.setVisibility(View.VISIBLE);
                return;
            }

            if (TextUtils.isEmpty(partner_id)) {
                tv_desc.setVisibility(View.VISIBLE);
                return;
            }

            // 登录
            login(partner_id);
        }
    }

    /**
     * 登录
     *
     * @param partner_id 用户唯一id
     */
    private void login(String partner_id) {
        // The loading dialog shown here stays up through thirdLogin and imLogin, and the failure
        // branches hide it.
        LoadingDialogUtil.getInstance().showLoading(mActivity);
        PostRequest<String> postRequest = OkGo.post("https://api-server.example/Customer/login");
        postRequest.params("login_type", 5);//登录类型，固定值为`5`
        postRequest.params("user_name", partner_id);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();

                LogUtil.i("onSucceed");
                try {
                    JSONObject object = new JSONObject(body);
                    int code = object.getInt("code");
                    // The message is read before the code is checked, so a reply without a message
                    // field falls into the catch block even when code is 1.
                    String message = object.getString("message");
                    // Only code 1 counts as success. The token is taken from the data object, and
                    // the whole data object is also stored as a JSON string for thirdLogin to
                    // parse.
                    if (code == 1) {
                        JSONObject data = object.getJSONObject("data");
                        final String token = data.getString("token");
                        String userInfo = object.getString("data");
                        SPUtils.put(mActivity, "token", token);
                        SPUtils.put(mActivity, "userInfo", userInfo);

                        // thirdLogin reads userInfo back through SPUtils, so the put above must
                        // happen first.
                        thirdLogin();
                    } else {
                        LoadingDialogUtil.getInstance().hideLoading();
                        tv_desc.setVisibility(View.VISIBLE);
                        tv_desc.setText(message);
                    }
                } catch (Exception e) {
                    // Any parse failure, such as a non-JSON body or a missing field, lands here.
                    // The stored token and userInfo are cleared so no partial login remains, and
                    // then the login screen is opened.
                    LoadingDialogUtil.getInstance().hideLoading();
                    //清空本地token数据
                    SPUtils.remove(mContext, "token");
                    SPUtils.remove(mContext, "userInfo");
                    startAnimActivity(LoginForDevActivity.class, true);
                }
            }

            @Override
            public void onError(Response<String> response) {
                // A network or HTTP failure shows generic error text and leaves stored data
                // unchanged.
                LoadingDialogUtil.getInstance().hideLoading();
                tv_desc.setVisibility(View.VISIBLE);
                tv_desc.setText(R.string.str_unknow_error);
            }
        });
    }

    /**
     * 第三方登录
     */
    private void thirdLogin() {
        // 获取用户信息
        String userInfo = (String) SPUtils.get(mContext, "userInfo", "");
        // An empty string, which is the SPUtils default, skips both the IM login and the alias
        // setup.
        if (!TextUtils.isEmpty(userInfo)) {
            try {
                // All four fields are required. getString throws on any missing one, and the
                // JSONException is only printed, so neither imLogin nor jpush runs in that case.
                JSONObject userInfoJson = new JSONObject(userInfo);
                String customer_id = userInfoJson.getString("customer_id");
                String user_name = userInfoJson.getString("user_name");
                String customer_alias = userInfoJson.getString("customer_alias");
                String tencent_im_usersig = userInfoJson.getString("tencent_im_usersig");

                LogUtil.d("JIGUANG-TagAliasHelper: customer_id:  " + customer_id);

                // 腾讯IM 根据用户名和 usersig 登录
                imLogin(user_name, tencent_im_usersig);

                // 极光 设置 alias
                jpush(customer_alias);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 腾讯IM-根据用户名和 usersig 登录
     *
     * @param userId 用户名
     * @param sig    usersig
     */
    public void imLogin(String userId, String sig) {
        LoadingDialogUtil.getInstance().showLoading(mActivity);
        LoadingDialogUtil.getInstance().setMessage("登录中...");
        // The login is asynchronous, so imLogin returns at once and thirdLogin calls jpush without
        // waiting for the IM result.
        TUIKit.login(userId, sig, new IUIKitCallBack() {
            @Override
            public void onError(String module, final int code, final String desc) {
                LoadingDialogUtil.getInstance().hideLoading();
                // The error toast goes through runOnUiThread, so it works whichever thread
                // delivers the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialogUtil.getInstance().hideLoading();
                        ToastUtil.toastLongMessage("登录失败, errCode = " + code + ", errInfo = " + desc);
                    }
                });
                Log.i(TAG, "imLogin errorCode = " + code + ", errorInfo = " + desc);
            }

            @Override
            public void onSuccess(Object data) {
                // On success, setSelfProfile runs asynchronously, auto_login is written to the
                // private "userInfo" preferences, and then router opens the target page.
                LoadingDialogUtil.getInstance().hideLoading();
                //跳转到主页面
                setSelfProfile();
                SharedPreferences sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putBoolean("auto_login", true);
                // commit writes synchronously, so the flag is saved before router may leave this
                // activity.
                edit.commit();
                router();
            }

        });
    }

    /**
     * 极光
     */
    public void jpush(String customer_alias) {
        LogUtil.d("JIGUANG-TagAliasHelper: customer_alias: " + customer_alias);

        TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
        // The shared static sequence is incremented before it is passed to handleAction, so this
        // request carries a number one higher than the previous value.
        tagAliasBean.action = 2;
        TagAliasOperatorHelper.sequence++;
        tagAliasBean.alias = customer_alias;//设置alias
        tagAliasBean.isAliasAction = true;

        TagAliasOperatorHelper.getInstance().handleAction(getApplicationContext(), TagAliasOperatorHelper.sequence, tagAliasBean);
    }

    /**
     * 设置个人信息
     */
    public void setSelfProfile() {
        TIMFriendshipManager.getInstance().getSelfProfile(new TIMValueCallBack<TIMUserProfile>() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "initSelfProfile err code = " + code + ", desc = " + desc);
                ToastUtil.toastShortMessage("Error code = " + code + ", desc = " + desc);
            }

            @Override
            public void onSuccess(TIMUserProfile timUserProfile) {
                Log.i(TAG, "initSelfProfile success, timUserProfile = " + timUserProfile.toString());

                // A modify call is sent only when the allow type differs from
                // "AllowType_Type_NeedConfirm", and it sets that value. A profile that already
                // matches costs no second request. Errors are only logged or toasted.
                if (!TextUtils.equals("AllowType_Type_NeedConfirm", timUserProfile.getAllowType())) {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("Tag_Profile_IM_AllowType", "AllowType_Type_NeedConfirm");
                    TIMFriendshipManager.getInstance().modifySelfProfile(param, new TIMCallBack() {
                        @Override
                        public void onError(int code, String desc) {
                            Log.e(TAG, "modifySelfProfile err code = " + code + ", desc = " + desc);
                        }

                        @Override
                        public void onSuccess() {
                            Log.i(TAG, "modifySelfProfile success");
                        }
                    });
                }
            }
        });
    }

    /**
     * 路由
     */
    private void router() {
        int index = -1;
        // page is non-empty here because openScheme checks it before login. Matching is exact and
        // case-sensitive; for example, page=circle gives index 3 and opens CircleMainActivity.
        switch (page) {
            case "pad_main":
                index = 0;
                break;
            case "main":
                index = 1;
                break;
            case "mooc":
                index = 2;
                break;
            case "circle":
                index = 3;
                break;
            case "myTask":
                index = 4;
                break;
            default:
                index = -1;
                break;
        }

        // Both "pad_main" and "main" open PadMainActivity. Only "main" forwards the URI's position
        // parameter in a Bundle and then finishes this activity. A position missing from the URI
        // is stored as null.
        switch (index) {
            case 0:
                // PAD-首页
                startAnimActivityForPad(PadMainActivity.class);
                break;
            case 1:
                // 首页，带 position 参数
                Intent intent = getIntent();
                Uri uri = intent.getData();
                String position = uri.getQueryParameter("position");
                Bundle bundle = new Bundle();
                bundle.putString("position", position);
                startAnimActivityForPad(PadMainActivity.class, bundle);
                finishAnimActivity();
                break;
            case 2:
                // MOOC
                startAnimActivityForPad(MoocMainActivity.class);
                break;
            case 3:
                // 圈子
                startAnimActivityForPad(CircleMainActivity.class);
                break;
            case 4:
                // 任务
                startAnimActivityForPad(TaskMainActivity.class);
                break;
            default:
                // An unknown name, such as page=home, shows a message quoting that name. The user
                // stays logged in, since the token and auto_login were already saved.
                tv_desc.setVisibility(View.VISIBLE);
                tv_desc.setText(String.format("“%s”页面不存在", page));
                break;
        }
    }
}
