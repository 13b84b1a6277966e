/*
 * Connects ComplaintResultFragment to its inflated layout. The constructor looks up tv_back,
 * stores it in the fragment's tvBack field and routes its clicks through a debouncing listener to
 * onViewClicked. unbind later detaches that listener and clears both references.
 */
package com.selsaza.mooc.ui.contact.complaintResult;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsaza.mooc.R;

public class ComplaintResultFragment_ViewBinding implements Unbinder {
  private ComplaintResultFragment target;

  private View tvBackView;

  public ComplaintResultFragment_ViewBinding(final ComplaintResultFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.tv_back, "field 'tvBack'", TextView.class);
    tvBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ComplaintResultFragment target = this.target;
    // A second unbind call throws, since the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;

    tvBackView.setOnClickListener(null);
    tvBackView = null;
  }
}
