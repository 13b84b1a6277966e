/*
 * Shows the settings list and sends each row click to its target. The agreement, about and help
 * rows build a bundle with a title and a page address. In horizontal mode they add a
 * WebViewFragment to the right pane; otherwise they start WebViewActivity. Feedback follows the
 * same split using FeedbackFragment. Logout asks for confirmation, calls the server, clears the
 * stored token and user info, signs out of the IM SDK and then closes, so setView must supply the
 * host references before any horizontal action runs.
 */
package com.selsaza.mooc.ui.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.selsaza.mooc.ConstantRequest;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BaseFragment;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.util.AppUtil;
import com.selsaza.mooc.util.LoadingDialogUtil;
import com.selsaza.mooc.util.SPUtils;
import com.selsaza.mooc.util.ToastUtils;
import com.selsaza.mooc.widgets.LineWidgetView;
import com.kathline.friendcircle.widgets.TitleBar;
import com.tencent.bugly.beta.Beta;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.component.dialog.TUIKitDialog;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置 页面
 */
public class SettingFragment extends BaseFragment implements CallBack {
    /**
     * All bound fields are filled by ButterKnife.bind in onCreateView and set back to null on
     * unbind in onDestroy.
     */
    @BindView(R.id.ll_version)
    LineWidgetView llVersion;
    @BindView(R.id.ll_user_agreement)
    LineWidgetView llUserAgreement;
    @BindView(R.id.ll_privacy_agreement)
    LineWidgetView llPrivacyAgreement;
    @BindView(R.id.ll_about_we)
    LineWidgetView llAboutWe;
    @BindView(R.id.ll_feedback)
    LineWidgetView llFeedback;
    @BindView(R.id.ll_clear_chat_msg)
    TextView llClearChatMsg;
    @BindView(R.id.logout_btn)
    TextView logoutBtn;
    @BindView(R.id.ll_help)
    LineWidgetView llHelp;
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    /**
     * mBaseView is the inflated root. initTitle looks the title bar up again from it.
     */
    private View mBaseView;
    private Unbinder bind;


    //是否横屏
    private boolean isHorizontal;

    /**
     * Stored by setView and reused when this fragment opens a child pane. The child receives
     * flRight as its targetView as well as its right pane.
     */
    FragmentManager fragmentManager;
    ViewGroup targetView;
    FrameLayout flLeft;
    FrameLayout flRight;
    FrameLayout flContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, isHorizontal stays false and every target opens as its own activity.
        if (getArguments() != null) {
            this.isHorizontal = getArguments().getBoolean("isHorizontal");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_setting, container, false);
        bind = ButterKnife.bind(this, mBaseView);

        // String.format puts the installed version name into the str_version resource pattern.
        String versionName = String.format(getResources().getString(R.string.str_version), AppUtil.getVersionName(mContext));
        llVersion.setContent(versionName);

