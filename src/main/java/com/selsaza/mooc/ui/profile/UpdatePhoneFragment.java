/*
 * Lets the user change their phone number by entering a new number and a captcha, then submitting
 * from the title bar's right action. Tapping the send button validates the number and calls
 * ConstantRequest.sendRegisterCode when VerificationCountDownTimer.FLAG_FIRST_IN is set. It then
 * starts a 60-second countdown that relabels the button each second. Submitting posts code and
 * phone with OkGo and closes the screen when the reply's code is 1. How it closes depends on
 * isHorizontal from the arguments: it either removes itself through the FragmentManager passed to
 * setView or finishes the activity.
 */
package com.selsaza.mooc.ui.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.selsaza.mooc.ConstantRequest;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseFragment;
import com.selsaza.mooc.pad.main.CallBack;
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

/**
 * 修改手机号码
 */
public class UpdatePhoneFragment extends BaseFragment implements CallBack {

    @BindView(R.id.edt_phone)
    EditText edtPhone;
    @BindView(R.id.ll_phone)
    LinearLayout llPhone;
    @BindView(R.id.edt_captcha)
    EditText edtCaptcha;
    @BindView(R.id.btn_send_captcha)
    TextView btnSendCaptcha;
    @BindView(R.id.ll_code)
    LinearLayout llCode;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroy.
     */
    private Unbinder bind;
    /**
     * Rebuilt in each onCreateView with a 60,000 ms total and a 1,000 ms tick; its callback writes
     * to btnSendCaptcha.
     */
    private CountDownTimerUtil countDownTimerUtil;
    private boolean isHorizontal;
    private View mBaseView;

