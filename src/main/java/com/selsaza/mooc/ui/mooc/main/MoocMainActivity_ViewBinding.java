/*
 * Connects MoocMainActivity's tab layout, pager and filter row to views in its layout, and sends
 * debounced clicks on the filter row to onViewClicked. unbind nulls those fields and removes the
 * click listener, and it may run only once for each binding.
 */
package com.selsaza.mooc.ui.mooc.main;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.selsaza.mooc.R;

public class MoocMainActivity_ViewBinding implements Unbinder {
  private MoocMainActivity target;

  private View llFilterView;

  @UiThread
  public MoocMainActivity_ViewBinding(MoocMainActivity target) {
    // Without an explicit root, views are looked up from the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MoocMainActivity_ViewBinding(final MoocMainActivity target, View source) {
    this.target = target;

    View view;
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.ll_filter, "field 'llFilter' and method 'onViewClicked'");
    target.llFilter = Utils.castView(view, R.id.ll_filter, "field 'llFilter'", LinearLayout.class);
    // The filter row is kept here so unbind can detach its listener after the activity's field is
    // cleared.
    llFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MoocMainActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.llFilter = null;

    llFilterView.setOnClickListener(null);
    llFilterView = null;
  }
}
