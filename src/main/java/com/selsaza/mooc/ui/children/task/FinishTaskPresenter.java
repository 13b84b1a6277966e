/*
 * Presenter for the finished-task screen. It keeps its view and the view's BaseActivity, both
 * taken in the constructor, and defines no methods of its own.
 */
package com.selsaza.mooc.ui.children.task;

import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;

public class FinishTaskPresenter extends BasePresenter implements FinishTaskContract.Presenter {
    FinishTaskContract.View view;
    BaseActivity activity;
    public FinishTaskPresenter(FinishTaskContract.View view) {
        this.view = view;
        // The activity is read once here, so it holds whatever getBaseActivity returned at
        // construction and is not updated later.
        activity = view.getBaseActivity();
    }
}
