/*
 * Binds the activity's three annotated view fields by id. The one-argument constructor searches
 * the window's decor view, and each lookup fails if the view is absent or of the wrong type.
 * unbind nulls those fields and its own target reference.
 */
package com.selsaza.mooc.ui.children.main;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsaza.mooc.R;

public class ChildrenMainActivity_ViewBinding implements Unbinder {
  private ChildrenMainActivity target;

  @UiThread
  public ChildrenMainActivity_ViewBinding(ChildrenMainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChildrenMainActivity_ViewBinding(ChildrenMainActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChildrenMainActivity target = this.target;
    // The target is cleared on the first unbind, so a second unbind throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.tvEmpty = null;
  }
}
