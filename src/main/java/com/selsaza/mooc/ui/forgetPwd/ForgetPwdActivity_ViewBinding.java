/*
 * Connects ForgetPwdActivity's annotated fields to the views in its layout. It also routes clicks
 * on the send-captcha and update buttons to onViewClicked. Binding happens in the constructor.
 * unbind reverses it by clearing the fields and both listeners, and it may be called only once.
 */
package com.selsaza.mooc.ui.forgetPwd;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsaza.mooc.R;

public class ForgetPwdActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private ForgetPwdActivity target;

  /**
   * Kept only so unbind can remove the click listener set on this view.
   */
  private View btnSendCaptchaView;

  private View btnUpdateView;

  public ForgetPwdActivity_ViewBinding(ForgetPwdActivity target) {
    // Uses the window's decor view as the root to search, so the content view must be set before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  public ForgetPwdActivity_ViewBinding(final ForgetPwdActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout, and the quoted field description
    // goes into the message.
    target.edtPhone = Utils.findRequiredViewAsType(source, R.id.edt_phone, "field 'edtPhone'", EditText.class);
    target.llPhone = Utils.findRequiredViewAsType(source, R.id.ll_phone, "field 'llPhone'", LinearLayout.class);
    target.edtCaptcha = Utils.findRequiredViewAsType(source, R.id.edt_captcha, "field 'edtCaptcha'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_send_captcha, "field 'btnSendCaptcha' and method 'onViewClicked'");
    target.btnSendCaptcha = Utils.castView(view, R.id.btn_send_captcha, "field 'btnSendCaptcha'", Button.class);
    btnSendCaptchaView = view;
    // The debouncing listener drops clicks that arrive before the previous one has been handled.
    // It then forwards to onViewClicked, which both buttons share and which switches on the view
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llCode = Utils.findRequiredViewAsType(source, R.id.ll_code, "field 'llCode'", LinearLayout.class);
    target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edt_password, "field 'edtPassword'", EditText.class);
    target.llPassword = Utils.findRequiredViewAsType(source, R.id.ll_password, "field 'llPassword'", LinearLayout.class);
    target.edtSecondPassword = Utils.findRequiredViewAsType(source, R.id.edt_second_password, "field 'edtSecondPassword'", EditText.class);
    target.llSecondPassword = Utils.findRequiredViewAsType(source, R.id.ll_second_password, "field 'llSecondPassword'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_update, "field 'btnUpdate' and method 'onViewClicked'");
    target.btnUpdate = Utils.castView(view, R.id.btn_update, "field 'btnUpdate'", TextView.class);
    btnUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ForgetPwdActivity target = this.target;
    // A second call fails here instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtPhone = null;
    target.llPhone = null;
    target.edtCaptcha = null;
    target.btnSendCaptcha = null;
    target.llCode = null;
    target.edtPassword = null;
    target.llPassword = null;
    target.edtSecondPassword = null;
    target.llSecondPassword = null;
    target.btnUpdate = null;

    // Removing the listeners drops the views' references to the listeners, which in turn hold the
    // activity.
    btnSendCaptchaView.setOnClickListener(null);
    btnSendCaptchaView = null;
    btnUpdateView.setOnClickListener(null);
    btnUpdateView = null;
  }
}
