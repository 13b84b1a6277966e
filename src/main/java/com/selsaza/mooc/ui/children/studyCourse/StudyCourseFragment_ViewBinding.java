/*
 * Binds StudyCourseFragment's tab layout and pager to views found under the given root, failing if
 * either is missing or of the wrong type. unbind sets both fields and the target to null, and a
 * second unbind throws IllegalStateException.
 */
package com.selsaza.mooc.ui.children.studyCourse;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.selsaza.mooc.R;

public class StudyCourseFragment_ViewBinding implements Unbinder {
    private StudyCourseFragment target;

    public StudyCourseFragment_ViewBinding(StudyCourseFragment target, View source) {
        this.target = target;
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout,"field 'tabLayout'",TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager,"field 'viewPager'",ViewPager.class);
    }

    @Override
    public void unbind() {
        StudyCourseFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.tabLayout = null;
        target.viewPager = null;
    }
}
