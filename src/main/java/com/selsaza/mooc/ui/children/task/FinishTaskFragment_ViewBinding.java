/*
 * Connects FinishTaskFragment's bound view fields to views in its inflated layout and later
 * releases them. The constructor assigns each of the eleven fields by id, and ButterKnife's
 * findRequiredViewAsType fails when a view is missing or has another type. unbind, which the
 * fragment calls from onDestroy, sets every field back to null, so later callbacks can tell that
 * the views are gone.
 */
package com.selsaza.mooc.ui.children.task;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.selsaza.mooc.R;

public class FinishTaskFragment_ViewBinding implements Unbinder {
    private FinishTaskFragment target;

    public FinishTaskFragment_ViewBinding(FinishTaskFragment target, View source) {
        this.target = target;

        target.tvCurrentMonthCount = Utils.findRequiredViewAsType(source, R.id.tv_current_month_count, "field 'tvCurrentMonthCount'", TextView.class);
        target.tvDelayCount = Utils.findRequiredViewAsType(source, R.id.tv_delay_count, "field 'tvDelayCount'", TextView.class);
        target.tvFinishRate = Utils.findRequiredViewAsType(source, R.id.tv_finish_rate, "field 'tvFinishRate'", TextView.class);
        target.tvFinishCount = Utils.findRequiredViewAsType(source, R.id.tv_finish_count, "field 'tvFinishCount'", TextView.class);
        target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
        target.tvDelayRate = Utils.findRequiredViewAsType(source, R.id.tv_delay_rate, "field 'tvDelayRate'", TextView.class);
        target.nsv = Utils.findRequiredViewAsType(source, R.id.nsv, "field 'nsv'", LinearLayout.class);
        target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_Layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        FinishTaskFragment target = this.target;
        // The target is cleared before the fields, so a second unbind call throws instead of
        // running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvCurrentMonthCount = null;
        target.tvDelayCount = null;
        target.tvFinishRate = null;
        target.tvFinishCount = null;
        target.tvCount = null;
        target.tvDelayRate = null;
        target.nsv = null;
        target.coordinatorLayout = null;
        target.appBarLayout = null;
        target.tabLayout = null;
        target.viewPager = null;
    }
}
