/*
 * Shows the user's income balance screen. On creation it inflates and binds the layout, sets up a
 * back-arrow title bar and posts a request for cash-out transaction info. The response fills the
 * bound views with the service income, the available balance and the unpaid amount, and the role
 * stored in user info decides whether the withdraw entry stays visible. The request is tagged with
 * this fragment so onDestroy can cancel it before unbinding the views. Tapping the withdraw entry
 * swaps WithDrawsOptionFragment into the empty_view container.
 */
package com.selsaza.mooc.ui.profile.my.income;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BackHandledFragment;
import com.selsaza.mooc.util.LoadingDialogUtil;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.SPUtils;
import com.selsaza.mooc.util.ToastUtils;
import com.selsaza.mooc.widgets.ScrollingDigitalView;
import com.kathline.friendcircle.widgets.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceFragment extends BackHandledFragment {
    @BindView(R.id.tv_money)
    ScrollingDigitalView tvMoney;
    @BindView(R.id.tv_income)
    TextView tvIncome;
    @BindView(R.id.tv_cash_money)
    TextView tvCashMoney;
    @BindView(R.id.tv_frozen_money)
    TextView tvFrozenMoney;
    private Unbinder unbinder;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_balance, container, false);
        // Binding must come before initView and updateUserInfo, because both write to the
        // @BindView fields, which stay null until ButterKnife.bind fills them.
        unbinder = ButterKnife.bind(this, view);
        initView();
        updateUserInfo();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the request tagged in getCustomerMoneyInfo before unbinding stops a late
        // response from writing into views that unbind sets to null.
        OkGo.getInstance().cancelTag(this);
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    private void initView() {
        initTitle();
        // The request goes out here, before updateUserInfo runs, and its result arrives
        // asynchronously in the callback below.
        getCustomerMoneyInfo();

    }

    private void initTitle() {
        TitleBar titleBar = (TitleBar) view.findViewById(R.id.main_title_bar);
        titleBar.setTitle("");
        titleBar.setTitleColor(getResources().getColor(R.color.color_44));
        titleBar.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                finishAnimActivity();
            }
        });

    }

    private void updateUserInfo() {
        // Reads the stored user info JSON string; the default "" skips parsing entirely, leaving
        // the withdraw entry visible.
        String userInfoStr = (String) SPUtils.get(getContext(), "userInfo", "");
        if (!TextUtils.isEmpty(userInfoStr)) {
            try {
                JSONObject jsonObject = new JSONObject(userInfoStr);

                // getInt throws if role_id is missing or not numeric; the catch below only logs
                // it, so the entry stays visible in that case.
                int role_id = jsonObject.getInt("role_id");
                // role 2 cannot withdraw, so the withdraw entry is hidden
                if (role_id == 2) {

                    tvIncome.setVisibility(View.GONE);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void getCustomerMoneyInfo() {
        // The dialog shown here is hidden only in onFinish, so every path out of the request must
        // reach onFinish.
        LoadingDialogUtil.getInstance().showLoading(mActivity);
        OkGo.<String>post("https://api.course-platform.example/Transaction/getMyCashOutTransactionInfo")
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        LogUtil.i("onSucceed: " + body);
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            int code = jsonObject.getInt("code");
                            String message = jsonObject.getString("message");
                            // Only code 1 counts as success; any other code shows the server's
                            // message text instead of updating the views.
                            if (code == 1) {
                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                // Each data key is optional; a missing key leaves that view
                                // showing whatever the layout set.
                                if (dataObject.has("no_payment_money")) {//未打款
                                    String no_payment_money = dataObject.getString("no_payment_money");

                                    tvFrozenMoney.setText(no_payment_money);
                                }
                                if (dataObject.has("transaction_money")) {//当前可用余额
                                    String transaction_money = dataObject.getString("transaction_money");

                                    tvCashMoney.setText(transaction_money);
                                }
                                if (dataObject.has("service_income")) {
                                    String service_income = dataObject.getString("service_income");

                                    // Animation is turned off first, then the widget gets "0" and
                                    // the server's service income string.
                                    tvMoney.setOpenAnim(false);
                                    tvMoney.setNumberString("0", service_income);
                                }

                            } else {
                                ToastUtils.showShortToast(mContext, message);
                            }
                        } catch (Exception e) {
                            ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // OkGo calls onFinish after both success and error, so the loading dialog
                        // is hidden either way.
                        super.onFinish();
                        LoadingDialogUtil.getInstance().hideLoading();
                    }
                });
    }

    @OnClick({R.id.tv_money, R.id.tv_income})
    public void onViewClicked(View view) {
        // tv_money is bound to this handler too but has no case, so tapping the balance figure
        // does nothing.
        switch (view.getId()) {
            case R.id.tv_income:
                WithDrawsOptionFragment optionFragment = new WithDrawsOptionFragment();
                replaceFragment(R.id.empty_view, optionFragment, false);
                break;
        }
    }


}
