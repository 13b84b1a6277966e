/*
 * Screen for applying for an invoice: it shows the count and total of invoiceable transactions
 * fetched by InvoicePresenter and submits the form through it. onCreate binds the views, builds
 * the title bar, then runs initData. initData disables submit, syncs the company/personal choice
 * and starts the fetch. getMyInvoiceTransactionSuccess enables submit only when the count is above
 * zero. The isCompany flag follows the radio group and decides the invoice type sent (2 company, 1
 * personal) and whether the tax-number row shows. Submitting runs the field checks in a fixed
 * order and stops with a toast at the first failure.
 */
package com.selsaza.mooc.ui.profile.my.invoice;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.ui.profile.my.invoiceHistory.InvoiceHistoryActivity;
import com.selsaza.mooc.util.AndroidBug5497Workaround;
import com.selsaza.mooc.util.FormatUtil;
import com.selsaza.mooc.util.StringUtil;
import com.selsaza.mooc.util.ToastUtils;
import com.kathline.friendcircle.widgets.TitleBar;

public class InvoiceActivity extends BaseActivity<InvoicePresenter> implements InvoiceContract.View {

    @BindView(R.id.rb_company)
    RadioButton rbCompany;
    @BindView(R.id.rb_personal)
    RadioButton rbPersonal;
    @BindView(R.id.rg_company)
    RadioGroup rgCompany;
    @BindView(R.id.edt_name)
    EditText edtName;
    @BindView(R.id.edt_duty_number)
    EditText edtDutyNumber;
    @BindView(R.id.edt_bank_card)
    EditText edtBankCard;
    @BindView(R.id.edt_bank)
    EditText edtBank;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_number)
    TextView tvNumber;
    @BindView(R.id.edt_phone)
    EditText edtPhone;
    @BindView(R.id.edt_address)
    EditText edtAddress;
    @BindView(R.id.edt_email)
    EditText edtEmail;
    @BindView(R.id.edt_remark)
    EditText edtRemark;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.ll_name)
    LinearLayout llName;
    @BindView(R.id.ll_duty_number)
    LinearLayout llDutyNumber;
    /**
     * Mirrors the radio group: true while rb_company is checked. initData sets it once, the change
     * listener updates it on every switch, and the submit handler reads it.
     */
    private boolean isCompany;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);
        // Binding must come before initTitle and initData, since initData reads the bound views
        // straight away.
        ButterKnife.bind(this);
        AndroidBug5497Workaround.assistActivity(this);
        initTitle();
        initData();

    }

    private void initData() {
        // Submit starts disabled with a placeholder label. Only getMyInvoiceTransactionSuccess can
        // enable it, so nothing can be submitted before the fetch returns a positive count.
        tvSubmit.setText("无可开票金额");
        tvSubmit.setEnabled(false);

        // Applies the group's starting selection by hand, because the listener set below fires
        // only on later changes.
        if (rgCompany.getCheckedRadioButtonId() == R.id.rb_company) {
            isCompany = true;
            llDutyNumber.setVisibility(View.VISIBLE);
            edtName.setHint("公司名称");
        } else {
            isCompany = false;
            llDutyNumber.setVisibility(View.GONE);
            edtName.setHint("个人名称");
        }
        rgCompany.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Every text field is wiped on a switch, so values typed for one invoice type,
                // such as a tax number, are not carried into the other.
                clearData();
                if (checkedId == R.id.rb_company) {
                    isCompany = true;
                    llDutyNumber.setVisibility(View.VISIBLE);
                    edtName.setHint("公司名称");
                } else {
                    isCompany = false;
                    llDutyNumber.setVisibility(View.GONE);
                    edtName.setHint("个人名称");
                }
            }

            private void clearData() {
                edtAddress.setText("");
                edtBank.setText("");
                edtBankCard.setText("");
                edtDutyNumber.setText("");
                edtEmail.setText("");
                edtName.setText("");
                edtPhone.setText("");
                edtRemark.setText("");
            }
        });

        // Starts the fetch that fills tvNumber and tvMoney here and, inside the presenter, the
        // transaction ids that applyInvoice sends later.
        presenter.getMyInvoiceTransaction();

    }

    /**
     * The left image action closes the screen with the activity's animation, and the right text
     * action opens InvoiceHistoryActivity. The TextView returned for the right action is
     * recoloured.
     */
    private void initTitle() {
        TitleBar titleBar = findViewById(R.id.main_title_bar);
        titleBar.setTitle("申请发票");
        titleBar.setTitleColor(getResources().getColor(R.color.color_44));
        titleBar.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                finishAnimActivity();
            }
        });
        TextView textView = (TextView) titleBar.addRightAction(new TitleBar.TextAction("历史") {
            @Override
            public void performAction(View view) {
                startAnimActivity(InvoiceHistoryActivity.class);
            }
        });
        textView.setTextColor(getResources().getColor(R.color.color_357CFF));
    }

    @Override
    protected InvoicePresenter initPresent() {
        return new InvoicePresenter(this);
    }

    /**
     * InvoicePresenter calls this in its constructor to get its activity, so it must return the
     * activity itself.
     */
    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }

    @OnClick({R.id.edt_remark, R.id.tv_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.edt_remark:
                break;
            case R.id.tv_submit:
                // Example: with rb_personal checked, type is 1 and dutyNumber is forced to empty.
                // The tax-number check below is then skipped and an empty tax_number is sent.
                int type = isCompany ? 2 : 1;
                String name = edtName.getText().toString();
                String dutyNumber = edtDutyNumber.getText().toString();
                String bankCard = edtBankCard.getText().toString();
                String bank = edtBank.getText().toString();
                String phone = edtPhone.getText().toString();
                String address = edtAddress.getText().toString();
                String email = edtEmail.getText().toString();
                String remark = edtRemark.getText().toString();
                if (type == 1) {
                    dutyNumber = "";
                }
                // Order of checks: tax number (company only), bank name required, bank card only
                // if filled, phone always, email only if filled. Name, address and remark are not
                // checked here.
                if (!FormatUtil.checkTaxNumber(dutyNumber) && type == 2) {
                    ToastUtils.showShortToast(mContext, "税号格式不对");
                    return;
                }
                if (TextUtils.isEmpty(bank)) {
                    ToastUtils.showShortToast(mContext, "开户行不能为空");
                    return;
                }
                if (!TextUtils.isEmpty(bankCard)) {
                    if (!FormatUtil.checkBankCard(bankCard)) {
                        ToastUtils.showShortToast(mContext, "银行卡格式不对");
                        return;
                    }
                }
                if (!FormatUtil.isMobileNO(phone)) {
                    ToastUtils.showShortToast(mContext, "手机号格式不对");
                    return;
                }
                if (!TextUtils.isEmpty(email)) {
                    if (!FormatUtil.isEmail(email)) {
                        ToastUtils.showShortToast(mContext, "电子邮箱格式不对");
                        return;
                    }
                }
                // The presenter attaches the transaction ids itself and shows a toast without
                // sending if it holds none.
                presenter.applyInvoice(type, name, dutyNumber, bankCard, bank, phone, address, email, remark);
                break;
        }
    }

    @Override
    public boolean isLogin() {
        return true;
    }

    /**
     * num must parse as an integer. A count of "0" keeps submit disabled while still showing the
     * count and total, and "3" enables it and changes its label.
     */
    @Override
    public void getMyInvoiceTransactionSuccess(String num, String allMoney) {
        if (Integer.parseInt(num) > 0) {
            tvSubmit.setText("提交");
            tvSubmit.setEnabled(true);
        }
        tvNumber.setText(StringUtil.format(R.string.str_stream_num, num));
        tvMoney.setText(allMoney);
    }


}
