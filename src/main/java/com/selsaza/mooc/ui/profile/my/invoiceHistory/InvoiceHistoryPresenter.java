package com.selsaza.mooc.ui.profile.my.invoiceHistory;

import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;

/**
 * Keeps the view and, fetched from it during construction, its BaseActivity. The list requests
 * themselves are made by the activity, not here.
 */
public class InvoiceHistoryPresenter extends BasePresenter implements InvoiceHistoryContract.Presenter {

    InvoiceHistoryContract.View view;
    BaseActivity activity;

    public InvoiceHistoryPresenter(InvoiceHistoryContract.View view) {
        this.view = view;
        this.activity = view.getBaseActivity();
    }
}
