/*
 * Declares the view, presenter and callback types for the studied-course screen; the view exposes
 * its hosting activity.
 */
package com.selsaza.mooc.ui.children.studyCourse;

import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BaseView;

public interface StudyCourseContract {

    interface View extends BaseView {
        BaseActivity getBaseActivity();
    }

    interface Presenter {
    }

    interface ResponseCallBack {
        void onSuccess();

        void fail();
    }
}