        initTitle();
        return mBaseView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the bindings, setting every bound view field to null.
        bind.unbind();
    }

    private void initTitle() {
        // This local lookup shadows the bound titleBar field, but both point to the same view.
        TitleBar titleBar = mBaseView.findViewById(R.id.title_bar);
        titleBar.setTitle("设置");
        titleBar.setTitleColor(getResources().getColor(R.color.color_44));
        TitleBar.ImageAction action = new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                // A pane removes itself from the host's FragmentManager, while a full screen
                // closes its activity.
                if (isHorizontal) {
                    fragmentManager.beginTransaction().remove((BaseFragment) SettingFragment.this).commitAllowingStateLoss();
                } else {
                    finishAnimActivity();
                }
            }
        };
        titleBar.addLeftAction(action);
    }

    /**
     * One handler serves all eight rows and the clicked view's id picks the branch. Ids not listed
     * in the annotation never reach it.
     */
    @OnClick({R.id.ll_version, R.id.ll_user_agreement, R.id.ll_privacy_agreement, R.id.logout_btn, R.id.ll_feedback, R.id.ll_help, R.id.ll_about_we, R.id.ll_clear_chat_msg})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_about_we: {
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://portal.example/help/about.html");
                bundle.putString("title", "关于我们");
                // Only the horizontal branch adds isHorizontal to the bundle. The new fragment
                // gets this host's manager and panes so it can remove itself later.
                if (isHorizontal) {
                    bundle.putBoolean("isHorizontal", true);
                    WebViewFragment fragment = new WebViewFragment();
                    fragment.setArguments(bundle);
                    fragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);

                    // Using add rather than replace keeps whatever is already in fl_right
                    // underneath. Each click adds another fragment under the same tag.
                    fragmentManager.beginTransaction().add(R.id.fl_right, fragment, "fragmentRightTag").commitAllowingStateLoss();
                } else {
                    startAnimActivity(WebViewActivity.class, bundle);
                }
                break;
            }
            // Same pattern as the about page, with the user agreement address and title.
            case R.id.ll_user_agreement:{
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://portal.example/help/user.html");
                bundle.putString("title", "用户协议");
                if (isHorizontal) {
                    bundle.putBoolean("isHorizontal", true);
                    WebViewFragment fragment = new WebViewFragment();
                    fragment.setArguments(bundle);
                    fragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);

                    fragmentManager.beginTransaction().add(R.id.fl_right, fragment, "fragmentRightTag").commitAllowingStateLoss();
                } else {
                    startAnimActivity(WebViewActivity.class, bundle);
                }
                 break;
            }
            // Same pattern again, with the privacy agreement address and title.
            case R.id.ll_privacy_agreement:{
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://portal.example/help/privacyAgreement.html");
                bundle.putString("title", "隐私协议");
                if (isHorizontal) {
                    bundle.putBoolean("isHorizontal", true);
                    WebViewFragment fragment = new WebViewFragment();
                    fragment.setArguments(bundle);
                    fragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);

                    fragmentManager.beginTransaction().add(R.id.fl_right, fragment, "fragmentRightTag").commitAllowingStateLoss();
                } else {
                    startAnimActivity(WebViewActivity.class, bundle);
                }
                 break;
            }
            case R.id.logout_btn:
                // Nothing is sent to the server until the positive button is pressed.
                TUIKitDialog dialog = new TUIKitDialog(mContext);
                dialog.builder()
                        .setCancelable(true)
                        .setCancelOutside(true)
                        .setTitle("您确定要退出登录么？")
                        .setDialogWidth(0.75f)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The loading dialog is hidden at the start of success and in
                                // fail, so any server reply closes it.
                                LoadingDialogUtil.getInstance().showLoading(mActivity);
                                LoadingDialogUtil.getInstance().setMessage("退出中...");
                                ConstantRequest.logout(new ConstantRequest.CallBack() {
                                    @Override
                                    public void success(String result) {
                                        LoadingDialogUtil.getInstance().hideLoading();
                                        try {
                                            JSONObject jsonObject = new JSONObject(result);
                                            int code = jsonObject.getInt("code");
                                            String message = jsonObject.getString("message");

                                            // Code 1 removes both stored keys before the IM
                                            // sign-out begins. Any other code shows the server's
                                            // message and the user stays signed in.
                                            if (code == 1) {
                                                SPUtils.remove(mContext, "token");
                                                SPUtils.remove(mContext, "userInfo");
                                                imLogout();
                                            } else {
                                                ToastUtils.showShortToast(mContext,message);
                                            }
                                        } catch (JSONException e) {
                                            // A reply that is not JSON only prints the stack
                                            // trace, leaving the user on this screen with the
                                            // dialog already hidden.
                                            e.printStackTrace();
                                        }

                                    }

                                    @Override
                                    public void fail(String error) {
                                        // Shows the error text from the request layer and keeps
                                        // the local login state untouched.
                                        ToastUtils.showShortToast(mContext,error);
                                        LoadingDialogUtil.getInstance().hideLoading();
                                    }
                                });

                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .show();

                break;
            case R.id.ll_version:
                // The whole upgrade check is handed to Beta.checkUpgrade.
                Beta.checkUpgrade();
                break;
            case R.id.ll_feedback: {
                if (isHorizontal) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isHorizontal", true);
                    FeedbackFragment feedbackFragment = new FeedbackFragment();
                    feedbackFragment.setArguments(bundle);
                    // This local variable shadows the field but holds the same manager.
                    FragmentManager fragmentManager = this.fragmentManager;
                    // The panes are passed in the same order as for the web pages, with flRight
                    // also serving as the target view.
                    feedbackFragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                    fragmentManager.beginTransaction().add(R.id.fl_right, feedbackFragment, "fragmentRightTag").commitAllowingStateLoss();
                } else {
                    // In activity mode FeedbackActivity is started with no extras.
                    startAnimActivity(FeedbackActivity.class);
                }
            }
            // The break follows the braced block, so the case ends after either branch.
            break;
            case R.id.ll_help:
                // Unlike the other cases, this one declares bundle without braces. That works
                // because it is the last case and the other bundle variables live in their own
                // blocks.
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://portal.example/help/index.html");
                bundle.putString("title", "帮助");
                if (isHorizontal) {
                    bundle.putBoolean("isHorizontal", true);
                    WebViewFragment fragment = new WebViewFragment();
                    fragment.setArguments(bundle);
                    fragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);

                    fragmentManager.beginTransaction().add(R.id.fl_right, fragment, "fragmentRightTag").commitAllowingStateLoss();
                } else {
                    startAnimActivity(WebViewActivity.class, bundle);
                }


                break;
        }
    }

    /**
     * Signs out of the IM SDK and runs the same local cleanup whether that succeeds or fails. A
     * failure also shows its code and text in a long toast.
     */
    private void imLogout() {
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                ToastUtil.toastLongMessage("logout fail: " + i + "=" + s);
                logout();
            }

            @Override
            public void onSuccess() {
                logout();
            }

            // Only reached after the IM SDK has answered, so TUIKit is uninitialised after its
            // logout call has finished. The token is removed again, local login state is cleared
            // through BaseActivity.logout with false, and the screen closes.
            private void logout() {
                SPUtils.remove(mContext, "token");
                BaseActivity.logout(mContext, false);
                TUIKit.unInit();
                // This closes the activity even in horizontal mode, where the back action would
                // only remove the pane.
                finishAnimActivity();
            }
        });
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
