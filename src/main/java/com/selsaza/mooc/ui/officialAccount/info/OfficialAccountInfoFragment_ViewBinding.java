/*
 * Connects the fragment's bound fields to views in the inflated layout, and routes clicks on
 * tv_watch and img_avatar to onViewClicked. The constructor looks up each view by id and fails if
 * a required view is missing or has the wrong type. unbind reverses this once: it nulls the fields
 * and detaches the listeners, and a second call throws.
 */
package com.selsaza.mooc.ui.officialAccount.info;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.selsaza.mooc.R;
import com.selsaza.mooc.widgets.FlowLayout;

public class OfficialAccountInfoFragment_ViewBinding implements Unbinder {
  private OfficialAccountInfoFragment target;

  /**
   * Holds the tv_watch view so unbind can detach its click listener.
   */
  private View view7f0905ab;

  /**
   * Holds the img_avatar view so unbind can detach its click listener.
   */
  private View view7f0901c1;

  public OfficialAccountInfoFragment_ViewBinding(final OfficialAccountInfoFragment target,
      View source) {
    this.target = target;

    View view;
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.nsv = Utils.findRequiredViewAsType(source, R.id.nsv, "field 'nsv'", LinearLayout.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_Layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_watch, "field 'tvWatch' and method 'onViewClicked'");
    target.tvWatch = Utils.castView(view, R.id.tv_watch, "field 'tvWatch'", TextView.class);
    view7f0905ab = view;
    // A debouncing listener drops repeated clicks that arrive in quick succession before it calls
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.imgTitleBg = Utils.findRequiredViewAsType(source, R.id.img_title_bg, "field 'imgTitleBg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.img_avatar, "field 'imgAvatar' and method 'onViewClicked'");
    target.imgAvatar = Utils.castView(view, R.id.img_avatar, "field 'imgAvatar'", ImageView.class);
    view7f0901c1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.flowLayout = Utils.findRequiredViewAsType(source, R.id.flowLayout, "field 'flowLayout'", FlowLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    OfficialAccountInfoFragment target = this.target;
    // target is cleared right after this check, so a second unbind call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBarLayout = null;
    target.nsv = null;
    target.coordinatorLayout = null;
    target.tvWatch = null;
    target.tvTitle = null;
    target.tvDesc = null;
    target.imgTitleBg = null;
    target.imgAvatar = null;
    target.flowLayout = null;
    target.tabLayout = null;
    target.viewPager = null;

    // Detaching the listeners stops the views from keeping a reference to the fragment.
    view7f0905ab.setOnClickListener(null);
    view7f0905ab = null;
    view7f0901c1.setOnClickListener(null);
    view7f0901c1 = null;
  }
}
