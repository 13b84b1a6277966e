/*
 * Hosts the studied-course screen. It inflates the activity layout and places a
 * StudyCourseFragment into R.id.empty_view, passing the intent extras on as the fragment's
 * arguments so that child_id, position and isHorizontal reach it.
 */
package com.selsaza.mooc.ui.children.studyCourse;

import android.os.Bundle;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BackHandlerHelper;
import com.selsaza.mooc.base.BaseActivity;

/**
 * 已学习的视频、微课
 */
public class StudyCourseActivity extends BaseActivity<StudyCoursePresenter> implements StudyCourseContract.View {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_course);

        StudyCourseFragment fragment=new StudyCourseFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_view,fragment).commitAllowingStateLoss();
    }

    @Override
    protected StudyCoursePresenter initPresent() {
        return new StudyCoursePresenter(this);
    }

    @Override
    public void onBackPressed() {
        // BackHandlerHelper gets the first chance at the press; the default back runs only when
        // nothing handled it.
        if (!BackHandlerHelper.handleBackPress(this)) super.onBackPressed();
    }

    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }

    @Override
    public boolean isLogin() {
        return true;
    }

}
