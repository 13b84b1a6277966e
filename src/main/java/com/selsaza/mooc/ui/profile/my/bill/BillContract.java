/*
 * Defines the callback, view and presenter types shared by the bill screens; Presenter has no
 * methods.
 */
package com.selsaza.mooc.ui.profile.my.bill;

import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BaseView;

/**
 * 账单
 */
public interface BillContract {
    interface ResponseCallBack {
        void onSuccess();

        void fail();
    }

    interface View extends BaseView {
        BaseActivity getBaseActivity();
    }

    interface Presenter {
    }
}
