/*
 * Binds ten LineWidgetView rows of the user info layout to fields of a UserInfoFragment and sends
 * a click on any row to the fragment's single onViewClicked method, which receives the clicked
 * view. The constructor runs on the UI thread against an already inflated view tree. It keeps each
 * row's view so that unbind can later clear the fragment's fields and detach every listener.
 * unbind may be called only once; after that this object holds no references.
 */
package com.selsaza.mooc.ui.profile.info;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsaza.mooc.R;
import com.selsaza.mooc.widgets.LineWidgetView;

public class UserInfoFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; unbind sets it to null, and that null is how a second unbind is detected.
   */
  private UserInfoFragment target;
  /**
   * Row views are kept here apart from the fragment's fields, so unbind can still reach them to
   * remove listeners after those fields are cleared.
   */
  private View llAvatarView;
  private View llNameView;
  private View llAccountView;
  private View llPhoneView;
  private View llRegionView;
  private View llWechatView;
  private View llAuthenticationView;
  private View llPasswordView;
  private View llQrCodeView;
  private View llMoreView;

  @UiThread
  public UserInfoFragment_ViewBinding(final UserInfoFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no ll_avatar, and the description string is used
    // in that error message; castView likewise throws if the view is not a LineWidgetView.
    view = Utils.findRequiredView(source, R.id.ll_avatar, "field 'llAvatar' and method 'onViewClicked'");
    target.llAvatar = Utils.castView(view, R.id.ll_avatar, "field 'llAvatar'", LineWidgetView.class);
    llAvatarView = view;
    // ButterKnife's DebouncingOnClickListener shares one enabled flag across all its instances and
    // re-enables it on the next main-loop pass, so a quick double tap, even across two different
    // rows, delivers only the first click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The same steps (find, cast into the fragment field, keep the view, attach a listener) repeat
    // for each remaining row, and every listener calls the same onViewClicked with the clicked
    // view.
    view = Utils.findRequiredView(source, R.id.ll_name, "field 'llName' and method 'onViewClicked'");
    target.llName = Utils.castView(view, R.id.ll_name, "field 'llName'", LineWidgetView.class);
    llNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_account, "field 'llAccount' and method 'onViewClicked'");
    target.llAccount = Utils.castView(view, R.id.ll_account, "field 'llAccount'", LineWidgetView.class);
    llAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_phone, "field 'llPhone' and method 'onViewClicked'");
    target.llPhone = Utils.castView(view, R.id.ll_phone, "field 'llPhone'", LineWidgetView.class);
    llPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_region, "field 'llRegion' and method 'onViewClicked'");
    target.llRegion = Utils.castView(view, R.id.ll_region, "field 'llRegion'", LineWidgetView.class);
    llRegionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_wechat, "field 'llWechat' and method 'onViewClicked'");
    target.llWechat = Utils.castView(view, R.id.ll_wechat, "field 'llWechat'", LineWidgetView.class);
    llWechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_authentication, "field 'llAuthentication' and method 'onViewClicked'");
    target.llAuthentication = Utils.castView(view, R.id.ll_authentication, "field 'llAuthentication'", LineWidgetView.class);
    llAuthenticationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_password, "field 'llPassword' and method 'onViewClicked'");
    target.llPassword = Utils.castView(view, R.id.ll_password, "field 'llPassword'", LineWidgetView.class);
    llPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_qr_code, "field 'llQrCode' and method 'onViewClicked'");
    target.llQrCode = Utils.castView(view, R.id.ll_qr_code, "field 'llQrCode'", LineWidgetView.class);
    llQrCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_more, "field 'llMore' and method 'onViewClicked'");
    target.llMore = Utils.castView(view, R.id.ll_more, "field 'llMore'", LineWidgetView.class);
    llMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UserInfoFragment target = this.target;
    // A null target means unbind already ran, so a second call fails loudly instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's fields lets the row views be collected while the fragment object
    // itself outlives its view.
    target.llAvatar = null;
    target.llName = null;
    target.llAccount = null;
    target.llPhone = null;
    target.llRegion = null;
    target.llWechat = null;
    target.llAuthentication = null;
    target.llPassword = null;
    target.llQrCode = null;
    target.llMore = null;

    // Removing each listener drops the anonymous listener's reference to target, so a late click
    // cannot reach the fragment after unbind.
    llAvatarView.setOnClickListener(null);
    llAvatarView = null;
    llNameView.setOnClickListener(null);
    llNameView = null;
    llAccountView.setOnClickListener(null);
    llAccountView = null;
    llPhoneView.setOnClickListener(null);
    llPhoneView = null;
    llRegionView.setOnClickListener(null);
    llRegionView = null;
    llWechatView.setOnClickListener(null);
    llWechatView = null;
    llAuthenticationView.setOnClickListener(null);
    llAuthenticationView = null;
    llPasswordView.setOnClickListener(null);
    llPasswordView = null;
    llQrCodeView.setOnClickListener(null);
    llQrCodeView = null;
    llMoreView.setOnClickListener(null);
    llMoreView = null;
  }
}
