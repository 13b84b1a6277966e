/*
 * Logs a user in with one of three credential kinds and reports the result to a
 * LoginContract.View. Each login method shows a shared loading dialog and posts form parameters to
 * one endpoint, distinguished by login_type. It then parses the JSON reply in an OkGo callback. A
 * code of 1 stores the token and the raw data object in shared preferences and calls loginSuccess.
 * Any other code, a parse failure or a request error calls loginFail. isLogin reads that stored
 * token, so after a successful login here it reports true.
 */
package com.selsaza.mooc.ui.login;

import android.text.TextUtils;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;
import com.selsaza.mooc.util.LoadingDialogUtil;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.SPUtils;
import com.selsaza.mooc.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import org.json.JSONObject;

public class LoginPresenter extends BasePresenter implements LoginContract.Presenter {
    /**
     * The view receives every result. activity is taken from it once and serves as the Context for
     * preferences, toasts and the loading dialog.
     */
    LoginContract.View view;

    BaseActivity activity;


    /**
     * getBaseActivity is called immediately, so the view must be able to supply its activity when
     * the presenter is created.
     */
    public LoginPresenter(LoginContract.View view) {
        this.view = view;
        this.activity = view.getBaseActivity();
    }

    @Override
    public void isLogin() {
        // A missing key falls back to the empty default, so a user who never logged in reports
        // false, just as a stored empty token would.
        String token = (String) SPUtils.get(activity, "token", "");
       if (!TextUtils.isEmpty(token)) {
            view.showLoginState(true);

        } else {
            view.showLoginState(false);
        }
    }

    @Override
    public void loginAccount(String username, String password) {
        LoadingDialogUtil.getInstance().showLoading(activity);
        LoadingDialogUtil.getInstance().setMessage("登录中...");
        PostRequest<String> postRequest= OkGo.<String>post("https://api-server.example/Customer/login");
        // login_type 1 marks a user-name and password login. loginPhone sends 2 and loginWeChat
        // sends 3 to the same URL.
        postRequest.params("login_type",1);
        postRequest.params("user_name",username);
        postRequest.params("pass_word",password);

        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {

                String result = response.body();
                LogUtil.i("onSucceed");


                try {
                    // Any failure here goes to the catch and reports loginFail with an empty
                    // message. That includes a body that is not JSON, a missing code or message,
                    // or, on code 1, a missing data object or token.
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    // Only code 1 counts as success. Any other value, for example 0, shows the
                    // server's message as a toast and passes the same text to loginFail.
                    if (code == 1) {

                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        String token = dataObject.getString("token");
                        // The whole data object is kept as JSON text under "userInfo", and the
                        // same string goes to loginSuccess. The token inside it is also saved on
                        // its own under "token", which isLogin checks.
                        String data = jsonObject.getString("data");
                        // The preferences are written before loginSuccess, so isLogin already
                        // reports true when the view reacts.
                        SPUtils.put(activity,"token",token);
                        SPUtils.put(activity,"userInfo",data);
                        view.loginSuccess(data);

                    } else {
                        ToastUtils.showLongToast(activity, message);
                        view.loginFail(message);
                    }

                } catch (Exception exception) {
                    // The server message is unavailable here, so a generic error string is shown
                    // instead.
                    ToastUtils.showLongToast(activity, R.string.str_unknow_error);
                    view.loginFail("");
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Network or HTTP failures skip parsing entirely and pass the raw response body to
                // loginFail.
                LoadingDialogUtil.getInstance().hideLoading();
                view.loginFail(response.body());
            }
        });

    }

    @Override
    public void loginPhone(String phone, String code) {
        LoadingDialogUtil.getInstance().showLoading(activity);
        LoadingDialogUtil.getInstance().setMessage("登录中...");
        PostRequest<String> postRequest= OkGo.<String>post("https://api-server.example/Customer/login");
        postRequest.params("login_type",2);
        postRequest.params("mobile_phone",phone);
        // The captcha travels under the form key "code", the same name the reply uses for its
        // status field.
        postRequest.params("code",code);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {

                String result = response.body();
                LogUtil.i("onSucceed");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Inside this callback the int code declared here shadows the method's captcha
                    // parameter code. From here on, code means the reply status.
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    // Success, failure and parse handling mirror loginAccount exactly.
                    if (code == 1) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        String token = dataObject.getString("token");
                        String data = jsonObject.getString("data");
                        SPUtils.put(activity,"token",token);
                        SPUtils.put(activity,"userInfo",data);
                        view.loginSuccess(data);

                    } else {
                        ToastUtils.showLongToast(activity, message);
                        view.loginFail(message);
                    }

                } catch (Exception exception) {
                    ToastUtils.showLongToast(activity, R.string.str_unknow_error);
                    view.loginFail("");
                }
            }

            @Override
            public void onError(Response<String> response) {
                LoadingDialogUtil.getInstance().hideLoading();
                view.loginFail(response.body());
            }
        });

    }

    @Override
    public void loginWeChat(String unionId) {
        LoadingDialogUtil.getInstance().showLoading(activity);
        LoadingDialogUtil.getInstance().setMessage("登录中...");
        PostRequest<String> postRequest= OkGo.<String>post("https://api-server.example/Customer/login");
        // This login sends only the unionid besides its type. The reply is handled the same way as
        // in the other two login methods.
        postRequest.params("login_type",3);
        postRequest.params("unionid",unionId);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {

                String result = response.body();
                LogUtil.i("onSucceed");


                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    if (code == 1) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        String token = dataObject.getString("token");
                        String data = jsonObject.getString("data");
                        SPUtils.put(activity,"token",token);
                        SPUtils.put(activity,"userInfo",data);
                        view.loginSuccess(data);

                    } else {
                        ToastUtils.showLongToast(activity, message);
                        view.loginFail(message);
                    }

                } catch (Exception exception) {
                    ToastUtils.showLongToast(activity, R.string.str_unknow_error);
                    view.loginFail("");
                }
            }

            @Override
            public void onError(Response<String> response) {
                LoadingDialogUtil.getInstance().hideLoading();
                view.loginFail(response.body());
            }
        });

    }
}
