/*
 * Wires BalanceFragment's annotated fields and click handler to views in the inflated layout. The
 * constructor looks up each required view, casts it into the target's field and routes taps on the
 * balance figure and withdraw entry to onViewClicked. unbind reverses this by nulling the fields
 * and detaching the listeners.
 */
package com.selsaza.mooc.ui.profile.my.income;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsaza.mooc.R;
import com.selsaza.mooc.widgets.ScrollingDigitalView;

public class BalanceFragment_ViewBinding implements Unbinder {
    private BalanceFragment target;

    private View tvMoneyView;
    private View tvIncomeView;

    public BalanceFragment_ViewBinding(final BalanceFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws naming the field and method when the id is absent, so the layout
        // must contain tv_money.
        view = Utils.findRequiredView(source, R.id.tv_money, "field 'tvMoney' and method 'onViewClicked'");
        target.tvMoney = Utils.castView(view, R.id.tv_money, "field 'tvMoney'", ScrollingDigitalView.class);
        // The view is kept so unbind can detach its listener after the target's field has been
        // cleared.
        tvMoneyView = view;
        // The debouncing listener filters rapid repeat taps before forwarding to the target.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_income, "field 'tvIncome' and method 'onViewClicked'");
        target.tvIncome = Utils.castView(view, R.id.tv_income, "field 'tvIncome'", TextView.class);
        tvIncomeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvCashMoney = Utils.findRequiredViewAsType(source, R.id.tv_cash_money, "field 'tvCashMoney'", TextView.class);
        target.tvFrozenMoney = Utils.findRequiredViewAsType(source, R.id.tv_frozen_money, "field 'tvFrozenMoney'", TextView.class);
    }

    @Override
    public void unbind() {
        BalanceFragment target = this.target;
        // A second unbind call throws, because target was already set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvMoney = null;
        target.tvIncome = null;
        target.tvCashMoney = null;
        target.tvFrozenMoney = null;

        tvMoneyView.setOnClickListener(null);
        tvMoneyView = null;
        tvIncomeView.setOnClickListener(null);
        tvIncomeView = null;
    }
}
