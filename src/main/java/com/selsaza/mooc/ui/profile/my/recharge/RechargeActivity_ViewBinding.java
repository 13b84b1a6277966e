/*
 * Binds RechargeActivity's view fields to views found by id under a source view and routes clicks
 * on the WeChat row, the Alipay row and the recharge button to the activity's onViewClicked. The
 * constructor does all lookups and listener wiring at once. unbind reverses it by nulling the
 * activity's fields and detaching the three listeners. Each binding instance can be unbound only
 * once.
 */
package com.selsaza.mooc.ui.profile.my.recharge;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsaza.mooc.R;
import com.kathline.friendcircle.widgets.TitleBar;

public class RechargeActivity_ViewBinding implements Unbinder {
  private RechargeActivity target;

  private View llWechatPayView;

  private View llAliPayView;

  private View tvRechargeNowView;

  public RechargeActivity_ViewBinding(RechargeActivity target) {
    // Uses the window's decor view as the search root, so the activity's layout must already be
    // set; a required id that is missing makes the lookup throw instead of leaving a null field.
    this(target, target.getWindow().getDecorView());
  }

  public RechargeActivity_ViewBinding(final RechargeActivity target, View source) {
    this.target = target;

    View view;
    target.edtMoney = Utils.findRequiredViewAsType(source, R.id.edt_money, "field 'edtMoney'", EditText.class);
    target.rbWechat = Utils.findRequiredViewAsType(source, R.id.rb_wechat, "field 'rbWechat'", ImageView.class);
    // The clickable view is also kept in a field of this binding so unbind can still remove its
    // listener after the activity's own field has been nulled.
    view = Utils.findRequiredView(source, R.id.ll_wechat_pay, "field 'llWechatPay' and method 'onViewClicked'");
    target.llWechatPay = Utils.castView(view, R.id.ll_wechat_pay, "field 'llWechatPay'", LinearLayout.class);
    llWechatPayView = view;
    // All three listeners call the same onViewClicked and pass the clicked view, so the activity
    // must tell the WeChat row, the Alipay row and the button apart by the view's id.
    // ButterKnife's debouncing listener drops a second click that arrives before the first one has
    // finished being dispatched.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rbAli = Utils.findRequiredViewAsType(source, R.id.rb_ali, "field 'rbAli'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_ali_pay, "field 'llAliPay' and method 'onViewClicked'");
    target.llAliPay = Utils.castView(view, R.id.ll_ali_pay, "field 'llAliPay'", LinearLayout.class);
    llAliPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mainTitleBar = Utils.findRequiredViewAsType(source, R.id.main_title_bar, "field 'mainTitleBar'", TitleBar.class);
    target.tvShowMoney = Utils.findRequiredViewAsType(source, R.id.tv_show_money, "field 'tvShowMoney'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_recharge_now, "field 'tvRechargeNow' and method 'onViewClicked'");
    target.tvRechargeNow = Utils.castView(view, R.id.tv_recharge_now, "field 'tvRechargeNow'", TextView.class);
    tvRechargeNowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RechargeActivity target = this.target;
    // A null target means unbind already ran, so a second call fails rather than silently doing
    // nothing.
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

    // Each anonymous listener holds the final target, so clearing the listeners stops these views
    // from keeping the activity reachable.
    llWechatPayView.setOnClickListener(null);
    llWechatPayView = null;
    llAliPayView.setOnClickListener(null);
    llAliPayView = null;
    tvRechargeNowView.setOnClickListener(null);
    tvRechargeNowView = null;
  }
}
