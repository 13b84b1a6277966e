/*
 * Presenter for the studied-course screen. It only keeps the view and the activity that view
 * reports, fetched once in the constructor.
 */
package com.selsaza.mooc.ui.children.studyCourse;

import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;

public class StudyCoursePresenter extends BasePresenter implements StudyCourseContract.Presenter {

    StudyCourseContract.View view;
    BaseActivity activity;

    public StudyCoursePresenter(StudyCourseContract.View view) {
        this.view = view;
        this.activity = view.getBaseActivity();
    }
}
