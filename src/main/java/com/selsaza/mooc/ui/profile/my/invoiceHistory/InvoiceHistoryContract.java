package com.selsaza.mooc.ui.profile.my.invoiceHistory;

import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BaseView;

/**
 * Declares the view, presenter and callback roles for the invoice history screen; the view must
 * expose its BaseActivity.
 */
public interface InvoiceHistoryContract {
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
