/*
 * Connects TaskCreateFragment's annotated fields and click handler to its layout. The constructor
 * looks up edt_info and ll_end_time in the source view, and the lookup fails if a view is missing
 * or has the wrong type. The constructor also routes clicks on the time row to onViewClicked.
 * unbind clears both fields and the listener, and a second unbind throws IllegalStateException.
 */
package com.selsaza.mooc.ui.task.create;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsaza.mooc.R;
import com.selsaza.mooc.widgets.LineWidgetView;
import com.selsaza.mooc.widgets.LinesEditView;

public class TaskCreateFragment_ViewBinding implements Unbinder {
  private TaskCreateFragment target;

  /**
   * Keeps the time row so unbind can detach its click listener after the fragment's fields are
   * cleared.
   */
  private View view7f0902a2;

  public TaskCreateFragment_ViewBinding(final TaskCreateFragment target, View source) {
    this.target = target;

    View view;
    target.edtInfo = Utils.findRequiredViewAsType(source, R.id.edt_info, "field 'edtInfo'", LinesEditView.class);
    view = Utils.findRequiredView(source, R.id.ll_end_time, "field 'llEndTime' and method 'onViewClicked'");
    target.llEndTime = Utils.castView(view, R.id.ll_end_time, "field 'llEndTime'", LineWidgetView.class);
    view7f0902a2 = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so a quick double
    // tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    TaskCreateFragment target = this.target;
    // Clearing target marks the binding as spent, so the second call lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtInfo = null;
    target.llEndTime = null;

    view7f0902a2.setOnClickListener(null);
    view7f0902a2 = null;
  }
}
