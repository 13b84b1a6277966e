/*
 * Connects the views of InvoiceHistoryDetailActivity's layout to its fields and clears them again.
 * The one-argument constructor searches the activity's decor view. The two-argument constructor
 * looks up each id in the given root and fails if a view is missing or has the wrong type. unbind
 * drops the target first and then nulls every field, so the binding can be released only once.
 */
package com.selsaza.mooc.ui.profile.my.invoiceHistoryDetail;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsaza.mooc.R;

public class InvoiceHistoryDetailActivity_ViewBinding implements Unbinder {
    private InvoiceHistoryDetailActivity target;

    @UiThread
    public InvoiceHistoryDetailActivity_ViewBinding(InvoiceHistoryDetailActivity target) {
        // The decor view is the root of the whole window, so every id in the content layout can be
        // found beneath it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public InvoiceHistoryDetailActivity_ViewBinding(InvoiceHistoryDetailActivity target, View source) {
        this.target = target;

        // The quoted description goes into the error message when the id is missing or the view is
        // not a TextView.
        target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
        target.tvCompanyName = Utils.findRequiredViewAsType(source, R.id.tv_company_name, "field 'tvCompanyName'", TextView.class);
        target.tvTaxNumber = Utils.findRequiredViewAsType(source, R.id.tv_tax_number, "field 'tvTaxNumber'", TextView.class);
        target.tvInvoiceMoney = Utils.findRequiredViewAsType(source, R.id.tv_invoice_money, "field 'tvInvoiceMoney'", TextView.class);
        target.tvInvoiceMoneyDesc = Utils.findRequiredViewAsType(source, R.id.tv_invoice_money_desc, "field 'tvInvoiceMoneyDesc'", TextView.class);
        target.tvApplyTime = Utils.findRequiredViewAsType(source, R.id.tv_apply_time, "field 'tvApplyTime'", TextView.class);
        target.tvBankcard = Utils.findRequiredViewAsType(source, R.id.tv_bankcard, "field 'tvBankcard'", TextView.class);
        target.tvBank = Utils.findRequiredViewAsType(source, R.id.tv_bank, "field 'tvBank'", TextView.class);
        target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
        target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
        target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tvEmail'", TextView.class);
    }

    @Override
    public void unbind() {
        InvoiceHistoryDetailActivity target = this.target;
        // After the first unbind, target is null, so a second call fails here at once rather than
        // silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the reference means the binding no longer keeps the activity reachable.
        this.target = null;

        target.tvStatus = null;
        target.tvCompanyName = null;
        target.tvTaxNumber = null;
        target.tvInvoiceMoney = null;
        target.tvInvoiceMoneyDesc = null;
        target.tvApplyTime = null;
        target.tvBankcard = null;
        target.tvBank = null;
        target.tvPhone = null;
        target.tvAddress = null;
        target.tvEmail = null;
    }
}
