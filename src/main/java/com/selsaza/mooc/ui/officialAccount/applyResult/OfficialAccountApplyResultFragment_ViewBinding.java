/*
 * Connects the fragment's bound fields to views found in the inflated layout and routes clicks on
 * tv_back and tv_restart_submit to onViewClicked, which tells them apart by view id. The
 * constructor performs every lookup at once, and unbind reverses it, leaving the binding unusable
 * afterwards.
 */
package com.selsaza.mooc.ui.officialAccount.applyResult;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsaza.mooc.R;

public class OfficialAccountApplyResultFragment_ViewBinding implements Unbinder {
  private OfficialAccountApplyResultFragment target;

  /**
   * Kept apart from the target's fields so unbind can still remove the click listeners after those
   * fields are nulled.
   */
  private View tvBackView;

  private View tvRestartSubmitView;

  public OfficialAccountApplyResultFragment_ViewBinding(final OfficialAccountApplyResultFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout, naming the field and method
    // in the message.
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.tv_back, "field 'tvBack'", TextView.class);
    tvBackView = view;
    // The debouncing listener ignores rapid repeat clicks, so a double tap does not start two
    // transitions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llSuccess = Utils.findRequiredViewAsType(source, R.id.ll_success, "field 'llSuccess'", LinearLayout.class);
    target.tvFailMsg = Utils.findRequiredViewAsType(source, R.id.tv_fail_msg, "field 'tvFailMsg'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_restart_submit, "field 'tvRestartSubmit' and method 'onViewClicked'");
    target.tvRestartSubmit = Utils.castView(view, R.id.tv_restart_submit, "field 'tvRestartSubmit'", TextView.class);
    tvRestartSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llFail = Utils.findRequiredViewAsType(source, R.id.ll_fail, "field 'llFail'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    OfficialAccountApplyResultFragment target = this.target;
    // A second call finds target null and throws, so each binding can be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.llSuccess = null;
    target.tvFailMsg = null;
    target.tvRestartSubmit = null;
    target.llFail = null;

    tvBackView.setOnClickListener(null);
    tvBackView = null;
    tvRestartSubmitView.setOnClickListener(null);
    tvRestartSubmitView = null;
  }
}
