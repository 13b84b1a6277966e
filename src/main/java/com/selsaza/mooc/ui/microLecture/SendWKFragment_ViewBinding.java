/*
 * Binds SendWKFragment to its inflated layout. It fills edtTime, edtMoney, tvTip and tvSendBill,
 * and routes taps on the send view to onViewClicked through a debouncing listener. unbind reverses
 * this by nulling the fields and removing the listener. A second unbind throws, because target is
 * already null.
 */
package com.selsaza.mooc.ui.microLecture;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsaza.mooc.R;

public class SendWKFragment_ViewBinding implements Unbinder {
  private SendWKFragment target;

  /**
   * Kept so that unbind can detach the click listener from the exact view it was set on.
   */
  private View sendBillView;

  @UiThread
  public SendWKFragment_ViewBinding(final SendWKFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception if the id is absent from the layout or the view has a
    // different type.
    target.edtTime = Utils.findRequiredViewAsType(source, R.id.edt_time, "field 'edtTime'", EditText.class);
    target.edtMoney = Utils.findRequiredViewAsType(source, R.id.edt_money, "field 'edtMoney'", EditText.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_send_bill, "field 'tvSendBill' and method 'onViewClicked'");
    target.tvSendBill = Utils.castView(view, R.id.tv_send_bill, "field 'tvSendBill'", TextView.class);
    sendBillView = view;
    // The debouncing listener drops rapid repeat taps, which guards against sending two release
    // requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SendWKFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtTime = null;
    target.edtMoney = null;
    target.tvTip = null;
    target.tvSendBill = null;

    sendBillView.setOnClickListener(null);
    sendBillView = null;
  }
}
