/*
 * Shows the account balance with recharge, income, bill and invoice rows, and runs in two layouts.
 * When the "isHorizontal" argument is true, the fragment sits in a split-pane host that must hand
 * over its FragmentManager and panes through setView. Back then removes this fragment, and rows
 * open their fragments in the right pane. Otherwise each row starts an activity and back finishes
 * the activity. The balance is fetched again every time the fragment resumes, and the saved user
 * role decides which rows are shown.
 */
package com.selsaza.mooc.ui.profile.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseFragment;
import com.selsaza.mooc.model.MyMoneyInfo;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.ui.profile.my.bill.BillActivity;
import com.selsaza.mooc.ui.profile.my.bill.BillFragment;
import com.selsaza.mooc.ui.profile.my.income.IncomeActivity;
import com.selsaza.mooc.ui.profile.my.invoice.InvoiceActivity;
import com.selsaza.mooc.ui.profile.my.recharge.RechargeActivity;
import com.selsaza.mooc.ui.profile.my.recharge.RechargeHomeFragment;
import com.selsaza.mooc.util.GsonUtil;
import com.selsaza.mooc.util.LoadingDialogUtil;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.SPUtils;
import com.selsaza.mooc.util.ToastUtils;
import com.selsaza.mooc.widgets.LineWidgetView;
import com.selsaza.mooc.widgets.ScrollingDigitalView;
import com.kathline.friendcircle.widgets.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的账户
 */
public class MyAccountFragment extends BaseFragment implements CallBack {
    private View mBaseView;
    private Unbinder bind;
    /**
     * Read once in onCreate and then fixed. It picks pane navigation (true) or activity navigation
     * (false) for back and for row clicks.
     */
    private boolean isHorizontal;
    /**
     * These pane fields are set only by setView. In horizontal mode the back action and the
     * recharge and bill rows use fragmentManager, so setView must run before the user taps
     * anything.
     */
    FragmentManager fragmentManager;
    ViewGroup targetView;
    FrameLayout flLeft;
    FrameLayout flRight;
    FrameLayout flContent;
    @BindView(R.id.tv_money)
    ScrollingDigitalView tvMoney;
    @BindView(R.id.ll_recharge)
    LineWidgetView llRecharge;
    @BindView(R.id.ll_income)
    LineWidgetView llIncome;
    @BindView(R.id.ll_bill)
    LineWidgetView llBill;
    @BindView(R.id.ll_invoice)
    LineWidgetView llInvoice;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the fragment keeps the default false and behaves as a standalone page.
        if (getArguments() != null) {
            isHorizontal = getArguments().getBoolean("isHorizontal");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_my_account, container, false);
        bind = ButterKnife.bind(this, mBaseView);

        initTitle();
        // Runs after binding because it changes the visibility of bound rows.
        updateUserInfo();
        return mBaseView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // bind exists only after onCreateView, so this relies on the view having been created.
        // Unbinding clears the bound view fields and their click listeners.
        OkGo.getInstance().cancelTag(this);
        bind.unbind();
    }

    private void initTitle() {
        TitleBar titleBar = mBaseView.findViewById(R.id.title_bar);
        titleBar.setTitle("我的账户");
        // In the split-pane layout the title bar is not immersive, because the host window handles
        // the status bar. As a full page it is immersive.
        if (isHorizontal) {
            titleBar.setImmersive(false);
        } else {
            titleBar.setImmersive(true);
        }
        titleBar.setTitleColor(getResources().getColor(R.color.color_f0));
        MyAccountFragment fragment = this;
        titleBar.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back_white) {
            @Override
            public void performAction(View view) {
                // A pane fragment removes only itself, and its host activity stays open.
                if (isHorizontal) {
                    fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                } else {
                    finishAnimActivity();
                }
            }
        });
    }

    private void updateUserInfo() {
        // The cached user info is a JSON string. When nothing is stored it reads as empty, and all
        // four rows stay visible.
        String info = (String) SPUtils.get(getContext(), "userInfo", "");
        if (!TextUtils.isEmpty(info))
            try {
                JSONObject jsonObject = new JSONObject(info);
                int role_id = jsonObject.getInt("role_id");
                // Role 2 loses the recharge and invoice rows. If "role_id" is missing or the JSON
                // is bad, the exception is caught and every row stays visible.
                if (role_id == 2) {
                    llRecharge.setVisibility(View.GONE);
                    llInvoice.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calling this on each resume refreshes the balance after returning from a recharge or
        // bill screen.
        getCustomerMoneyInfo();
    }

    private void getCustomerMoneyInfo() {
        // The loading dialog is hidden in onFinish, which OkGo calls after success and after
        // error. The dialog never stays open when the request fails.
        LoadingDialogUtil.getInstance().showLoading(mActivity);
        //开始请求
        OkGo.<String>post("https://api.server.example/customer/getCustomerMoneyInfo").tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String s = response.body();
                LogUtil.i("onSucceed: " + s);
                MyMoneyInfo moneyInfo = GsonUtil.fromJson(s, MyMoneyInfo.class);
                if (moneyInfo != null) {
                    // A code of 1 marks success; any other code shows the server's message as a
                    // toast.
                    if (moneyInfo.getCode() == 1) {
                        tvMoney.setOpenAnim(false);
                        // Animation is switched off first, so the server's recharge amount text
                        // appears at once.
                        tvMoney.setNumberString("0", moneyInfo.getData().getRecharge_amount_text());
                    } else {
                        ToastUtils.showShortToast(mContext, moneyInfo.getMessage());
                    }
                } else {
                    // A null result means the body could not be parsed into MyMoneyInfo.
                    ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoadingDialogUtil.getInstance().hideLoading();
            }
        });
    }

    @OnClick({R.id.ll_recharge, R.id.ll_income, R.id.ll_bill, R.id.ll_invoice})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_recharge://充值
                // In horizontal mode the new fragment gets the same pane references and the same
                // flag. Then it can close itself and open further panes in the same way.
                if (isHorizontal) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isHorizontal", true);
                    RechargeHomeFragment fragment = new RechargeHomeFragment();
                    fragment.setArguments(bundle);
                    fragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                    // It is added to fl_right, not used to replace it, so removing it shows
                    // whatever was under it. The shared tag "fragmentRightTag" marks it as the
                    // right-pane fragment.
                    fragmentManager.beginTransaction().add(R.id.fl_right, fragment, "fragmentRightTag")
                            .commitAllowingStateLoss();
                } else {
                    startAnimActivity(RechargeActivity.class);
                }
                break;
            // Income and invoice always open activities, even in horizontal mode.
            case R.id.ll_income://收益
                startAnimActivity(IncomeActivity.class);
                break;
            case R.id.ll_bill://账单
                if (isHorizontal) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isHorizontal", true);
                    BillFragment fragment = new BillFragment();
                    fragment.setArguments(bundle);
                    fragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                    fragmentManager.beginTransaction().add(R.id.fl_right, fragment, "fragmentRightTag")
                            .commitAllowingStateLoss();
                } else {
                    startAnimActivity(BillActivity.class);
                }
                break;
            case R.id.ll_invoice://发票
                startAnimActivity(InvoiceActivity.class);
                break;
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
