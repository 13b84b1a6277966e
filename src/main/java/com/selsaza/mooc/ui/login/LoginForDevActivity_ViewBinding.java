/*
 * Binds views from a login layout into LoginForDevActivity's fields and sends clicks on eight of
 * them to the activity's onViewClicked. The constructor looks up each view by resource id under a
 * root view and casts it. For a clickable view, it also keeps the view in a private field of this
 * binding and attaches a listener. unbind later uses those private fields to detach the listeners.
 * unbind may run only once: it nulls the activity's view fields and removes the listeners, and a
 * second call throws.
 */
package com.selsaza.mooc.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsaza.mooc.R;

/**
 * The target field is non-null from construction until unbind; unbind sets it to null, and that
 * null marks the bindings as cleared.
 */
public class LoginForDevActivity_ViewBinding implements Unbinder {
  private LoginForDevActivity target;

  /**
   * This field and the seven after it each keep one clickable view. Only unbind reads them, to
   * clear the listener set in the constructor. They are separate from the activity's typed fields,
   * which unbind nulls first.
   */
  private View viewTabPhoneLogin;

  private View viewTabAccountLogin;

  private View viewSendCaptcha;

  private View viewPhoneLogin;

  private View viewAccountLogin;

  private View viewRegister;

  private View viewForgetPassword;

  private View viewWechat;

