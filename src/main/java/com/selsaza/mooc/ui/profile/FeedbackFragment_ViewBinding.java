/*
 * Connects FeedbackFragment's two annotated fields to the views with matching ids in the inflated
 * layout, and clears them on unbind. Construction throws if either view is missing or has the
 * wrong type.
 */
package com.selsaza.mooc.ui.profile;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsaza.mooc.R;
import com.selsaza.mooc.widgets.LinesEditView;
import com.selsaza.mooc.widgets.spinner.MySpinner;

public class FeedbackFragment_ViewBinding implements Unbinder {

  private FeedbackFragment target;

  @UiThread
  public FeedbackFragment_ViewBinding(FeedbackFragment target, View source) {
    this.target = target;

    target.mySpinner = Utils.findRequiredViewAsType(source, R.id.mySpinner, "field 'mySpinner'", MySpinner.class);
    target.edtInfo = Utils.findRequiredViewAsType(source, R.id.edt_info, "field 'edtInfo'", LinesEditView.class);
  }

  @Override
  public void unbind() {
    FeedbackFragment target = this.target;
    // The first unbind sets target to null, so a second call fails here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mySpinner = null;
    target.edtInfo = null;
  }
}
