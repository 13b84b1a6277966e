/*
 * Login screen that switches between a phone-code form and an account-password form, offers WeChat
 * login, and hands the entered credentials to LoginPresenter. On create it requests runtime
 * permissions, asks the presenter whether a saved login exists, starts listening for WeChat auth
 * codes on LiveDataBus, and shows the phone tab. Results come back through the LoginContract.View
 * methods: showLoginState reads the saved userInfo JSON. With that JSON it logs into Tencent IM
 * and sets the JPush alias; without it, it logs out of IM and clears the token. A successful IM
 * login stores auto_login and opens MainActivity, and the send-captcha button is driven by one
 * 60-second countdown timer.
 */
package com.selsaza.mooc.ui.login;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.selsaza.mooc.ConstantRequest;
import com.selsaza.mooc.R;
import com.selsaza.mooc.WXLogin;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.jpush.TagAliasOperatorHelper;
import com.selsaza.mooc.ui.forgetPwd.ForgetPwdActivity;
import com.selsaza.mooc.ui.main.MainActivity;
import com.selsaza.mooc.ui.registerPre.RegisterPreActivity;
import com.selsaza.mooc.util.CountDownTimerUtil;
import com.selsaza.mooc.util.FormatUtil;
import com.selsaza.mooc.util.LiveDataBus;
import com.selsaza.mooc.util.LoadingDialogUtil;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.SPUtils;
import com.selsaza.mooc.util.ToastUtils;
import com.selsaza.mooc.util.VerificationCountDownTimer;
import com.kathline.friendcircle.widgets.TitleBar;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginForDevActivity extends BaseActivity<LoginPresenter> implements LoginContract.View {
    private static final String TAG = LoginForDevActivity.class.getSimpleName();
    /**
     * Ties the request made in checkPermission to its branch in onRequestPermissionsResult; any
     * other request code is passed to the superclass.
     */
    private static final int REQ_PERMISSION_CODE = 0x100;

    /**
     * Made visible by showLoginState(true) so it covers the form while IM login runs, and hidden
     * again if IM login fails or the saved userInfo cannot be read.
     */
    @BindView(R.id.flash_view)
    LinearLayout flashView;   // 闪屏

    @BindView(R.id.rl_login)
    RelativeLayout rlLogin;   // 除闪屏外的所有布局


    // 登录方式切换
    @BindView(R.id.ll_tab_phone_login)
    LinearLayout llTabPhoneLogin; // 切换手机登录

    @BindView(R.id.tv_phone_login)
    TextView tvPhoneLogin;
    @BindView(R.id.tv_phone_login_line)
    TextView tvPhoneLoginLine;


    @BindView(R.id.ll_tab_account_login)
    LinearLayout llTabAccountLogin; // 切换账号登录

    @BindView(R.id.tv_account_login)
    TextView tvAccountLogin;
    @BindView(R.id.tv_account_login_line)
    TextView tvAccountLoginLine;


    @BindView(R.id.ll_account_login)    // 账号登录
    LinearLayout llAccountLogin;
    @BindView(R.id.ll_account)
    LinearLayout llAccount;
    @BindView(R.id.ll_password)
    LinearLayout llPassword;
    @BindView(R.id.edt_account)
    EditText edtAccount;
    @BindView(R.id.edt_password)
    EditText edtPassword;
    @BindView(R.id.btn_account_login)
    TextView btnAccountLogin;

    @BindView(R.id.ll_phone_login)  // 手机登录
    LinearLayout llPhoneLogin;
    @BindView(R.id.ll_phone)
    LinearLayout llPhone;
    @BindView(R.id.ll_code)
    LinearLayout llCode;
    @BindView(R.id.edt_phone)
    EditText edtPhone;
    @BindView(R.id.edt_captcha)
    EditText edtCaptcha;
    @BindView(R.id.btn_send_captcha)
    Button btnSendCaptcha;
    @BindView(R.id.btn_phone_login)
    TextView btnPhoneLogin;

    @BindView(R.id.tv_forget_password)  // 忘记密码、注册
    TextView tvForgetPassword;
    @BindView(R.id.tv_register)
    TextView tvRegister;

    @BindView(R.id.rl_phone_login)
    RelativeLayout rlPhoneLogin; // 手机号登录
    @BindView(R.id.rl_account_login)
    RelativeLayout rlAccountLogin; // 账号登录
    @BindView(R.id.rl_wechat)
    RelativeLayout rlWechat;

    int loginType;  // 当前选择的登录类型，值为 0，则是手机登录；值为 1，则是账号登录

    private CountDownTimerUtil countDownTimerUtil;  // 发送验证码倒计时

    @Override
    protected LoginPresenter initPresent() {
        return new LoginPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_for_dev_layout);
        // Must come after setContentView so the @BindView fields resolve; switchLogin and the
        // timer callback below use them.
        ButterKnife.bind(this);
        ImmersionBar.with(this).reset().statusBarDarkFont(true) // 状态栏字体是深色，不写默认为亮色
                .transparentStatusBar().init();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);  // 半透明导航栏

        // The boolean result is ignored here; the user's answer arrives later in
        // onRequestPermissionsResult.
        checkPermission(this);
        initTitle();

        // The outcome of the saved-login check comes back through this activity's View methods,
        // such as showLoginState.
        presenter.isLogin();
        // Subscribes before the user can tap the WeChat button, so the auth code posted after
        // WeChat returns is observed.
        regToWx();

        // The screen always opens on the phone-code tab.
        switchLogin(0);
        countDownTimerUtil = new CountDownTimerUtil();
        // The countdown runs for 60000 ms in total and ticks every 1000 ms.
        countDownTimerUtil.init(60000L, 1000L);
        countDownTimerUtil.setCallBack(new CountDownTimerUtil.CallBack() {
            @Override
            public void onTick(long millisUntilFinished) {
                // Subtracting 10 ms before integer division keeps ticks that arrive a little early
                // from rounding up. For example, 59990 gives 59980 / 1000 = 59, and 1995 gives
                // 1985 / 1000 = 1.
                long time = (millisUntilFinished - 10) / 1000;

                // Only values of 2 or more show the resend countdown, so the last second already
                // shows the plain send label.
                if (time > 1) {
                    btnSendCaptcha.setText(String.format(getResources().
                            getString(R.string.str_re_send_captcha), time));
                } else {
                    btnSendCaptcha.setText(getString(R.string.str_send_captcha));
                }
            }

            @Override
            public void onFinish() {
                // Restores the label in case the final tick did not reach the else branch.
                btnSendCaptcha.setText(getString(R.string.str_send_captcha));
            }
        });
    }

    @Override
    protected void onDestroy() {
        countDownTimerUtil.cancel();
        super.onDestroy();
    }

    private void initTitle() {
        TitleBar titleBar =findViewById(R.id.main_title_bar);
        titleBar.setImmersive(true);  // 设置状态栏沉浸
        titleBar.setTitle("登录");
        titleBar.setTitleColor(getResources().getColor(R.color.color_44));
        titleBar.setBackground(new ColorDrawable()); // 设置透明背景
    }

    /**
     * Shows one form and highlights its tab: 0 selects phone and 1 selects account. Any other
     * value only updates loginType and leaves the views unchanged.
     */
    private void switchLogin(int loginType) {
        this.loginType = loginType;

        if (loginType == 0) {
            rlPhoneLogin.setVisibility(View.VISIBLE);
            rlAccountLogin.setVisibility(View.GONE);

            tvPhoneLogin.setSelected(true);
            tvPhoneLoginLine.setBackgroundColor(getResources().getColor(R.color.color_357CFF));

            tvAccountLogin.setSelected(false);
            tvAccountLoginLine.setBackgroundColor(Color.TRANSPARENT);
        } else if (loginType == 1) {
            rlPhoneLogin.setVisibility(View.GONE);
            rlAccountLogin.setVisibility(View.VISIBLE);

            tvPhoneLogin.setSelected(false);
            tvPhoneLoginLine.setBackgroundColor(Color.TRANSPARENT);

            tvAccountLogin.setSelected(true);
            tvAccountLoginLine.setBackgroundColor(getResources().getColor(R.color.color_357CFF));
        }
    }



    /** 初始化微信登录 */
    private void regToWx() {
        // Registers the app with WeChat through WXLogin before any login is attempted.
        WXLogin.getInstance().regToWx(mContext);
        //注册微信事件监听
        LiveDataBus.get().subscribe("wx_code").observe(mActivity, new Observer<String>() {
            @Override
            public void onChanged(String wxCode) {
                LogUtil.d(wxCode);
                ConstantRequest.wxCode(wxCode, new ConstantRequest.CallBack() {
                    @Override
                    public void success(String json) {
                        LogUtil.d(json);
                        try {
                            JSONObject res = new JSONObject(json);
                            int code = res.getInt("code");
                            String message = res.getString("message");
                            // Code 1 means success: data.unionid is passed to the presenter as the
                            // WeChat credential. Any other code shows the server's message.
                            if (code == 1) {
                                JSONObject data = res.getJSONObject("data");
                                String unionid = data.getString("unionid");
                                presenter.loginWeChat(unionid);
                            } else {
                                ToastUtils.showShortToast(mContext, message);
                            }

                        } catch (JSONException e) {
                            ToastUtils.showLongToast(mContext, R.string.str_unknow_error);
                        }
                    }

                    @Override
                    public void fail(String error) {
                        ToastUtils.showLongToast(mContext, R.string.str_unknow_error);
                    }
                });

            }
        });
    }


    /** 腾讯即时通讯登录 */
    @Override
    public void imLogin(String userName, String sign) {
        // The loading dialog stays up until the IM callback, and both branches hide it.
        LoadingDialogUtil.getInstance().showLoading(mActivity);
        LoadingDialogUtil.getInstance().setMessage("登录中...");

        // The second argument is the IM signature, which showLoginState reads from
        // tencent_im_usersig, even though the contract names it password.
        TUIKit.login(userName, sign, new IUIKitCallBack() {
            @Override
            public void onError(String module, final int code, final String desc) {
                LoadingDialogUtil.getInstance().hideLoading();

                // View changes are posted to the UI thread. Hiding the flash view uncovers the
                // login form so the user can try again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialogUtil.getInstance().hideLoading();
                        flashView.setVisibility(View.GONE);
                        if (code == 6208) {
                            //离线状态下被其他终端踢下线
                            logoutDialog("您的帐号已在其它终端登录");
                        } else {
                            ToastUtil.toastLongMessage("登录失败, errCode = " + code + ", errInfo = " + desc);
                        }
                    }
                });

                Log.i(TAG, "imLogin errorCode = " + code + ", errorInfo = " + desc);
            }

            @Override
            public void onSuccess(Object data) {
                LoadingDialogUtil.getInstance().hideLoading();
                // The profile update runs asynchronously; MainActivity is opened without waiting
                // for it.
                setSelfProfile();

                //跳转到主界面
                SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // commit writes auto_login synchronously, before the activity switch below.
                editor.putBoolean("auto_login", true);
                editor.commit();
                startAnimActivity(MainActivity.class, true);
            }
        });
    }

    // 登录成功后，设置用户信息
    public void setSelfProfile(){
        // Fetches the user's IM profile. Only if its friend-add policy is not
        // AllowType_Type_NeedConfirm does it write that policy, so a profile that already matches
        // causes no update.
        TIMFriendshipManager.getInstance().getSelfProfile(new TIMValueCallBack<TIMUserProfile>(){
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "initSelfProfile err code = " + code + ", desc = " + desc);
                ToastUtil.toastShortMessage("Error code = " + code + ", desc = " + desc);
            }

            @Override
            public void onSuccess(TIMUserProfile timUserProfile) {
                Log.i(TAG, "initSelfProfile success, timUserProfile = " + timUserProfile.toString());

                if(!TextUtils.equals("AllowType_Type_NeedConfirm", timUserProfile.getAllowType())) {
                    HashMap<String, Object> profileMap = new HashMap<>();
                    profileMap.put("Tag_Profile_IM_AllowType", "AllowType_Type_NeedConfirm");
                    TIMFriendshipManager.getInstance().modifySelfProfile(profileMap, new TIMCallBack() {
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
     * 检查并申请所需权限
     */
    public static boolean checkPermission(Activity activity) {
        // Runtime permissions exist only from API 23 (M); on older versions the method returns
        // true without requesting anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> needRequery = new ArrayList<>();

            // Each check uses TUIKit's application context rather than the activity passed in, so
            // TUIKit must already be initialised.
            if (ActivityCompat.checkSelfPermission(TUIKit.getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                needRequery.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (ActivityCompat.checkSelfPermission(TUIKit.getAppContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                needRequery.add(Manifest.permission.CAMERA);
            }

            if (ActivityCompat.checkSelfPermission(TUIKit.getAppContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                needRequery.add(Manifest.permission.RECORD_AUDIO);
            }

            if (ActivityCompat.checkSelfPermission(TUIKit.getAppContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                needRequery.add(Manifest.permission.READ_PHONE_STATE);
            }

            if (ActivityCompat.checkSelfPermission(TUIKit.getAppContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                needRequery.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            // Returns false once a request has been sent; the outcome is delivered to the passed
            // activity's onRequestPermissionsResult.
            if (needRequery.size() != 0) {
                // The list is non-empty here, so toArray returns an array sized to the list.
                ActivityCompat.requestPermissions(activity, needRequery.toArray(new String[1]), REQ_PERMISSION_CODE);
                return false;
            }
        }
        return true;
    }

    /** 腾讯即时通讯登出 */
    @Override
    public void imLogout() {
        // Local state is cleared only when IM logout succeeds; on error the token and the TUIKit
        // session are left as they are.
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
                logout();
            }

            private void logout() {
                // Removes the stored token first, then runs the base logout, and uninitialises
                // TUIKit last.
                SPUtils.remove(mContext, "token");
                BaseActivity.logout(mContext, false);
                TUIKit.unInit();
            }
        });
    }


    /** 极光推送 */
    @Override
    public void jpush(String alias) {
        LogUtil.d("JIGUANG-TagAliasHelper: customer_alias: " + alias);
        // Builds a set-alias request for JPush tagged with the given customer alias.
        TagAliasOperatorHelper.TagAliasBean bean = new TagAliasOperatorHelper.TagAliasBean();
        bean.action = 2;  // set 操作
        // Each call takes the next value of the shared static sequence and passes that value with
        // the bean.
        TagAliasOperatorHelper.sequence++;
        bean.alias = alias;
        bean.isAliasAction = true;
        TagAliasOperatorHelper.getInstance().handleAction(getApplicationContext(),
                TagAliasOperatorHelper.sequence, bean);
    }


    /**
     * 权限申请回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case REQ_PERMISSION_CODE:
                // The inner break stops at the first denied permission, so at most one toast is
                // shown. An empty result array, which Android returns when the request is
                // cancelled, shows nothing.
                for (int ret : grantResults) {
                    if (ret != PackageManager.PERMISSION_GRANTED) {
                        ToastUtil.toastLongMessage("未全部授权，部分功能可能无法使用！");
                        break;
                    }
                }
                // Leaves the switch so the superclass does not also handle this request code.
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /** 显示登录状态界面 */
    @Override
    public void showLoginState(boolean isLoginSuccess) {
        // Passing true covers the form with the flash view; passing false shows the form.
        int visibility = isLoginSuccess ? View.VISIBLE : View.GONE;
        flashView.setVisibility(visibility);

        // The saved userInfo decides the next step on its own, whatever isLoginSuccess is.
        String userInfoJson = (String) SPUtils.get(mContext, "userInfo", "");
        if (!TextUtils.isEmpty(userInfoJson)) {
            try {
                JSONObject userInfo = new JSONObject(userInfoJson);
                String customerId = userInfo.getString("customer_id");
                String customerName = userInfo.getString("user_name");
                String customerAlias = userInfo.getString("customer_alias");
                String tencentImUserSig = userInfo.getString("tencent_im_usersig");
                LogUtil.d("JIGUANG-TagAliasHelper: customer_id:  " + customerId);
                // IM login runs before the push alias is set. Both use fields from the same saved
                // JSON.
                imLogin(customerName, tencentImUserSig);
                jpush(customerAlias);
            } catch (JSONException e) {
                e.printStackTrace();
                flashView.setVisibility(View.GONE);
                ToastUtils.showLongToast(mContext, R.string.str_unknow_error);
            }
        } else {
            // With no saved user info, any IM session is ended and the stored token is removed.
            imLogout();
        }
    }

    @Override
    public void loginSuccess(String msg) {
        // msg is not shown. Login continues through showLoginState(true), which reads userInfo
        // from SPUtils.
        showLoginState(true);
    }

    @Override
    public void loginFail(String errorMsg) {
        // Only closes the loading dialog; errorMsg is not displayed by this method.
        LoadingDialogUtil.getInstance().hideLoading();
    }

    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }

    @Override
    public boolean isLogin() {
        // Always returns false for this screen.
        return false;
    }

    @OnClick({R.id.ll_tab_phone_login, R.id.ll_tab_account_login,
            R.id.btn_account_login, R.id.btn_phone_login, R.id.btn_send_captcha,
            R.id.tv_forget_password, R.id.tv_register, R.id.rl_wechat})
    public void onViewClicked(View view) {
        // Dispatches all bound clicks by view id. An unlisted id does nothing.
        switch (view.getId()) {
            case R.id.rl_wechat: // 微信登录
                WXLogin.getInstance().login();
                break;

            case R.id.ll_tab_phone_login: // 切换手机登录
                switchLogin(0);
                break;
            case R.id.ll_tab_account_login: // 切换账号登录
                switchLogin(1);
                break;

            case R.id.btn_account_login: // 账号登录
                // The trimmed values reach the presenter without any checks in this class.
                String userName = edtAccount.getText().toString().trim();
                String password = edtPassword.getText().toString().trim();
                presenter.loginAccount(userName, password);
                break;

            case R.id.btn_phone_login:  // 手机登录
                String phone = edtPhone.getText().toString().trim();
                String captcha = edtCaptcha.getText().toString().trim();
                presenter.loginPhone(phone, captcha);
                break;

            case R.id.btn_send_captcha: // 发送验证码
                // phone was declared in the earlier case and is still in scope, but it must be
                // assigned again here.
                phone = edtPhone.getText().toString().trim();
                // An empty or malformed number shows a toast and returns before the code is sent
                // or the timer starts.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showLongToast(mContext, getResources().getString(R.string.str_phone_no_empty));
                    return;
                }
                if (!FormatUtil.isMobileNO(phone)) {
                    ToastUtils.showLongToast(mContext, getResources().getString(R.string.str_phone_invalid));
                    return;
                }

                if (countDownTimerUtil != null) {
                    // The code request is sent only while VerificationCountDownTimer.FLAG_FIRST_IN
                    // is true. The countdown below starts in either case.
                    if (VerificationCountDownTimer.FLAG_FIRST_IN) {
                        ConstantRequest.sendRegisterCode(phone, new ConstantRequest.CallBack() {
                            @Override
                            public void success(String json) {
                                try {
                                    JSONObject object = new JSONObject(json);
                                    int code = object.getInt("code");
                                    String message = object.getString("message");
                                    // Code 1 is reported as sent; otherwise the server's message
                                    // is shown.
                                    if (code == 1) {
                                        ToastUtils.showLongToast(mContext, getResources().getString(R.string.str_send_phone_code_success));
                                    } else {
                                        ToastUtils.showLongToast(mContext, message);
                                    }
                                } catch (Exception e) {
                                    ToastUtils.showLongToast(mContext, R.string.str_unknow_error);
                                }

                            }

                            @Override
                            public void fail(String error) {
                                ToastUtils.showLongToast(mContext, getResources().getString(R.string.str_send_phone_code_fail));
                            }
                        });
                    }

                    // Starts the countdown as soon as the request is made, without waiting for the
                    // server's reply.
                    countDownTimerUtil.start();

                }
                break;

            case R.id.tv_forget_password:   // 忘记密码
                // Opens the forgot-password screen.
                startAnimActivity(ForgetPwdActivity.class);
                break;

            case R.id.tv_register:  // 注册
                // Opens the first registration screen.
                startAnimActivity(RegisterPreActivity.class);
                break;
        }
    }
}