  /**
   * Uses the window's decor view as the lookup root, so each id must exist somewhere in the
   * activity's content hierarchy. The layout must already be in place, or the required lookups in
   * the next constructor throw.
   */
  public LoginForDevActivity_ViewBinding(LoginForDevActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each Utils.findRequired call throws IllegalStateException when the id is absent under source,
   * and the quoted description goes into that message. castView also fails if the found view is
   * not the requested class. Every listener captures this same target, so clicks reach the
   * activity until unbind removes them.
   */
  public LoginForDevActivity_ViewBinding(final LoginForDevActivity target, View source) {
    this.target = target;

    // Reused for each clickable view. The view is first found untyped so that the same instance
    // can be cast into the activity field, stored in the matching private field and given a
    // listener.
    View view;
    target.tvPhoneLogin = Utils.findRequiredViewAsType(source, R.id.tv_phone_login, "field 'tvPhoneLogin'", TextView.class);
    target.tvPhoneLoginLine = Utils.findRequiredViewAsType(source, R.id.tv_phone_login_line, "field 'tvPhoneLoginLine'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_tab_phone_login, "field 'llTabPhoneLogin' and method 'onViewClicked'");
    target.llTabPhoneLogin = Utils.castView(view, R.id.ll_tab_phone_login, "field 'llTabPhoneLogin'", LinearLayout.class);
    viewTabPhoneLogin = view;
    // DebouncingOnClickListener filters rapid repeated clicks before calling doClick. The clicked
    // view is passed on unchanged, so onViewClicked has to tell the eight sources apart by their
    // ids.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvAccountLogin = Utils.findRequiredViewAsType(source, R.id.tv_account_login, "field 'tvAccountLogin'", TextView.class);
    target.tvAccountLoginLine = Utils.findRequiredViewAsType(source, R.id.tv_account_login_line, "field 'tvAccountLoginLine'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_tab_account_login, "field 'llTabAccountLogin' and method 'onViewClicked'");
    target.llTabAccountLogin = Utils.castView(view, R.id.ll_tab_account_login, "field 'llTabAccountLogin'", LinearLayout.class);
    viewTabAccountLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.edtPhone = Utils.findRequiredViewAsType(source, R.id.edt_phone, "field 'edtPhone'", EditText.class);
    target.llPhone = Utils.findRequiredViewAsType(source, R.id.ll_phone, "field 'llPhone'", LinearLayout.class);
    target.edtCaptcha = Utils.findRequiredViewAsType(source, R.id.edt_captcha, "field 'edtCaptcha'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_send_captcha, "field 'btnSendCaptcha' and method 'onViewClicked'");
    target.btnSendCaptcha = Utils.castView(view, R.id.btn_send_captcha, "field 'btnSendCaptcha'", Button.class);
    viewSendCaptcha = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.llCode = Utils.findRequiredViewAsType(source, R.id.ll_code, "field 'llCode'", LinearLayout.class);
    target.llPhoneLogin = Utils.findRequiredViewAsType(source, R.id.ll_phone_login, "field 'llPhoneLogin'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_phone_login, "field 'btnPhoneLogin' and method 'onViewClicked'");
    // btnPhoneLogin is cast as TextView rather than Button, so the layout view only needs to be a
    // TextView or a subclass of it.
    target.btnPhoneLogin = Utils.castView(view, R.id.btn_phone_login, "field 'btnPhoneLogin'", TextView.class);
    viewPhoneLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.rlPhoneLogin = Utils.findRequiredViewAsType(source, R.id.rl_phone_login, "field 'rlPhoneLogin'", RelativeLayout.class);
    target.edtAccount = Utils.findRequiredViewAsType(source, R.id.edt_account, "field 'edtAccount'", EditText.class);
    target.llAccount = Utils.findRequiredViewAsType(source, R.id.ll_account, "field 'llAccount'", LinearLayout.class);
    target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edt_password, "field 'edtPassword'", EditText.class);
    target.llPassword = Utils.findRequiredViewAsType(source, R.id.ll_password, "field 'llPassword'", LinearLayout.class);
    target.llAccountLogin = Utils.findRequiredViewAsType(source, R.id.ll_account_login, "field 'llAccountLogin'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_account_login, "field 'btnAccountLogin' and method 'onViewClicked'");
    // Like btnPhoneLogin, this login control is bound as a TextView, not a Button.
    target.btnAccountLogin = Utils.castView(view, R.id.btn_account_login, "field 'btnAccountLogin'", TextView.class);
    viewAccountLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.rlAccountLogin = Utils.findRequiredViewAsType(source, R.id.rl_account_login, "field 'rlAccountLogin'", RelativeLayout.class);
    target.rlLogin = Utils.findRequiredViewAsType(source, R.id.rl_login, "field 'rlLogin'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_register, "field 'tvRegister' and method 'onViewClicked'");
    target.tvRegister = Utils.castView(view, R.id.tv_register, "field 'tvRegister'", TextView.class);
    viewRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forget_password, "field 'tvForgetPassword' and method 'onViewClicked'");
    target.tvForgetPassword = Utils.castView(view, R.id.tv_forget_password, "field 'tvForgetPassword'", TextView.class);
    viewForgetPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The WeChat entry is a RelativeLayout, so the whole row is clickable and reaches the same
    // onViewClicked as the buttons.
    view = Utils.findRequiredView(source, R.id.rl_wechat, "field 'rlWechat' and method 'onViewClicked'");
    target.rlWechat = Utils.castView(view, R.id.rl_wechat, "field 'rlWechat'", RelativeLayout.class);
    viewWechat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // flashView gets no listener and has no private field here, so unbind only nulls the
    // activity's reference to it.
    target.flashView = Utils.findRequiredViewAsType(source, R.id.flash_view, "field 'flashView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is cleared before any other work. A second
    // unbind therefore finds null and throws instead of touching views that were already released.
    LoginForDevActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the activity no longer references its bound views. Any use of one of
    // these fields after unbind meets a null.
    target.tvPhoneLogin = null;
    target.tvPhoneLoginLine = null;
    target.llTabPhoneLogin = null;
    target.tvAccountLogin = null;
    target.tvAccountLoginLine = null;
    target.llTabAccountLogin = null;
    target.edtPhone = null;
    target.llPhone = null;
    target.edtCaptcha = null;
    target.btnSendCaptcha = null;
    target.llCode = null;
    target.llPhoneLogin = null;
    target.btnPhoneLogin = null;
    target.rlPhoneLogin = null;
    target.edtAccount = null;
    target.llAccount = null;
    target.edtPassword = null;
    target.llPassword = null;
    target.llAccountLogin = null;
    target.btnAccountLogin = null;
    target.rlAccountLogin = null;
    target.rlLogin = null;
    target.tvRegister = null;
    target.tvForgetPassword = null;
    target.rlWechat = null;
    target.flashView = null;

    // Removing each listener drops the captured target reference held by the view. These calls
    // assume the constructor finished, since each stored view is assigned there.
    viewTabPhoneLogin.setOnClickListener(null);
    viewTabPhoneLogin = null;
    viewTabAccountLogin.setOnClickListener(null);
    viewTabAccountLogin = null;
    viewSendCaptcha.setOnClickListener(null);
    viewSendCaptcha = null;
    viewPhoneLogin.setOnClickListener(null);
    viewPhoneLogin = null;
    viewAccountLogin.setOnClickListener(null);
    viewAccountLogin = null;
    viewRegister.setOnClickListener(null);
    viewRegister = null;
    viewForgetPassword.setOnClickListener(null);
    viewForgetPassword = null;
    viewWechat.setOnClickListener(null);
    viewWechat = null;
  }
}
