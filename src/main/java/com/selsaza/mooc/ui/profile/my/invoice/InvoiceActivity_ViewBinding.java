/*
 * Binds InvoiceActivity's views from its layout into the activity's fields and sends clicks on the
 * remark field and the submit view to onViewClicked. The one-argument constructor uses the
 * window's decor view as the lookup root and hands off to the two-argument one. That constructor
 * fills every field and keeps the two clickable views. unbind undoes this once: it nulls the
 * fields and detaches both listeners, and a repeated call throws.
 */
package com.selsaza.mooc.ui.profile.my.invoice;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsaza.mooc.R;

public class InvoiceActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled in. unbind nulls this, and that null marks the binding as
     * cleared.
     */
    private InvoiceActivity target;

    /**
     * The two views that carry click listeners are kept so unbind can remove the listeners after
     * the activity's fields are nulled.
     */
    private View view7f0902bf;
    private View view7f090480;

    public InvoiceActivity_ViewBinding(InvoiceActivity target) {
        // The decor view is the window's root, so every view placed by setContentView can be found
        // under it. The content view must therefore be set before this runs.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each required lookup throws, naming the field, if its id is missing under source or the view
     * has another type. A layout lacking any of these views therefore fails here rather than
     * leaving a null field.
     */
    public InvoiceActivity_ViewBinding(final InvoiceActivity target, View source) {
        this.target = target;

        View view;
        target.rbCompany = Utils.findRequiredViewAsType(source, R.id.rb_company, "field 'rbCompany'", RadioButton.class);
        target.rbPersonal = Utils.findRequiredViewAsType(source, R.id.rb_personal, "field 'rbPersonal'", RadioButton.class);
        target.rgCompany = Utils.findRequiredViewAsType(source, R.id.rg_company, "field 'rgCompany'", RadioGroup.class);
        target.edtName = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edtName'", EditText.class);
        target.edtDutyNumber = Utils.findRequiredViewAsType(source, R.id.edt_duty_number, "field 'edtDutyNumber'", EditText.class);
        target.edtBankCard = Utils.findRequiredViewAsType(source, R.id.edt_bank_card, "field 'edtBankCard'", EditText.class);
        target.edtBank = Utils.findRequiredViewAsType(source, R.id.edt_bank, "field 'edtBank'", EditText.class);
        target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
        target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
        target.edtPhone = Utils.findRequiredViewAsType(source, R.id.edt_phone, "field 'edtPhone'", EditText.class);
        target.edtAddress = Utils.findRequiredViewAsType(source, R.id.edt_address, "field 'edtAddress'", EditText.class);
        target.edtEmail = Utils.findRequiredViewAsType(source, R.id.edt_email, "field 'edtEmail'", EditText.class);
        // Fetched untyped so the one View serves both as the edtRemark field, after the cast, and
        // as the stored listener owner.
        view = Utils.findRequiredView(source, R.id.edt_remark, "field 'edtRemark' and method 'onViewClicked'");
        target.edtRemark = Utils.castView(view, R.id.edt_remark, "field 'edtRemark'", EditText.class);
        view7f0902bf = view;
        // The debouncing listener drops clicks arriving too soon after an accepted one, so a
        // double tap on submit calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onViewClicked'");
        target.tvSubmit = Utils.castView(view, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
        view7f090480 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.llName = Utils.findRequiredViewAsType(source, R.id.ll_name, "field 'llName'", LinearLayout.class);
        target.llDutyNumber = Utils.findRequiredViewAsType(source, R.id.ll_duty_number, "field 'llDutyNumber'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // Copying target and clearing the field first makes any second unbind hit the exception
        // instead of nulling fields again.
        InvoiceActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.rbCompany = null;
        target.rbPersonal = null;
        target.rgCompany = null;
        target.edtName = null;
        target.edtDutyNumber = null;
        target.edtBankCard = null;
        target.edtBank = null;
        target.tvMoney = null;
        target.tvNumber = null;
        target.edtPhone = null;
        target.edtAddress = null;
        target.edtEmail = null;
        target.edtRemark = null;
        target.tvSubmit = null;
        target.llName = null;
        target.llDutyNumber = null;

        // Clearing the listeners releases the anonymous listeners, which capture the activity, so
        // the views stop referencing it.
        view7f0902bf.setOnClickListener(null);
        view7f0902bf = null;
        view7f090480.setOnClickListener(null);
        view7f090480 = null;
    }
}
