/*
 * Lets the user withdraw income to a bank card or a zfb account. On creation it binds views and
 * sets the title. A radio group switches between the two sets of account fields, and a shared text
 * watcher enables the submit entry once the required fields for the chosen type are filled. A
 * fetch of cash-out info then fills the amount, the fee text and the transaction ids. On submit,
 * applyCashOut validates the inputs and posts the joined ids, payee name, type and account
 * details. typeCash, ids, transaction_money and service_charge are shared between the fetch, the
 * watcher and the submit path.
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.lzy.okgo.request.PostRequest;
import com.qmai.dialoglib.CustomDialog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONArray;
import org.json.JSONObject;

public class WithDrawsOptionFragment extends BackHandledFragment {
    @BindView(R.id.rb_bank_card)
    RadioButton rbBankCard;
    @BindView(R.id.rb_zfb)
    RadioButton rbZfb;
    @BindView(R.id.rg_type_cash)
    RadioGroup rgTypeCash;
    @BindView(R.id.tv_desc_info)
    TextView tvDescInfo;
    @BindView(R.id.edt_money)
    TextView edtMoney;
    @BindView(R.id.tv_free_money)
    TextView tvFreeMoney;
    @BindView(R.id.tv_income)
    TextView tvIncome;
    private Unbinder unbinder;
    @BindView(R.id.ll_bank)
    LinearLayout llBank;
    @BindView(R.id.ll_bank_card)
    LinearLayout llBankCard;
    @BindView(R.id.ll_zfb)
    LinearLayout llZfb;
    @BindView(R.id.edt_name)
    EditText edtName;
    @BindView(R.id.edt_bank)
    EditText edtBank;
    @BindView(R.id.edt_bank_card)
    EditText edtBankCard;
    @BindView(R.id.edt_zfb)
    EditText edtZfb;

    private View view;
    /**
     * Holds a TypeCash value; stays 0 if neither radio button is checked, in which case no
     * type-specific validation or account params apply and cash_type is sent as 0.
     */
    private int typeCash;
    /**
     * Null until a successful fetch returns an "ids" key; applyCashOut treats null as nothing to
     * withdraw.
     */
    private int[] ids;
    private TextWatcher watcher;
    private int transaction_num = 0;
    /**
     * Kept as the server's string and parsed as a float in applyCashOut, so "0" and "0.00" both
     * block submission.
     */
    private String transaction_money = "0";
    /**
     * The default "0" is what tv_free_money shows until the fetch supplies the real charge.
     */
    private String service_charge = "0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_with_draws, container, false);
        unbinder = ButterKnife.bind(this, view);
        // initData runs before the fetch, so the fee text first shows the default charge and the
        // listeners are in place before any server data arrives.
        initView();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    private void initView() {
        initTitle();
        initData();
        getMyCashOutTransactionInfo();
    }

    private void initData() {
        // Reads the button checked in the layout, because the change listener set below fires only
        // on later changes and would leave typeCash and the field visibility unset.
        int checkedRadioButtonId = rgTypeCash.getCheckedRadioButtonId();
        switch (checkedRadioButtonId) {
            case R.id.rb_bank_card:
                typeCash = TypeCash.bankCard;
                llBank.setVisibility(View.VISIBLE);
                llBankCard.setVisibility(View.VISIBLE);
                llZfb.setVisibility(View.GONE);
                break;
            case R.id.rb_zfb:
                typeCash = TypeCash.zfb;
                llBank.setVisibility(View.GONE);
                llBankCard.setVisibility(View.GONE);
                llZfb.setVisibility(View.VISIBLE);
                break;
        }
        rgTypeCash.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_bank_card:
                        typeCash = TypeCash.bankCard;
                        llBank.setVisibility(View.VISIBLE);
                        llBankCard.setVisibility(View.VISIBLE);
                        llZfb.setVisibility(View.GONE);
                        break;
                    case R.id.rb_zfb:
                        typeCash = TypeCash.zfb;
                        llBank.setVisibility(View.GONE);
                        llBankCard.setVisibility(View.GONE);
                        llZfb.setVisibility(View.VISIBLE);
                        break;
                }

            }
        });

        // One watcher shared by all four inputs re-checks every required field for the current
        // typeCash on any edit; for example, with zfb chosen, a name of "a" and an empty zfb
        // account keep tv_income disabled.
        watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (typeCash == TypeCash.zfb) {
                    if (edtName.getText().length() > 0 && edtZfb.getText().length() > 0) {
                        tvIncome.setEnabled(true);
                    } else {
                        tvIncome.setEnabled(false);
                    }
                } else if (typeCash == TypeCash.bankCard) {
                    if (edtName.getText().length() > 0 && edtBank.getText().length() > 0 && edtBankCard.getText().length() > 0) {
                        tvIncome.setEnabled(true);
                    } else {
                        tvIncome.setEnabled(false);
                    }
                }
            }
        };
        edtName.addTextChangedListener(watcher);
        edtZfb.addTextChangedListener(watcher);
        edtBank.addTextChangedListener(watcher);
        edtBankCard.addTextChangedListener(watcher);
        // Shows the default service charge until the fetch replaces it.
        updateShowMoney();

    }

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

    private void getMyCashOutTransactionInfo() {
        // Calls the same endpoint as BalanceFragment, here without a loading dialog.
        OkGo.<String>post("https://api.course-platform.example/Transaction/getMyCashOutTransactionInfo")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        LogUtil.i("onSucceed: " + body);
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            int code = jsonObject.getInt("code");
                            String message = jsonObject.getString("message");
                            if (code == 1) {
                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                if (dataObject.has("transaction_num")) {
                                    // Stored from the response but not read again anywhere in this
                                    // class.
                                    transaction_num = dataObject.getInt("transaction_num");
                                }
                                if (dataObject.has("transaction_money")) {
                                    transaction_money = dataObject.getString("transaction_money");
                                    // The request built in applyCashOut carries no amount field,
                                    // only the ids, payee and account details, so editing this
                                    // text changes nothing that is sent.
                                    edtMoney.setText(transaction_money + "");
                                }
                                if (dataObject.has("service_charge")) {
                                    service_charge = dataObject.getString("service_charge");


                                }
                                // Runs whether or not service_charge was present, refreshing the
                                // fee text with the current value.
                                updateShowMoney();

                                if (dataObject.has("ids")) {
                                    JSONArray idsArr = dataObject.getJSONArray("ids");
                                    // An empty "ids" array gives a zero-length array, which passes
                                    // the null check in applyCashOut and sends an empty
                                    // transaction_ids string.
                                    ids = new int[idsArr.length()];
                                    for (int i = 0; i < idsArr.length(); i++) {
                                        ids[i] = idsArr.getInt(i);
                                    }
                                }
                            } else {
                                ToastUtils.showShortToast(mContext, message);
                            }
                        } catch (Exception e) {
                            // Malformed JSON or a missing code, message or data key lands here;
                            // any fields already assigned above keep their new values.
                            ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                        }
                    }

                });
    }

    public void updateShowMoney() {
        // Formats the str_free_income resource with the current service_charge string.
        tvFreeMoney.setText(StringUtil.format(R.string.str_free_income, service_charge + ""));
    }

    private void applyCashOut() {
        // Both no fetched ids and a zero amount give the same toast; this check runs before any
        // field validation.
        if (ids == null || Float.parseFloat(transaction_money) == 0) {
            ToastUtils.showShortToast(mContext, "提现金额不能为0");
            return;
        }
        // A payee name is required for every cash type.
        String name = edtName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShortToast(mContext, "真实姓名必填");
            return;
        }

        String bank = edtBank.getText().toString();
        String bankCard = edtBankCard.getText().toString();
        String zfb = edtZfb.getText().toString();

        // Bank card needs both a bank name and a card number, while zfb needs only its account;
        // with typeCash 0 neither branch runs.
        if (typeCash == TypeCash.bankCard) {
            if (TextUtils.isEmpty(bank)) {
                ToastUtils.showShortToast(mContext, "开户行必填");
                return;
            }
            if (TextUtils.isEmpty(bankCard)) {
                ToastUtils.showShortToast(mContext, "银行卡必填");
                return;
            }
        } else if (typeCash == TypeCash.zfb) {
            if (TextUtils.isEmpty(zfb)) {
                ToastUtils.showShortToast(mContext, "支付宝账号必填");
                return;
            }
        }
        // Joins the ids with commas and no trailing separator; for example {4, 7, 9} becomes
        // "4,7,9" and {4} becomes "4".
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < ids.length; i++) {
            if (i == (ids.length - 1)) {
                stringBuffer.append(ids[i]);
            } else {
                stringBuffer.append(ids[i] + ",");
            }

        }
        PostRequest<String> stringPostRequest = OkGo.post("https://api.course-platform.example/Transaction/applyCashOut");
        stringPostRequest.params("transaction_ids", stringBuffer.toString())
                .params("payee_name", name)
                .params("cash_type", typeCash);
        // account_number carries the card number for bank card and the zfb account for zfb;
        // bank_name is added only for bank card.
        if (typeCash == TypeCash.bankCard) {
            stringPostRequest.params("bank_name", bank);
            stringPostRequest.params("account_number", bankCard);
        } else if (typeCash == TypeCash.zfb) {
            stringPostRequest.params("account_number", zfb);
        }
        stringPostRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                LogUtil.i("onSucceed: " + body);
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    // On code 1 the server message is shown as a long toast before
                    // finishAnimActivity is called; other codes show the message and leave the
                    // form as it is.
                    if (code == 1) {
                        ToastUtils.showLongToast(mContext, message);
                        finishAnimActivity();
                    } else {
                        ToastUtils.showShortToast(mContext, message);
                    }
                } catch (Exception e) {
                    // Reached when the JSON is malformed or lacks code or message; the user stays
                    // on the form.
                    ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                }
            }
        });
    }

    @OnClick({R.id.tv_desc_info, R.id.tv_income})
    public void onViewClicked(View view) {
        // tv_desc_info opens a dialog with the fixed withdrawal rules text, and tv_income runs the
        // submit path.
        switch (view.getId()) {
            case R.id.tv_desc_info:

                new CustomDialog.Builder(mContext)
                        .setContentView(R.layout.dialog_withdrawal_info)
                        .setOnInitListener(new CustomDialog.Builder.OnInitListener() {
                            @Override
                            public void init(CustomDialog dialog) {
                                // The dialog_withdrawal_info layout must contain the content and
                                // tv_cancel views that this listener fills and wires.
                                TextView contentTv = (TextView) dialog.findViewById(R.id.content);
                                TextView cancelTv = (TextView) dialog.findViewById(R.id.tv_cancel);
                                SpanUtils.with(contentTv)
                                        .appendLine("1、金币余额可以提现。")
                                        .appendLine("2、单笔提现额不得小于50元。")
                                        .appendLine("3、提现收取手续费，规则为：提现金额*3%+2元，平台签约服务费30%。手续费在提现金额中扣除，用户实际到账金额为：提现金额-手续费。")
                                        .appendLine("4、提现申请将在1-3个工作日内审核到账，请耐心等待。")
                                        .create();
                                cancelTv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                            }
                        })
                        .build();

                break;
            case R.id.tv_income:
                applyCashOut();
                break;
        }
    }

    /**
     * Source-retained annotation used only as a holder for the integer constants sent as
     * cash_type; wx has no branch anywhere in this class.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface TypeCash {
        int bankCard = 1, zfb = 2, wx = 3;
    }
}
