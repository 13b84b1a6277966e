/*
 * Fills TaskMainFragment's tabLayout, viewPager and imgAddTask from a root view. Clicks on the add
 * image go to onViewClicked through a DebouncingOnClickListener, which ignores rapid repeat
 * clicks. unbind nulls those fields and removes the listener.
 */
package com.selsaza.mooc.ui.task.main;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.selsaza.mooc.R;

public class TaskMainFragment_ViewBinding implements Unbinder {
  private TaskMainFragment target;

  /**
   * Kept so unbind can detach the click listener even after the fragment's field has been cleared.
   */
  private View imgAddTaskView;

  @UiThread
  public TaskMainFragment_ViewBinding(final TaskMainFragment target, View source) {
    this.target = target;

    View view;
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.img_add_task, "field 'imgAddTask' and method 'onViewClicked'");
    target.imgAddTask = Utils.castView(view, R.id.img_add_task, "field 'imgAddTask'", ImageView.class);
    imgAddTaskView = view;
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
    TaskMainFragment target = this.target;
    // A second unbind throws, because the first clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.imgAddTask = null;

    // Removing the listener stops the view from holding a reference to the fragment through the
    // anonymous class.
    imgAddTaskView.setOnClickListener(null);
    imgAddTaskView = null;
  }
}
