/*
 * Groups the view, presenter and callback interfaces for the finished-task screen;
 * FinishTaskPresenter reads the view's hosting activity when it is built.
 */
package com.selsaza.mooc.ui.children.task;

import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BaseView;

public interface FinishTaskContract {
    interface View extends BaseView {

        BaseActivity getBaseActivity();

    }
    interface Presenter {
    }
    interface ResponseCallBack{
        void onSuccess();
        void fail();
    }

}
