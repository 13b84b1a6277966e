/*
 * Binds UpdatePhoneFragment's five views by id when constructed and clears them in unbind. Only
 * the send-captcha button gets a debouncing click listener, which forwards to
 * target.onViewClicked. That view is kept so unbind can detach the listener. A second unbind
 * throws IllegalStateException.
 */
package com.selsaza.mooc.ui.profile;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsaza.mooc.R;

public class UpdatePhoneFragment_ViewBinding implements Unbinder {
  private UpdatePhoneFragment target;

  private View view7f090083;

  public UpdatePhoneFragment_ViewBinding(final UpdatePhoneFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type, so the layout must
    // contain all five views.
    target.edtPhone = Utils.findRequiredViewAsType(source, R.id.edt_phone, "field 'edtPhone'", EditText.class);
    target.llPhone = Utils.findRequiredViewAsType(source, R.id.ll_phone, "field 'llPhone'", LinearLayout.class);
    target.edtCaptcha = Utils.findRequiredViewAsType(source, R.id.edt_captcha, "field 'edtCaptcha'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_send_captcha, "field 'btnSendCaptcha' and method 'onViewClicked'");
    target.btnSendCaptcha = Utils.castView(view, R.id.btn_send_captcha, "field 'btnSendCaptcha'", TextView.class);
    view7f090083 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llCode = Utils.findRequiredViewAsType(source, R.id.ll_code, "field 'llCode'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    UpdatePhoneFragment target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtPhone = null;
    target.llPhone = null;
    target.edtCaptcha = null;
    target.btnSendCaptcha = null;
    target.llCode = null;

    // Detached through the held view because target.btnSendCaptcha was nulled just above.
    view7f090083.setOnClickListener(null);
    view7f090083 = null;
  }
}
