/*
 * Connects RechargeHomeFragment's layout to its fields and sends clicks on ll_wechat_pay,
 * ll_ali_pay and tv_recharge_now to onViewClicked. It keeps those three views so unbind can detach
 * their listeners after clearing the fields. A missing or wrongly typed view makes the constructor
 * fail. A second unbind throws.
 */
package com.selsaza.mooc.ui.profile.my.recharge;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsaza.mooc.R;
import com.kathline.friendcircle.widgets.TitleBar;

public class RechargeHomeFragment_ViewBinding implements Unbinder {
  private RechargeHomeFragment target;

  /**
   * Held only so that unbind can remove the listener set on this view.
   */
  private View wechatPayView;

  private View aliPayView;

  private View rechargeNowView;

  @UiThread
  public RechargeHomeFragment_ViewBinding(final RechargeHomeFragment target, View source) {
    this.target = target;

    View view;
    target.edtMoney = Utils.findRequiredViewAsType(source, R.id.edt_money, "field 'edtMoney'", EditText.class);
    target.rbWechat = Utils.findRequiredViewAsType(source, R.id.rb_wechat, "field 'rbWechat'", ImageView.class);
    // The view is needed as a plain View for the listener and as a LinearLayout for the field, so
    // it is found once and then cast; the description names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.ll_wechat_pay, "field 'llWechatPay' and method 'onViewClicked'");
    target.llWechatPay = Utils.castView(view, R.id.ll_wechat_pay, "field 'llWechatPay'", LinearLayout.class);
    wechatPayView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a quick double tap does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // target is final so the listener can capture it; the listener keeps calling that fragment
        // until unbind clears it.
        target.onViewClicked(clicked);
      }
    });
    target.rbAli = Utils.findRequiredViewAsType(source, R.id.rb_ali, "field 'rbAli'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_ali_pay, "field 'llAliPay' and method 'onViewClicked'");
    target.llAliPay = Utils.castView(view, R.id.ll_ali_pay, "field 'llAliPay'", LinearLayout.class);
    aliPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mainTitleBar = Utils.findRequiredViewAsType(source, R.id.main_title_bar, "field 'mainTitleBar'", TitleBar.class);
    target.tvShowMoney = Utils.findRequiredViewAsType(source, R.id.tv_show_money, "field 'tvShowMoney'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_recharge_now, "field 'tvRechargeNow' and method 'onViewClicked'");
    target.tvRechargeNow = Utils.castView(view, R.id.tv_recharge_now, "field 'tvRechargeNow'", TextView.class);
    rechargeNowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RechargeHomeFragment target = this.target;
    // After the first unbind, target is null, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtMoney = null;
    target.rbWechat = null;
    target.llWechatPay = null;
    target.rbAli = null;
    target.llAliPay = null;
    target.mainTitleBar = null;
    target.tvShowMoney = null;
    target.tvRechargeNow = null;

    // Clearing the listeners stops the views from reaching the fragment through them after
    // unbinding.
    wechatPayView.setOnClickListener(null);
    wechatPayView = null;
    aliPayView.setOnClickListener(null);
    aliPayView = null;
    rechargeNowView.setOnClickListener(null);
    rechargeNowView = null;
  }
}
