/*
 * Presenter for the bill screen. It keeps the view and the activity that the view reports at
 * construction, and adds no methods of its own.
 */
package com.selsaza.mooc.ui.profile.my.bill;

import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;

public class BillPresenter extends BasePresenter implements BillContract.Presenter {

    BillContract.View view;
    BaseActivity activity;

    public BillPresenter(BillContract.View view){
        super();
        this.view = view;
        this.activity = view.getBaseActivity();
    }
}
