/*
 * Shows the cost of a micro-lecture bill and lets the user pay it from their balance. The
 * BillMessage in the arguments supplies the amount, duration and bill id. When the view is
 * created, a course-detail request swaps the pay button for a back button if the returned role is
 * 1. Paying posts a unified order: success codes notify PayWKActivity.mCallBack with the bill and
 * close the screen, and any other code offers a recharge dialog. Closing removes the fragment
 * through the host FragmentManager in pane mode or finishes the activity, so setView must be
 * called first in pane mode.
 */
package com.selsaza.mooc.ui.microLecture;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseFragment;
import com.selsaza.mooc.helper.BillMessage;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.ui.profile.my.recharge.RechargeActivity;
import com.selsaza.mooc.util.LoadingDialogUtil;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.ToastUtils;
import com.kathline.friendcircle.widgets.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.qmai.dialoglib.CustomDialog;

import org.json.JSONObject;

/**
 * Implements CallBack so a pane host can pass its FragmentManager and containers through setView.
 */
public class PayWKFragment extends BaseFragment implements CallBack {
    @BindView(R.id.img_avatar)
    ImageView imgAvatar;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_time_desc)
    TextView tvTimeDesc;
    @BindView(R.id.tv_pay_bill)
    TextView tvPayBill;
    @BindView(R.id.tv_back)
    TextView tvBack;
    private View mBaseView;
    /**
     * Bill taken from the "data" argument. onCreateView dereferences it straight away, so the
     * argument is required.
     */
    private BillMessage message;
    private boolean isHorizontal;
    /**
     * Handle returned by ButterKnife.bind; released in onDestroy.
     */
    private Unbinder bind;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Arguments come from PayWKActivity's extras or from a pane host.
            isHorizontal = getArguments().getBoolean("isHorizontal");
            message = (BillMessage) getArguments().getSerializable("data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_pay_w_k, container, false);
        // The @BindView fields stay null until this call, so it must come before any of them is
        // used.
        bind = ButterKnife.bind(this, mBaseView);
        initTitle();
        // The amount is turned into a String so setText shows the number itself.
        tvMoney.setText(message.getAmount() + "");
        // %d needs getDuration to return an integer type; the text gives the expected lecture
        // length in minutes.
        tvTimeDesc.setText(String.format("预计微课时长%d分钟", message.getDuration()));
        // The role lookup finishes after the view is shown and may then hide the pay button.
        getLiveCourseDetail();
        return mBaseView;
    }

    /**
     * Unbinds the views and clears the shared static callback so it is not kept or called after
     * this screen is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        bind.unbind();
        PayWKActivity.mCallBack = null;
    }

    private void initTitle() {
        TitleBar mTitleBar = mBaseView.findViewById(R.id.main_title_bar);
        mTitleBar.setTitle("支付费用");
        mTitleBar.setTitleColor(getResources().getColor(R.color.color_44));
        mTitleBar.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                if (isHorizontal) {
                    fragmentManager.beginTransaction().remove(PayWKFragment.this).commitAllowingStateLoss();
                } else {
                    finishAnimActivity();
                }
            }
        });
    }

    /**
     * Posts the bill id as live_course_id and reads a JSON reply with code, message and data. Code
     * 1 with data.role equal to 1 hides the pay button and shows back instead. Any other code
     * shows the server message, and a parse failure shows a generic error.
     */
    private void getLiveCourseDetail() {
        LoadingDialogUtil.getInstance().showLoading(mActivity);
        OkGo.<String>post("https://api-server.example/Course/getLiveCourseDetail")
                .params("live_course_id", message.getBillId())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        LogUtil.i("onSucceed: " + body);
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("message");
                            if (code == 1) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                // role is optional; if it is missing or has any value other than
                                // 1, the pay button stays.
                                if (data.has("role")) {
                                    if (data.getInt("role") == 1) {
                                        tvPayBill.setVisibility(View.GONE);
                                        tvBack.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                ToastUtils.showShortToast(mContext, msg);
                            }
                        } catch (Exception e) {
                            ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish follows both success and failure, so the loading dialog is
                        // always hidden.
                        LoadingDialogUtil.getInstance().hideLoading();
                    }
                });
    }

    /**
     * Handles both buttons, which the binding routes here through debouncing click listeners.
     */
    @OnClick({R.id.tv_pay_bill, R.id.tv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_pay_bill:
                LoadingDialogUtil.getInstance().showLoading(mActivity);
                // Tagged with this fragment so the request can be found by tag. Fixed payment_type
                // and order_type codes go with the bill id and amount.
                OkGo.<String>post("https://api-server.example/Payment/unifiedOrder")
                        .tag(this)
                        .params("payment_type", 4)
                        .params("payment_method", "app")
                        .params("order_type", 11)
                        .params("business_id", message.getBillId())
                        .params("order_amount", message.getAmount())
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                String body = response.body();
                                Log.i(TAG, "onSucceed: " + body);
                                try {
                                    JSONObject jsonObject = new JSONObject(body);
                                    int code = jsonObject.getInt("code");
                                    String msg = jsonObject.getString("message");
                                    // Codes 4 and 2 both count as paid. The callback gets an
                                    // Intent with the bill under "data", then the screen closes
                                    // the same way as the back action.
                                    if (code == 4 || code == 2) {
                                        // 支付成功
                                        Intent intent = new Intent();
                                        intent.putExtra("data", message);
                                        // The callback is optional; the null check lets payment
                                        // finish when no listener is set.
                                        if (PayWKActivity.mCallBack != null) {
                                            PayWKActivity.mCallBack.onSuccess(intent);
                                        }
                                        if (isHorizontal) {
                                            fragmentManager.beginTransaction().remove(PayWKFragment.this).commitAllowingStateLoss();
                                        } else {
                                            finishAnimActivity();
                                        }
                                    } else {
                                        // Any other code gets a cancel/ok dialog titled as
                                        // insufficient balance, showing the server message. Ok
                                        // opens RechargeActivity; nothing here re-sends the order
                                        // afterwards.
                                        new CustomDialog.Builder(mContext)
                                                .setContentView(R.layout.dialog_cancel_ok)
                                                .setOnInitListener(new CustomDialog.Builder.OnInitListener() {
                                                    @Override
                                                    public void init(CustomDialog dialog) {
                                                        TextView tvTitle = dialog.findViewById(R.id.tv_title);
                                                        TextView tvContent = dialog.findViewById(R.id.content);
                                                        TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
                                                        TextView tvOk = dialog.findViewById(R.id.tv_ok);
                                                        tvTitle.setText("余额不足");
                                                        tvContent.setText(msg);
                                                        tvContent.setGravity(Gravity.LEFT);
                                                        tvCancel.setTextColor(mContext.getResources().getColor(R.color.color_c8));
                                                        tvCancel.setText("暂不充值");
                                                        tvOk.setText("立即充值");
                                                        tvCancel.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                dialog.dismiss();
                                                            }
                                                        });
                                                        tvOk.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                dialog.dismiss();
                                                                startAnimActivity(RechargeActivity.class);
                                                            }
                                                        });
                                                    }
                                                }).build();
                                    }
                                } catch (Exception e) {
                                    ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                                }
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                // Hides the loading dialog whatever the outcome of the order.
                                LoadingDialogUtil.getInstance().hideLoading();
                            }
                        });
                break;
            case R.id.tv_back:
                // Same close logic as the title bar's back action.
                if (isHorizontal) {
                    fragmentManager.beginTransaction().remove(PayWKFragment.this).commitAllowingStateLoss();
                } else {
                    finishAnimActivity();
                }
                break;
        }
    }

    /**
     * Set by the pane host through setView. fragmentManager is needed to remove this fragment in
     * pane mode.
     */
    FrameLayout flLeft;
    FragmentManager fragmentManager;
    ViewGroup targetView;
    FrameLayout flRight;
    FrameLayout flContent;

    /**
     * Stores the host's fragment manager and pane containers for the close paths.
     */
    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup targetView,
                        FrameLayout flLeft, FrameLayout flRight, FrameLayout flContent) {
        this.fragmentManager = fragmentManager;
        this.targetView = targetView;
        this.flLeft = flLeft;
        this.flRight = flRight;
        this.flContent = flContent;
    }
}