    public UpdatePhoneFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getBoolean returns false for a missing key, so without the flag the screen closes by
            // finishing its activity.
            isHorizontal = getArguments().getBoolean("isHorizontal");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_update_phone, container, false);
        // Binding comes before the timer callback and the title actions are set up, since they
        // read the bound fields when they fire.
        bind = ButterKnife.bind(this, mBaseView);
        initTitle();
        countDownTimerUtil = new CountDownTimerUtil();
        countDownTimerUtil.init(60 * 1000, 1000);
        countDownTimerUtil.setCallBack(new CountDownTimerUtil.CallBack() {
            @Override
            public void onTick(long millisUntilFinished) {
                // Subtracting 10 ms before the integer division keeps a tick just past a whole
                // second from showing one second too many: 59,995 ms gives 59,985 / 1000 = 59, and
                // 2,005 ms gives 1995 / 1000 = 1.
                long diff = (millisUntilFinished - 10) / 1000;
                // Only counts above 1 use the resend text, so at 1 or 0 the label is already back
                // to the plain send text before onFinish; for example 1,500 ms gives 1 and shows
                // the plain text.
                if (diff > 1) {
                    btnSendCaptcha.setText(String.format(getResources().getString(R.string.str_re_send_captcha), diff));
                } else {
                    btnSendCaptcha.setText(getString(R.string.str_send_captcha));
                }
            }

            @Override
            public void onFinish() {
                btnSendCaptcha.setText(getString(R.string.str_send_captcha));
            }
        });
        return mBaseView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        countDownTimerUtil.cancel();
        // Unbinding happens in onDestroy, so the bound fields stay set until the fragment itself
        // is destroyed; a second unbind would throw.
        bind.unbind();
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        TitleBar titleBar = mBaseView.findViewById(R.id.main_title_bar);
        titleBar.setTitle("修改手机号");
        titleBar.setTitleColor(getResources().getColor(R.color.color_44));
        // Captured so the anonymous actions can remove this fragment, since inside them this
        // refers to the action.
        UpdatePhoneFragment fragment = this;
        titleBar.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                // In horizontal mode the removal goes through fragmentManager, so setView must
                // have been called before this tap.
                if (isHorizontal) {
                    fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                } else {
                    finishAnimActivity();
                }
            }
        });
        ((TextView) titleBar.addRightAction(new TitleBar.TextAction("提交") {
            @Override
            public void performAction(View view) {
                String phone = edtPhone.getText().toString();
                String code = edtCaptcha.getText().toString();
                // Only the phone number is checked before submitting; the captcha is sent as
                // typed, even when empty.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showLongToast(mContext, getResources().getString(R.string.str_phone_no_empty));
                    return;
                }
                if (!FormatUtil.isMobileNO(phone)) {
                    ToastUtils.showLongToast(mContext, getResources().getString(R.string.str_phone_invalid));
                    return;
                }
                // Each failed check returns after a long toast, so only a number that passes
                // isMobileNO reaches the request.
                changeMyPhone(phone, code);
            }
        })).setTextColor(getResources().getColor(R.color.color_357CFF));
    }

    /**
     * 提交修改
     */
    public void changeMyPhone(String phone, String code) {
        UpdatePhoneFragment fragment = this;
        // Only onSuccess is overridden, so a request that fails at the transport level gets no
        // handling in this class.
        OkGo.<String>post("https://api-server.example/Customer/changeMyPhone")
                .params("code", code)
                .params("phone", phone)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        LogUtil.i("onSucceed: " + result);
                        try {
                            // Expects a JSON body with an int code and a string message; a body
                            // that is not JSON or lacks either key throws into the catch and shows
                            // the generic error.
                            JSONObject temp = new JSONObject(result);
                            int code = temp.getInt("code");
                            String message = temp.getString("message");
                            // Code 1 means success and closes the screen in the same way as the
                            // back action; any other code shows the server's message and leaves
                            // the screen open.
                            if (code == 1) {
                                // 成功
                                ToastUtils.showShortToast(mContext, "修改成功");
                                if (isHorizontal) {
                                    fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                                } else {
                                    finishAnimActivity();
                                }
                            } else {
                                // 失败
                                ToastUtils.showShortToast(mContext, message);
                            }
                        } catch (Exception e) {
                            ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                        }
                    }
                });
    }

    @OnClick(R.id.btn_send_captcha)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // One case, matching the single id the binding attaches a listener to.
            case R.id.btn_send_captcha:
                // Trimmed, so a number typed with surrounding spaces still passes the empty and
                // format checks.
                String phone = edtPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showLongToast(mContext, getResources().getString(R.string.str_phone_no_empty));
                    return;
                }
                if (!FormatUtil.isMobileNO(phone)) {
                    ToastUtils.showLongToast(mContext, getResources().getString(R.string.str_phone_invalid));
                    return;
                }
                if (countDownTimerUtil != null) {
                    // The code request goes out only while FLAG_FIRST_IN is set; the countdown
                    // below starts either way.
                    if (VerificationCountDownTimer.FLAG_FIRST_IN) {
                        ConstantRequest.sendRegisterCode(phone, new ConstantRequest.CallBack() {
                            @Override
                            public void success(String result) {
                                try {
                                    JSONObject temp = new JSONObject(result);
                                    int code = temp.getInt("code");
                                    String message = temp.getString("message");
                                    if (code == 1) {
                                        // 成功
                                        ToastUtils.showLongToast(mContext, getResources().getString(R.string.str_send_phone_code_success));
                                    } else {
                                        // 失败
                                        ToastUtils.showLongToast(mContext, message);
                                    }
                                } catch (Exception e) {
                                    // Reached when the reply is not JSON or lacks code or message.
                                    ToastUtils.showLongToast(mContext, R.string.str_unknow_error);
                                }
                            }

                            @Override
                            public void fail(String message) {
                                // A transport failure shows a fixed message; the message passed in
                                // is not shown.
                                ToastUtils.showLongToast(mContext, getResources().getString(R.string.str_send_phone_code_fail));
                            }
                        });
                    }
                    // Starts right after the request is issued, without waiting for its reply, so
                    // the countdown runs even if sending fails.
                    countDownTimerUtil.start();
                }
                break;
        }
    }

    /**
     * Set by setView; null until then and read only in horizontal mode to remove this fragment.
     */
    FragmentManager fragmentManager;
    ViewGroup targetView;
    FrameLayout flLeft;
    FrameLayout flRight;
    FrameLayout flContent;

    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup targetView, FrameLayout flLeft, FrameLayout flRight, FrameLayout flContent) {
        this.fragmentManager = fragmentManager;
        this.targetView = targetView;
        this.flLeft = flLeft;
        this.flRight = flRight;
        this.flContent = flContent;
    }
}
