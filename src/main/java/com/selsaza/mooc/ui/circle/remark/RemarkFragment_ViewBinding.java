/*
 * Wires RemarkFragment to its layout: the three rows are looked up by id, stored in the fragment's
 * fields and given click listeners that all forward to onViewClicked. unbind() reverses this once,
 * clearing the fields and listeners, and throws on a second call.
 */
package com.selsaza.mooc.ui.circle.remark;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsaza.mooc.R;
import com.selsaza.mooc.widgets.LineWidgetView;

public class RemarkFragment_ViewBinding implements Unbinder {
  private RemarkFragment target;

  private View llRemarkView;

  private View llShareCardView;

  private View llDeleteView;

  @UiThread
  public RemarkFragment_ViewBinding(final RemarkFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView raises an error naming this field and method if the layout lacks the id.
    view = Utils.findRequiredView(source, R.id.ll_remark, "field 'llRemark' and method 'onViewClicked'");
    target.llRemark = Utils.castView(view, R.id.ll_remark, "field 'llRemark'", LineWidgetView.class);
    // The view is kept so unbind() can remove its listener later.
    llRemarkView = view;
    // DebouncingOnClickListener drops rapid repeat taps before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_share_card, "field 'llShareCard' and method 'onViewClicked'");
    target.llShareCard = Utils.castView(view, R.id.ll_share_card, "field 'llShareCard'", LineWidgetView.class);
    llShareCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_delete, "field 'llDelete' and method 'onViewClicked'");
    target.llDelete = Utils.castView(view, R.id.ll_delete, "field 'llDelete'", TextView.class);
    llDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RemarkFragment target = this.target;
    // target is nulled on the first unbind, which makes any second call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llRemark = null;
    target.llShareCard = null;
    target.llDelete = null;

    llRemarkView.setOnClickListener(null);
    llRemarkView = null;
    llShareCardView.setOnClickListener(null);
    llShareCardView = null;
    llDeleteView.setOnClickListener(null);
    llDeleteView = null;
  }
}
