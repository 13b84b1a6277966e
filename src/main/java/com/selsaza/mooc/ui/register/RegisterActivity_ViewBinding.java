/*
 * Connects RegisterActivity's fields to the views under a root view. It also routes clicks on
 * seven of those views to the activity's single onViewClicked handler. The constructor looks up
 * each view by id and assigns it to a field of the target. For clickable views, it keeps the
 * untyped View in a field of this class and attaches a debounced listener. unbind() is the reverse
 * step, and it may run only once. It nulls every field it assigned on the target, then removes the
 * seven listeners through the kept views, so the views no longer call back into the activity.
 */
package com.selsaza.mooc.ui.register;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsaza.mooc.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in. unbind() sets this to null, and that null is what
   * makes a second unbind() call throw.
   */
  private RegisterActivity target;

  /**
   * This and the six similar fields below keep each clickable view so that unbind() can detach its
   * listener; the target's own field for that view has already been nulled by then.
   */
  private View avatarClickView;

  private View accountClickView;

  private View sendCaptchaClickView;

  private View regionClickView;

  private View excitationClickView;

  private View registerClickView;

  private View agreementClickView;

  /**
   * Uses the window's decor view as the root, so every id is searched across the whole window. The
   * content view must already be set: a required view that cannot be found makes the ButterKnife
   * lookup throw.
   */
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    // Reused local for each clickable view: it is found once, cast into the target's field, kept
    // for unbind, and given a listener.
    View view;
    // findRequiredViewAsType finds and casts in one step. The quoted text only names the field in
    // the error raised when the id is missing or the view has the wrong type.
    target.rbParent = Utils.findRequiredViewAsType(source, R.id.rb_parent, "field 'rbParent'", RadioButton.class);
    target.rbTeacher = Utils.findRequiredViewAsType(source, R.id.rb_teacher, "field 'rbTeacher'", RadioButton.class);
    // For clickable views, lookup and cast are split so that the untyped View is still at hand for
    // the listener and for unbinding.
    view = Utils.findRequiredView(source, R.id.ll_avatar, "field 'llAvatar' and method 'onViewClicked'");
    target.llAvatar = Utils.castView(view, R.id.ll_avatar, "field 'llAvatar'", LinearLayout.class);
    avatarClickView = view;
    // DebouncingOnClickListener filters rapid repeat clicks, so a double tap reaches doClick only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener forwards to the same onViewClicked with the clicked view, so the activity
        // must tell the sources apart by the view's id.
        target.onViewClicked(v);
      }
    });
    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'imgAvatar'", ImageView.class);
    // The listener is set on the RadioGroup itself, so it reports clicks on the group view, not
    // changes of the checked button.
    view = Utils.findRequiredView(source, R.id.rg_account, "field 'rgAccount' and method 'onViewClicked'");
    target.rgAccount = Utils.castView(view, R.id.rg_account, "field 'rgAccount'", RadioGroup.class);
    accountClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llName = Utils.findRequiredViewAsType(source, R.id.ll_name, "field 'llName'", LinearLayout.class);
    target.edtName = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edtName'", EditText.class);
    target.edtPhone = Utils.findRequiredViewAsType(source, R.id.edt_phone, "field 'edtPhone'", EditText.class);
    target.edtCaptcha = Utils.findRequiredViewAsType(source, R.id.edt_captcha, "field 'edtCaptcha'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_send_captcha, "field 'btnSendCaptcha' and method 'onViewClicked'");
    target.btnSendCaptcha = Utils.castView(view, R.id.btn_send_captcha, "field 'btnSendCaptcha'", TextView.class);
    sendCaptchaClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llCode = Utils.findRequiredViewAsType(source, R.id.ll_code, "field 'llCode'", LinearLayout.class);
    target.edtAccount = Utils.findRequiredViewAsType(source, R.id.edt_account, "field 'edtAccount'", EditText.class);
    target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edt_password, "field 'edtPassword'", EditText.class);
    target.rbMen = Utils.findRequiredViewAsType(source, R.id.rb_men, "field 'rbMen'", RadioButton.class);
    target.rbWomen = Utils.findRequiredViewAsType(source, R.id.rb_women, "field 'rbWomen'", RadioButton.class);
    target.rgSex = Utils.findRequiredViewAsType(source, R.id.rg_sex, "field 'rgSex'", RadioGroup.class);
    target.edtAge = Utils.findRequiredViewAsType(source, R.id.edt_age, "field 'edtAge'", EditText.class);
    view = Utils.findRequiredView(source, R.id.edt_region, "field 'edtRegion' and method 'onViewClicked'");
    // The cast fixes the type: if the layout's element with this id is not a TextView, binding
    // throws here instead of failing later.
    target.edtRegion = Utils.castView(view, R.id.edt_region, "field 'edtRegion'", TextView.class);
    regionClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_excitation, "field 'imgExcitation' and method 'onViewClicked'");
    target.imgExcitation = Utils.castView(view, R.id.img_excitation, "field 'imgExcitation'", ImageView.class);
    excitationClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llWechat = Utils.findRequiredViewAsType(source, R.id.ll_wechat, "field 'llWechat'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_register, "field 'btnRegister' and method 'onViewClicked'");
    target.btnRegister = Utils.castView(view, R.id.btn_register, "field 'btnRegister'", TextView.class);
    registerClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_agreement, "field 'tvAgreement' and method 'onViewClicked'");
    target.tvAgreement = Utils.castView(view, R.id.tv_agreement, "field 'tvAgreement'", TextView.class);
    agreementClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Copies the target to a local and clears the field before doing any work, so a repeated call
    // fails the null check instead of unbinding twice.
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this block, code in the activity that touches any of these fields sees null, so view
    // access must not happen after unbind().
    target.rbParent = null;
    target.rbTeacher = null;
    target.llAvatar = null;
    target.imgAvatar = null;
    target.rgAccount = null;
    target.llName = null;
    target.edtName = null;
    target.edtPhone = null;
    target.edtCaptcha = null;
    target.btnSendCaptcha = null;
    target.llCode = null;
    target.edtAccount = null;
    target.edtPassword = null;
    target.rbMen = null;
    target.rbWomen = null;
    target.rgSex = null;
    target.edtAge = null;
    target.edtRegion = null;
    target.imgExcitation = null;
    target.llWechat = null;
    target.btnRegister = null;
    target.tvAgreement = null;

    // Listeners are removed before the kept view references are dropped; otherwise a later click
    // would still call onViewClicked on an unbound activity.
    avatarClickView.setOnClickListener(null);
    avatarClickView = null;
    accountClickView.setOnClickListener(null);
    accountClickView = null;
    sendCaptchaClickView.setOnClickListener(null);
    sendCaptchaClickView = null;
    regionClickView.setOnClickListener(null);
    regionClickView = null;
    excitationClickView.setOnClickListener(null);
    excitationClickView = null;
    registerClickView.setOnClickListener(null);
    registerClickView = null;
    agreementClickView.setOnClickListener(null);
    agreementClickView = null;
  }
}
