/*
 * Groups the children main screen's MVP interfaces: a view exposing its BaseActivity, an empty
 * presenter, and a success-or-fail callback.
 */
package com.selsaza.mooc.ui.children.main;

import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BaseView;

public interface ChildrenMainContract {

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
