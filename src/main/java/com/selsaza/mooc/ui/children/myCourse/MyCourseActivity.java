/*
 * Hosts MyCourseFragment in the empty_view container, passing the launching intent's extras
 * through as its arguments. Back presses go to BackHandlerHelper first and reach the default
 * handling only when it returns false. The activity creates no presenter and reports itself as
 * logged in.
 */
package com.selsaza.mooc.ui.children.myCourse;

import android.os.Bundle;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BackHandlerHelper;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;

public class MyCourseActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_course);
        MyCourseFragment myCourseFragment = new MyCourseFragment();
        myCourseFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_view,myCourseFragment).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        if (!BackHandlerHelper.handleBackPress(this)) {
            super.onBackPressed();
        }
    }

    @Override
    protected BasePresenter initPresent() {
        return null;
    }

    @Override
    public boolean isLogin() {
        return true;
    }
}
