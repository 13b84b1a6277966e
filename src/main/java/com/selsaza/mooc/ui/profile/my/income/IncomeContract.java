/*
 * Declares the view, presenter and callback roles for the income screen; the presenter role
 * currently declares no methods.
 */
package com.selsaza.mooc.ui.profile.my.income;

import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BaseView;

public interface IncomeContract {
    interface View extends BaseView {
        BaseActivity getBaseActivity();
    }
    interface Presenter{

    }


    interface ResponseCallBack{
        void onSuccess();
        void fail();
    }


}
