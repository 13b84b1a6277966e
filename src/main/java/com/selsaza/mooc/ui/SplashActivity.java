/*
 * Launch screen that either waits briefly and then opens the login screen, or first asks the user
 * to accept the privacy terms. The isPrivacy flag in SPUtils picks the branch. When the flag is
 * set, handleData posts a delayed runnable on mFlashView. Otherwise a dialog is placed just below
 * the logo; its accept button stores the flag and opens login, and its cancel button closes the
 * activity. onDestroy removes the pending runnable so a closed splash does not open login later.
 */
package com.selsaza.mooc.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;
import com.selsaza.mooc.ui.login.LoginForDevActivity;
import com.selsaza.mooc.ui.profile.WebViewActivity;
import com.selsaza.mooc.util.SPUtils;
import com.selsaza.mooc.util.SpanUtils;
import com.kathline.picker.utils.ScreenUtils;
import com.qmai.dialoglib.CustomDialog;

/**
 * 启动页
 */
public class SplashActivity extends BaseActivity {
    private static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Delay in milliseconds before opening login when the privacy terms were already accepted.
     */
    private static final int SPLASH_TIME = 1500;//闪屏时间

    private View mFlashView;
    private ImageView imgLogo;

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
        setContentView(R.layout.activity_splash);

        //沉浸式状态栏
        ImmersionBar.with(this).reset().statusBarDarkFont(true).transparentBar().init();

        mFlashView = findViewById(R.id.flash_view);
        imgLogo = findViewById(R.id.img_logo);

        // The default is false, so a first launch, or a launch after the dialog was cancelled,
        // shows the privacy dialog.
        if ((boolean) SPUtils.get(mContext, "isPrivacy", false)) {
            handleData();
        } else {
            delayLoad(new Runnable() {
                @Override
                public void run() {
                    // The logo's size and position are zero until layout has run, so they are read
                    // inside the deferred runnable. The offset is the logo's bottom edge; for
                    // example, a top of 200 px plus a height of 120 px gives 320 px.
                    dialogMarginTop = imgLogo.getHeight() + imgLogo.getTop();
                    showPrivacyDialog();
                }
            });
        }
    }

    /**
     * Vertical offset in pixels for the top-gravity dialog, set once before showPrivacyDialog
     * runs.
     */
    int dialogMarginTop = 0;

    /**
     * 第一次启动应用
     * 用户隐私协议弹窗
     */
    public void showPrivacyDialog() {
        // Built non-cancelable and without dimming, so the splash behind stays visible and one of
        // the two buttons is expected to close it.
        new CustomDialog.Builder(mContext)
                .setContentView(R.layout.dialog_privacy_tip)
                .setCancelable(false)
                .setGravity(Gravity.TOP)
                .setOffset(0, dialogMarginTop)
                .setDimAmount(0F)
                .setBackgroundDrawable(true)
                .setOnInitListener(new CustomDialog.Builder.OnInitListener() {
                    private CustomDialog dialog;

                    @Override
                    public void init(CustomDialog dialog) {
                        // Kept so the shared click listener can dismiss this dialog on accept.
                        this.dialog = dialog;
                        ScrollView scrollView = (ScrollView) dialog.findViewById(R.id.scrollView);
                        TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
                        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
                        Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);

                        // Both agreement titles are click spans that open WebViewActivity with a
                        // url and a title in the Bundle, leaving the dialog open behind it.
                        SpanUtils.with(tv_content)
                                .appendLine("尊敬的用户:")
                                .append("在使用软件之前，为了让您更好地了解我们是如何保护用户的个人信息，请您务必认真阅读")
                                .append("《隐私协议》").setClickSpan(getResources().getColor(R.color.color_357CFF), false, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("url", "https://mp-test.example/help/privacyAgreement.html");
                                        bundle.putString("title", "隐私协议");
                                        startAnimActivity(WebViewActivity.class, bundle);
                                    }
                                })
                                .append("和").append("《用户协议》").setClickSpan(getResources().getColor(R.color.color_357CFF), false,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("url", "https://mp-test.example/help/user.html");
                                        bundle.putString("title", "服务协议");
                                        startAnimActivity(WebViewActivity.class, bundle);
                                    }
                                })
                                .append("，并充分理解协议条款内容。我们将严格按照您同意的各项条款使用您的个人信息，以便为您提供更好的服务。")
                                .create();

                        btn_cancel.setOnClickListener(clickListener);
                        btn_ok.setOnClickListener(clickListener);

                        // The scroll view is usually not laid out yet when init runs, so its
                        // height reads 0 and a layout listener takes over. The listener is added
                        // only in that case, so a non-zero height here is left uncapped.
                        scrollViewHeight = scrollView.getHeight();
                        //高度获取为0时，注册监听器
                        if (scrollViewHeight == 0)
                            scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                                @Override
                                public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                                    int height = scrollView.getHeight();
                                    // Acts only when the height changes. A height of 80 dp or more
                                    // is clamped to 80 dp; at a density of 3 the cap is 240 px, so
                                    // a 400 px text area shrinks to 240 px and scrolls.
                                    if (scrollViewHeight != height) {
                                        scrollViewHeight = height;

                                        int maxHeight = ScreenUtils.dp2px(mContext, 80);
                                        //限制最大高度
                                        if (scrollViewHeight >= maxHeight) {
                                            scrollViewHeight = maxHeight;
                                            ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
                                            layoutParams.height = maxHeight;
                                            scrollView.setLayoutParams(layoutParams);
                                        }
                                    }
                                }
                            });
                    }

                    private int scrollViewHeight;
                    // One listener serves both buttons and tells them apart by view id. Cancel
                    // finishes the activity without saving the flag, so the dialog returns on the
                    // next launch. OK saves isPrivacy before dismissing and opening login.
                    private View.OnClickListener clickListener = view -> {
                        switch (view.getId()) {
                            case R.id.btn_cancel:
                                finishAnimActivity();
                                break;
                            case R.id.btn_ok:
                                SPUtils.put(mContext, "isPrivacy", true);
                                dialog.dismiss();
                                startLogin();

                                break;
                        }
                    };

                })
                .build();
    }

    /**
     * 延时进入登录页
     */
    private void handleData() {
        // Kept in a field so onDestroy can remove it from mFlashView's queue.
        mLoginRunnable = new Runnable() {
            @Override
            public void run() {
                startLogin();
            }
        };
        mFlashView.postDelayed(mLoginRunnable, SPLASH_TIME);
    }

    private Runnable mLoginRunnable;

    @Override
    protected void onDestroy() {
        // Null when the privacy-dialog branch was taken, because no delayed runnable was posted
        // then.
        if (mLoginRunnable != null) {
            mFlashView.removeCallbacks(mLoginRunnable);
        }
        super.onDestroy();
    }

    private void startLogin() {
        startAnimActivity(LoginForDevActivity.class, true);
    }

}
