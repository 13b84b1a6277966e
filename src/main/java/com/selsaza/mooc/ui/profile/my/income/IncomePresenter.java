/*
 * Holds the income view and its BaseActivity, taken from the view at construction, for use by
 * presenter logic.
 */
package com.selsaza.mooc.ui.profile.my.income;

import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;

public class IncomePresenter extends BasePresenter implements IncomeContract.Presenter {

    BaseActivity activity;
    IncomeContract.View view;

    public IncomePresenter(IncomeContract.View view) {

        this.view = view;
        // With IncomeActivity as the view, getBaseActivity returns the activity itself, so both
        // fields point to the same object.
        this.activity = view.getBaseActivity();
    }

}
