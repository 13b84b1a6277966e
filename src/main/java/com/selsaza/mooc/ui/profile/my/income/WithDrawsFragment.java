/*
 * Shows a withdrawal form for the user's accumulated transaction income and submits a cash-out
 * request. On creation the views are bound, the title bar and a text watcher are set up, and a
 * POST fetches the withdrawable total, transaction count and transaction ids into fields. Those
 * fields gate applyCashOut, which joins the ids into a comma-separated list and posts them with
 * the payee details. A successful reply clears ids, so a repeat submission is refused until the
 * screen reloads. The submit view is enabled only while the name and edtZfb fields both hold text.
 */
package com.selsaza.mooc.ui.profile.my.income;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BackHandledFragment;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.SpanUtils;
import com.selsaza.mooc.util.StringUtil;
import com.selsaza.mooc.util.ToastUtils;
import com.kathline.friendcircle.widgets.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.qmai.dialoglib.CustomDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public class WithDrawsFragment extends BackHandledFragment {

    @BindView(R.id.edt_name)
    EditText edtName;
    @BindView(R.id.edt_bank)
    EditText edtBank;
    @BindView(R.id.edt_bank_card)
    EditText edtBankCard;
    @BindView(R.id.edt_zfb)
    EditText edtZfb;
    @BindView(R.id.tv_desc_info)
    TextView tvDescInfo;
    @BindView(R.id.edt_money)
    TextView edtMoney;
    @BindView(R.id.tv_show_money)
    TextView tvShowMoney;
    @BindView(R.id.tv_free_money)
    TextView tvFreeMoney;
    @BindView(R.id.tv_income)
    TextView tvIncome;

    private Unbinder unbinder;
    private TextWatcher watcher;
    private View view;

    /**
     * Count and total from the last successful info request; the defaults 0 and "0" are shown
     * until it answers. The total stays a string as received and is parsed only in applyCashOut.
     */
    private int transaction_num = 0;
    private String transaction_money = "0";
    /**
     * Transaction ids from the info request. Null until a reply containing ids arrives, and reset
     * to null after a successful cash-out, which makes applyCashOut refuse.
     */
    private int[] ids;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_with_draws, container, false);
        // Binding must come before initView, which reads the bound views; the returned unbinder is
        // released in onDestroy.
        unbinder = ButterKnife.bind(this, view);
        initView();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null check covers a fragment destroyed before onCreateView assigned the unbinder.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * 数据初始化
     */
    private void initView() {
        // Order matters: initData renders the placeholder totals before the network request, whose
        // callback may overwrite them.
        initTitle();
        initData();
        getMyCashOutTransactionInfo();
    }

    /**
     * 获取基本数据
     */
    private void initData() {
        watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // One watcher is shared by both fields, so each edit re-checks both; the bank
                // fields play no part in enabling submission.
                if (edtName.getText().length() > 0 && edtZfb.getText().length() > 0) {
                    tvIncome.setEnabled(true);
                } else {
                    tvIncome.setEnabled(false);
                }
            }
        };
        edtName.addTextChangedListener(watcher);
        edtZfb.addTextChangedListener(watcher);

        // First render uses the default 0 amount and count; getMyCashOutTransactionInfo redraws
        // this line when data arrives.
        tvShowMoney.setText(StringUtil.format(R.string.str_show_income, "" + transaction_money, transaction_num));
        tvFreeMoney.setText(StringUtil.format(R.string.str_free_income, "" + "0"));
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        TitleBar titleBar = (TitleBar) view.findViewById(R.id.main_title_bar);
        titleBar.setTitle("提现");
        titleBar.setTitleColor(getResources().getColor(R.color.color_44));
        titleBar.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                finishAnimActivity();
            }
        });
    }

    /**
     * 获取可提现总金额及交易笔数
     */
    private void getMyCashOutTransactionInfo() {
        OkGo.<String>post("https://api-server.app.example/Transaction/getMyCashOutTransactionInfo")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String responseStr = response.body();
                        LogUtil.i("onSucceed: " + responseStr);

                        try {
                            JSONObject jsonObject = new JSONObject(responseStr);
                            // getInt and getString throw if code or message is absent, which lands
                            // in the catch and shows the generic error toast.
                            int code = jsonObject.getInt("code");
                            String message = jsonObject.getString("message");

                            // Code 1 means success; any other code only shows the server message
                            // and leaves the stored fields as they were.
                            if (code == 1) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                // Each key is optional: a missing key keeps the earlier value, so
                                // a reply without ids leaves ids null and later blocks withdrawal.
                                if (data.has("transaction_num")) {
                                    transaction_num = data.getInt("transaction_num");
                                }
                                if (data.has("transaction_money")) {
                                    transaction_money = data.getString("transaction_money");
                                    edtMoney.setText("" + transaction_money);
                                }
                                tvShowMoney.setText(StringUtil.format(R.string.str_show_income, transaction_money, transaction_num));

                                if (data.has("ids")) {
                                    JSONArray jsonArray = data.getJSONArray("ids");
                                    // The array is rebuilt at the reply's length, e.g. ids [12,
                                    // 15] gives {12, 15}. A non-integer entry throws into the
                                    // catch after the total and count were already updated.
                                    ids = new int[jsonArray.length()];
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        ids[i] = jsonArray.getInt(i);
                                    }
                                }

                            } else {
                                ToastUtils.showShortToast(mContext, message);
                            }
                        } catch (Exception e) {
                            ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                        }
                    }
                });
    }

    /**
     * 申请提现
     */
    private void applyCashOut() {
        // Guard runs before any input check: no fetched ids or a zero total stops the request.
        // Parsing as a float means strings like "0.00" also count as zero.
        if (ids == null || Float.parseFloat(transaction_money) == 0) {
            ToastUtils.showShortToast(mContext, "提现金额不能为0");
            return;
        }

        String name = edtName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShortToast(mContext, "真实姓名必填");
            return;
        }

        String account = edtZfb.getText().toString();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showShortToast(mContext, "支付宝账号必填");
            return;
        }

        String bankName = edtBank.getText().toString();
        String bankAccount = edtBankCard.getText().toString();

        // Joins ids with commas and no trailing separator, e.g. {12, 15, 20} becomes "12,15,20";
        // an empty array yields an empty string.
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < ids.length; i++) {
            if (i == (ids.length - 1)) {
                stringBuffer.append(ids[i]);
            } else {
                stringBuffer.append(ids[i] + ",");
            }
        }

        // cash_type is fixed at 2, account_number carries the edtZfb text, and bank_name comes
        // from edtBank and may be empty.
        OkGo.<String>post("https://api-server.app.example/Transaction/applyCashOut")
                .params("transaction_ids", stringBuffer.toString())
                .params("payee_name", name)
                .params("cash_type", 2)
                .params("bank_name", bankName)
                .params("account_number", account)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String responseStr = response.body();
                        LogUtil.i("onSucceed: " + responseStr);

                        try {
                            JSONObject jsonObject = new JSONObject(responseStr);
                            int code = jsonObject.getInt("code");
                            String message = jsonObject.getString("message");

                            // Both branches toast the server message; only success clears ids and
                            // disables the button, so a later tap hits the guard at the top.
                            if (code != 1) {
                                ToastUtils.showShortToast(mContext, message);
                            } else {
                                ToastUtils.showShortToast(mContext, message);
                                ids = null;
                                tvIncome.setEnabled(false);
                            }
                        } catch (Exception e) {
                            ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                        }
                    }
                });
    }

    @OnClick({R.id.tv_desc_info, R.id.tv_income})
    public void onViewClicked(View view) {
        // One handler serves both bound click targets; any other id does nothing.
        switch (view.getId()) {
            case R.id.tv_desc_info:
                // Dialog content is filled in the init callback, which receives the dialog so the
                // cancel view can dismiss it.
                new CustomDialog.Builder(mContext)
                        .setContentView(R.layout.dialog_withdrawal_info)
                        .setOnInitListener(new CustomDialog.Builder.OnInitListener() {
                            @Override
                            public void init(CustomDialog dialog) {
                                TextView content = dialog.findViewById(R.id.content);
                                TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
                                SpanUtils.with(content)
                                        .appendLine("1、金币余额可以提现。")
                                        .appendLine("2、单笔提现额不得小于50元。")
                                        .appendLine("3、提现收取手续费，规则为：提现金额*3%+2元，平台签约服务费30%。手续费在提现金额中扣除，用户实际到账金额为：提现金额-手续费。")
                                        .appendLine("4、提现申请将在1-3个工作日内审核到账，请耐心等待。")
                                        .create();
                                tvCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                            }
                        }).build();
                break;
            case R.id.tv_income:
                applyCashOut();
                break;
        }
    }
}
