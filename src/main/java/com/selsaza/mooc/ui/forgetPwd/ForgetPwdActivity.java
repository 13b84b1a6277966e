/*
 * Lets a user reset a password by phone. The send-captcha button checks the phone number, may
 * request a code through ConstantRequest, and starts a 60-second countdown that rewrites its own
 * label. The update button validates the form and posts the phone, new password and code to the
 * server. No presenter is used; both requests are made from the click handler, and the countdown
 * is cancelled when the activity is destroyed.
 */
package com.selsaza.mooc.ui.forgetPwd;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selsaza.mooc.ConstantRequest;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;
import com.selsaza.mooc.util.CountDownTimerUtil;
import com.selsaza.mooc.util.FormatUtil;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.ToastUtils;
import com.selsaza.mooc.util.VerificationCountDownTimer;
import com.kathline.friendcircle.widgets.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

public class ForgetPwdActivity extends BaseActivity {

    @BindView(R.id.edt_phone)
    EditText edtPhone;
    @BindView(R.id.ll_phone)
    LinearLayout llPhone;
    @BindView(R.id.edt_captcha)
    EditText edtCaptcha;
    @BindView(R.id.btn_send_captcha)
    Button btnSendCaptcha;
    @BindView(R.id.ll_code)
    LinearLayout llCode;
    @BindView(R.id.edt_password)
    EditText edtPassword;
    @BindView(R.id.ll_password)
    LinearLayout llPassword;
    @BindView(R.id.edt_second_password)
    EditText edtSecondPassword;
    @BindView(R.id.ll_second_password)
    LinearLayout llSecondPassword;
    @BindView(R.id.btn_update)
    TextView btnUpdate;
    /**
     * Created in onCreate and cancelled in onDestroy; its callbacks drive the label on
     * btnSendCaptcha.
     */
    private CountDownTimerUtil countDownTimerUtil;

    @Override
    protected BasePresenter initPresent() {
        // No presenter; the network calls below are made directly from this activity.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        // Fields such as btnSendCaptcha are only filled after this call, so the timer callbacks
        // below depend on it.
        ButterKnife.bind(this);
        initTitle();
        countDownTimerUtil = new CountDownTimerUtil();
        // A 60000 ms run with a tick every 1000 ms, so the button counts down in whole seconds
        // before reverting to its plain label.
        countDownTimerUtil.init(60000, 1000);
        countDownTimerUtil.setCallBack(new CountDownTimerUtil.CallBack() {
            @Override
            public void onTick(long millisUntilFinished) {
                // For example, 60000 ms gives 59 and 1500 ms gives 1. Values of 1 or less fall to
                // the else branch, so the countdown label never shows 1 or 0.
                long time = (millisUntilFinished - 10) / 1000;
                if (time > 1) {
                    // 显示 重新获取验证码
                    btnSendCaptcha.setText(String.format(getResources().getString(R.string.str_re_send_captcha), time));
                } else {
                    // 显示 获取验证码
                    btnSendCaptcha.setText(getString(R.string.str_send_captcha));
                }
            }

            @Override
            public void onFinish() {
                // 显示 获取验证码
                btnSendCaptcha.setText(getString(R.string.str_send_captcha));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown before the activity goes away, so no later tick or finish callback
        // writes to the button.
        countDownTimerUtil.cancel();
        super.onDestroy();
    }

    @Override
    public boolean isLogin() {
        return false;
    }

    private void initTitle() {
        TitleBar mTitleBar = findViewById(R.id.main_title_bar);
        // 设置标题
        mTitleBar.setTitle("忘记密码");
        mTitleBar.setTitleColor(getResources().getColor(R.color.color_44));
        mTitleBar.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                // finishAnimActivity closes the screen; it is used both here and after a
                // successful update.
                finishAnimActivity();
            }
        });
    }

    @OnClick({R.id.btn_send_captcha, R.id.btn_update})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_send_captcha:
                // 获取验证码
                String phoneNum = edtPhone.getText().toString().trim();
                // Both checks show a toast and return early, so neither a request nor the
                // countdown starts for an empty or badly formatted number.
                if (TextUtils.isEmpty(phoneNum)) {
                    ToastUtils.showLongToast(mContext, getResources().getString(R.string.str_phone_no_empty));
                    return;
                }
                if (!FormatUtil.isMobileNO(phoneNum)) {
                    ToastUtils.showLongToast(mContext, getResources().getString(R.string.str_phone_invalid));
                    return;
                }
                // The countdown starts whenever the number passes the checks, whether or not a
                // code request is sent. The request itself is only sent when
                // VerificationCountDownTimer.FLAG_FIRST_IN is true.
                if (countDownTimerUtil != null) {
                    if (VerificationCountDownTimer.FLAG_FIRST_IN) {
                        // A reply with code 1 shows the success toast, and any other code shows
                        // the server's message. A reply that cannot be parsed shows the generic
                        // error.
                        ConstantRequest.sendRegisterCode(phoneNum, new ConstantRequest.CallBack() {
                            @Override
                            public void success(String s) {
                                try {
                                    JSONObject jsonObject = new JSONObject(s);
                                    int code = jsonObject.getInt("code");
                                    String message = jsonObject.getString("message");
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
                    countDownTimerUtil.start();
                }
                break;
            case R.id.btn_update:
                // 更新
                String phone = edtPhone.getText().toString().trim();
                String code = edtCaptcha.getText().toString().trim();
                String password = edtPassword.getText().toString().trim();
                String secondPassword = edtSecondPassword.getText().toString().trim();

                // Validation runs in this order: phone empty, phone format, password empty,
                // password format, then confirmation. It stops at the first failure with its own
                // toast, and the captcha text is sent as typed.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showLongToast(mContext, getResources().getString(R.string.str_phone_no_empty));
                    return;
                }
                if (!FormatUtil.isMobileNO(phone)) {
                    ToastUtils.showLongToast(mContext, getResources().getString(R.string.str_phone_invalid));
                    return;
                }

                if (TextUtils.isEmpty(password)) {
                    ToastUtils.showShortToast(mContext, R.string.str_password_no_empty);
                    return;
                }
                if (!FormatUtil.isPassWord(password)) {
                    ToastUtils.showShortToast(mContext, R.string.str_password_hint);
                    return;
                }

                // An empty confirmation and a mismatch share one message.
                if (TextUtils.isEmpty(secondPassword) || !password.equals(secondPassword)) {
                    ToastUtils.showShortToast(mContext, R.string.str_password_no_same);
                    return;
                }

                // The outer code string, the captcha text, is what goes in the code parameter. The
                // int code inside onSuccess is the server's result field and is a separate
                // variable.
                OkGo.<String>post("https://api-server.learning-app.example/customer/updatePassWord")
                        .params("mobile_phone", phone)
                        .params("password", password)
                        .params("code", code)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                String s = response.body();
                                LogUtil.i("onSucceed: " + s);
                                try {
                                    JSONObject jsonObject = new JSONObject(s);
                                    int code = jsonObject.getInt("code");
                                    String message = jsonObject.getString("message");
                                    // Code 1 closes the screen without a toast; any other code
                                    // shows the server's message.
                                    if (code == 1) {
                                        finishAnimActivity();
                                    } else {
                                        ToastUtils.showShortToast(mContext, message);
                                    }
                                } catch (Exception e) {
                                    // Reached when the body is not JSON or lacks code or message.
                                    ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                                }
                            }
                        });
                break;
        }
    }
}
