/*
 * Shows the details of one invoice-history record that arrives in the launching Intent. onCreate
 * inflates the layout and binds the views with ButterKnife. It then reads the record from the
 * extra keyed by DATA and sets up the title bar. Last, it copies the record's fields into the text
 * views. Nothing is loaded from the network, so what the screen shows depends entirely on that
 * extra.
 */
package com.selsaza.mooc.ui.profile.my.invoiceHistoryDetail;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;
import com.selsaza.mooc.model.InvoiceHistory;
import com.kathline.friendcircle.widgets.TitleBar;

public class InvoiceHistoryDetailActivity extends BaseActivity {

    /**
     * Intent extra key. The caller must store a Serializable InvoiceHistory.DataBean under it,
     * because onCreate casts the extra to that type.
     */
    public static final String DATA = "data";
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_company_name)
    TextView tvCompanyName;
    @BindView(R.id.tv_tax_number)
    TextView tvTaxNumber;
    @BindView(R.id.tv_invoice_money)
    TextView tvInvoiceMoney;
    @BindView(R.id.tv_invoice_money_desc)
    TextView tvInvoiceMoneyDesc;
    @BindView(R.id.tv_apply_time)
    TextView tvApplyTime;
    @BindView(R.id.tv_bankcard)
    TextView tvBankcard;
    @BindView(R.id.tv_bank)
    TextView tvBank;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_email)
    TextView tvEmail;
    private InvoiceHistory.DataBean data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_history_detail);
        // Runs after setContentView so the bound views exist, and before initData, which writes
        // into them.
        ButterKnife.bind(this);
        // If the extra is absent, data is null, and initData dereferences it without a check.
        data = (InvoiceHistory.DataBean) getIntent().getSerializableExtra(DATA);
        initTitle();
        initData();
    }

    private void initTitle() {
        TitleBar mainTitleBar = (TitleBar) findViewById(R.id.main_title_bar);
        mainTitleBar.setTitle("发票详情");
        mainTitleBar.setTitleColor(getResources().getColor(R.color.color_44));
        mainTitleBar.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                finishAnimActivity();
            }
        });
    }

    private void initData() {
        tvStatus.setText(data.getStatus_text());
        tvCompanyName.setText(data.getCompany_name());
        tvTaxNumber.setText(data.getTax_number());
        // Appending "" turns the amount into text, so setText(CharSequence) is called; for an int
        // value, setText(int) would instead look the number up as a string resource id.
        tvInvoiceMoney.setText(data.getInvoice_amount() + "");
        tvBankcard.setText(data.getAccount_number());
        tvBank.setText(data.getBank_name());
        tvPhone.setText(data.getTelephone());
        tvAddress.setText(data.getAddress());
        tvEmail.setText(data.getEmail());
    }

    @Override
    public boolean isLogin() {
        return true;
    }

    @Override
    protected BasePresenter initPresent() {
        // No presenter is created; the screen only renders the extra.
        return null;
    }
}
