/*
 * Lets the signed-in user set a new password. The title bar's save action checks the two entries,
 * then posts the password with OkGo. On success it clears the stored token and user record and
 * opens the login screen in a fresh task. onCreate reads isHorizontal from the arguments. The back
 * action uses that flag to either remove this fragment through the manager from setView or finish
 * the activity.
 */
package com.selsaza.mooc.ui.profile.updatePwd;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseFragment;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.ui.login.LoginForDevActivity;
import com.selsaza.mooc.util.FormatUtil;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.SPUtils;
import com.selsaza.mooc.util.ThreadUtil;
import com.selsaza.mooc.util.ToastUtils;
import com.kathline.friendcircle.widgets.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

public class UpdatePwdFragment extends BaseFragment implements CallBack {

    /**
     * Read from the arguments in onCreate, and false when there are none.
     */
    private boolean isHorizontal;
    private View mBaseView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_update_pwd, container, false);
        bind = ButterKnife.bind(this, mBaseView);
        initTitle();
        return mBaseView;
    }

    /**
     * Released in onDestroy, which nulls the two bound fields.
     */
    private Unbinder bind;

    @Override
    public void onDestroy() {
        super.onDestroy();
        bind.unbind();
    }

    @BindView(R.id.edt_password)
    EditText edtPassword;
    @BindView(R.id.edt_second_password)
    EditText edtSecondPassword;


    private void initTitle() {
        TitleBar titleBar = mBaseView.findViewById(R.id.title_bar);
        titleBar.setTitle("设置密码");

        titleBar.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                // In a split layout the fragment removes itself through the host's manager, so
                // setView must have provided it.
                if (isHorizontal) {
                    fragmentManager.beginTransaction().remove(UpdatePwdFragment.this)
                            .commitAllowingStateLoss();
                } else {
                    finishAnimActivity();
                }
            }
        });
        ((TextView) titleBar.addRightAction(new TitleBar.TextAction("保存") {
            @Override
            public void performAction(View view) {
                // Checks stop at the first failure, and each shows its own toast. The order is:
                // empty password, then a password rejected by FormatUtil.isPassWord, then a second
                // entry that is empty or not equal. equals compares exactly, so a trailing space
                // makes the two entries differ.
                String pwd = edtPassword.getText().toString();
                String sencondPwd = edtSecondPassword.getText().toString();
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtils.showShortToast(mContext, R.string.str_password_no_empty);
                    return;
                }
                if (!FormatUtil.isPassWord(pwd)) {
                    ToastUtils.showShortToast(mContext, R.string.str_password_hint);
                    return;
                }
                if (TextUtils.isEmpty(sencondPwd) || !pwd.equals(sencondPwd)) {
                    ToastUtils.showShortToast(mContext, R.string.str_password_no_same);
                    return;
                }

                OkGo.<String>post("https://api.service.example/customer/customerEdit")
                        .params("password", pwd)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                String json = response.body();
                                LogUtil.i("onSucceed: " + json);
                                try {
                                    JSONObject object = new JSONObject(json);
                                    // Only a code of 1 counts as success; any other code shows the
                                    // server's message field. getInt and getString throw when a
                                    // key is missing or the body is not JSON, and the catch then
                                    // shows a generic error.
                                    int code = object.getInt("code");
                                    String message = object.getString("message");
                                    if (code == 1) {
                                        ToastUtils.showShortToast(mContext, "修改密码成功，请重新登录");
                                        // Logout is posted to the UI thread with an argument of
                                        // 500 rather than run inline.
                                        ThreadUtil.getInstance().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Removing userInfo means that screens reading it
                                                // with an empty default, such as the QR card, find
                                                // no user record.
                                                SPUtils.remove(mContext, "token");
                                                SPUtils.remove(mContext, "userInfo");
                                                Intent intent = new Intent(mContext, LoginForDevActivity.class);
                                                // NEW_TASK together with CLEAR_TASK removes every
                                                // activity of the old task, so back cannot return to
                                                // a signed-in screen. The logout extra is set to
                                                // true for the login screen to read.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                intent.putExtra("logout", true);
                                                mContext.startActivity(intent);
                                            }
                                        }, 500);
                                    } else {
                                        ToastUtils.showShortToast(mContext, message);
                                    }
                                } catch (Exception e) {
                                    ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                                }

                            }
                        });
            }
        })).setTextColor(getResources().getColor(R.color.color_357CFF));
    }


    /**
     * Filled only by setView. The back action reads fragmentManager in horizontal mode.
     */
    FragmentManager fragmentManager;
    ViewGroup targetView;
    FrameLayout flLeft;
    FrameLayout flRight;
    FrameLayout flContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isHorizontal = getArguments().getBoolean("isHorizontal");
        }
    }

    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup targetView, FrameLayout flLeft, FrameLayout flRight, FrameLayout flContent) {
        this.fragmentManager = fragmentManager;
        this.targetView = targetView;
        this.flLeft = flLeft;
        this.flRight = flRight;
        this.flContent = flContent;
    }
}
