/*
 * Connects WithDrawsFragment's annotated fields and click handler to its layout. The constructor
 * looks up each view by id, casts it to the field's type, and gives the two clickable views a
 * debouncing listener that forwards to onViewClicked. It keeps those two views so unbind can
 * detach their listeners. unbind nulls every field and listener and may run only once.
 */
package com.selsaza.mooc.ui.profile.my.income;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsaza.mooc.R;

public class WithDrawsFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind; null marks the bindings as already cleared.
   */
  private WithDrawsFragment target;

  private View tvDescInfoView;

  private View tvIncomeView;

  /**
   * Each required lookup throws if the id is missing from source or the view has the wrong type,
   * so the layout must contain all nine ids.
   */
  public WithDrawsFragment_ViewBinding(final WithDrawsFragment target, View source) {
    this.target = target;

    View view;
    target.edtName = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edtName'", EditText.class);
    target.edtBank = Utils.findRequiredViewAsType(source, R.id.edt_bank, "field 'edtBank'", EditText.class);
    target.edtBankCard = Utils.findRequiredViewAsType(source, R.id.edt_bank_card, "field 'edtBankCard'", EditText.class);
    target.edtZfb = Utils.findRequiredViewAsType(source, R.id.edt_zfb, "field 'edtZfb'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_desc_info, "field 'tvDescInfo' and method 'onViewClicked'");
    target.tvDescInfo = Utils.castView(view, R.id.tv_desc_info, "field 'tvDescInfo'", TextView.class);
    tvDescInfoView = view;
    // Debouncing listener drops rapid repeat clicks before calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.edtMoney = Utils.findRequiredViewAsType(source, R.id.edt_money, "field 'edtMoney'", TextView.class);
    target.tvShowMoney = Utils.findRequiredViewAsType(source, R.id.tv_show_money, "field 'tvShowMoney'", TextView.class);
    target.tvFreeMoney = Utils.findRequiredViewAsType(source, R.id.tv_free_money, "field 'tvFreeMoney'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_income, "field 'tvIncome' and method 'onViewClicked'");
    target.tvIncome = Utils.castView(view, R.id.tv_income, "field 'tvIncome'", TextView.class);
    tvIncomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    WithDrawsFragment target = this.target;
    // A second unbind call throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtName = null;
    target.edtBank = null;
    target.edtBankCard = null;
    target.edtZfb = null;
    target.tvDescInfo = null;
    target.edtMoney = null;
    target.tvShowMoney = null;
    target.tvFreeMoney = null;
    target.tvIncome = null;

    // Clearing the listeners stops these views from holding the fragment through the anonymous
    // classes.
    tvDescInfoView.setOnClickListener(null);
    tvDescInfoView = null;
    tvIncomeView.setOnClickListener(null);
    tvIncomeView = null;
  }
}
