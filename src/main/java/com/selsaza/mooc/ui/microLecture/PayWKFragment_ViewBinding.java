/*
 * Fills PayWKFragment's annotated view fields from its inflated layout and sends clicks on the pay
 * and back buttons to onViewClicked through debouncing listeners. The constructor does every
 * lookup at once; unbind clears the fragment's view fields and the listeners and may run only
 * once.
 */
package com.selsaza.mooc.ui.microLecture;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsaza.mooc.R;

public class PayWKFragment_ViewBinding implements Unbinder {
  private PayWKFragment target;

  private View tvPayBillView;
  private View tvBackView;

  public PayWKFragment_ViewBinding(final PayWKFragment target, View source) {
    this.target = target;

    View view;
    // Fails at once if the id is missing from the layout or the view has a different type.
    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'imgAvatar'", ImageView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    target.tvTimeDesc = Utils.findRequiredViewAsType(source, R.id.tv_time_desc, "field 'tvTimeDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_pay_bill, "field 'tvPayBill' and method 'onViewClicked'");
    target.tvPayBill = Utils.castView(view, R.id.tv_pay_bill, "field 'tvPayBill'", TextView.class);
    // The raw view is kept so unbind can remove its listener.
    tvPayBillView = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // handled, which limits duplicate pay requests from quick taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.tv_back, "field 'tvBack'", TextView.class);
    tvBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    PayWKFragment target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgAvatar = null;
    target.tvMoney = null;
    target.tvTimeDesc = null;
    target.tvPayBill = null;
    target.tvBack = null;

    tvPayBillView.setOnClickListener(null);
    tvPayBillView = null;
    tvBackView.setOnClickListener(null);
    tvBackView = null;
  }
}
