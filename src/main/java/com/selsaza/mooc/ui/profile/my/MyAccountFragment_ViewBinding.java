/*
 * Connects MyAccountFragment's fields to the views in its layout and sends the four row clicks to
 * onViewClicked. The constructor looks up each view by id and checks its type, stores the view and
 * attaches a debouncing click listener. unbind reverses this: it nulls the fragment's fields,
 * removes the listeners and drops its own references. A second unbind throws.
 */
package com.selsaza.mooc.ui.profile.my;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsaza.mooc.R;
import com.selsaza.mooc.widgets.LineWidgetView;
import com.selsaza.mooc.widgets.ScrollingDigitalView;

public class MyAccountFragment_ViewBinding implements Unbinder {
    private MyAccountFragment target;

    /**
     * These are kept only so unbind can detach the click listeners it attached.
     */
    private View rechargeView;
    private View incomeView;
    private View billView;
    private View invoiceView;

    @UiThread
    public MyAccountFragment_ViewBinding(final MyAccountFragment target, View source) {
        this.target = target;

        // ButterKnife throws at once if the id is missing from the layout or the view is of
        // another type. A layout mismatch therefore fails while the view is created, not later on
        // use.
        target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", ScrollingDigitalView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.ll_recharge, "field 'llRecharge' and method 'onViewClicked'");
        target.llRecharge = Utils.castView(view, R.id.ll_recharge, "field 'llRecharge'", LineWidgetView.class);
        rechargeView = view;
        // DebouncingOnClickListener ignores clicks that come in rapid succession. A double tap on
        // a row opens its screen once instead of twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The income, bill and invoice rows follow the same steps as recharge, and all four share
        // one handler that switches on the view id.
        view = Utils.findRequiredView(source, R.id.ll_income, "field 'llIncome' and method 'onViewClicked'");
        target.llIncome = Utils.castView(view, R.id.ll_income, "field 'llIncome'", LineWidgetView.class);
        incomeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_bill, "field 'llBill' and method 'onViewClicked'");
        target.llBill = Utils.castView(view, R.id.ll_bill, "field 'llBill'", LineWidgetView.class);
        billView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_invoice, "field 'llInvoice' and method 'onViewClicked'");
        target.llInvoice = Utils.castView(view, R.id.ll_invoice, "field 'llInvoice'", LineWidgetView.class);
        invoiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        MyAccountFragment target = this.target;
        // this.target is nulled next, so it doubles as the "already unbound" flag, and a second
        // call ends here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvMoney = null;
        target.llRecharge = null;
        target.llIncome = null;
        target.llBill = null;
        target.llInvoice = null;

        // Detaching the listeners stops them from holding the fragment after its views go away.
        rechargeView.setOnClickListener(null);
        rechargeView = null;
        incomeView.setOnClickListener(null);
        incomeView = null;
        billView.setOnClickListener(null);
        billView = null;
        invoiceView.setOnClickListener(null);
        invoiceView = null;
    }
}
