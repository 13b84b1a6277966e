/*
 * Connects RegisterPreActivity's two registration rows to its fields and sends their clicks to
 * onViewClicked. Each row is looked up as a required view and cast to LinearLayout. The same View
 * is also kept here so that unbind can later remove its click listener and clear every reference.
 */
package com.selsaza.mooc.ui.registerPre;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsaza.mooc.R;

public class RegisterPreActivity_ViewBinding implements Unbinder {
  private RegisterPreActivity target;

  private View llRegisterWechatView;
  private View llRegisterPhoneView;

  /**
   * With only the activity given, views are searched from its window's decor view, so the layout
   * must already be set.
   */
  public RegisterPreActivity_ViewBinding(RegisterPreActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterPreActivity_ViewBinding(final RegisterPreActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ll_register_wechat, "field 'llRegisterWechat' and method 'onViewClicked'");
    target.llRegisterWechat = Utils.castView(view, R.id.ll_register_wechat, "field 'llRegisterWechat'", LinearLayout.class);
    llRegisterWechatView = view;
    // Taps go to onViewClicked through a debouncing listener, so a rapid second tap right after
    // the first is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_register_phone, "field 'llRegisterPhone' and method 'onViewClicked'");
    target.llRegisterPhone = Utils.castView(view, R.id.ll_register_phone, "field 'llRegisterPhone'", LinearLayout.class);
    llRegisterPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterPreActivity target = this.target;
    // unbind may run only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llRegisterWechat = null;
    target.llRegisterPhone = null;

    // Removing the listeners drops the anonymous listeners, which hold the activity through the
    // captured target.
    llRegisterWechatView.setOnClickListener(null);
    llRegisterWechatView = null;
    llRegisterPhoneView.setOnClickListener(null);
    llRegisterPhoneView = null;
  }
}
