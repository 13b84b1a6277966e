/*
 * Declares the invoice screen's contract: the View supplies its activity and receives the
 * transaction count and total, while the Presenter fetches transactions and submits an
 * application.
 */
package com.selsaza.mooc.ui.profile.my.invoice;

import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BaseView;

public interface InvoiceContract {
    interface View extends BaseView {
        BaseActivity getBaseActivity();
        void getMyInvoiceTransactionSuccess(String num, String allMoney);
    }

    interface Presenter {
        void getMyInvoiceTransaction();
        void applyInvoice(int type, String name, String dutyNumber, String bankCard, String bank, String phone, String address, String email, String remark);
    }

    interface ResponseCallBack {
        void onSuccess();
        void fail();
    }
}
