/*
 * Presenter for the children main screen. It keeps the view it is built with and caches that
 * view's BaseActivity, so the view must supply it at construction.
 */
package com.selsaza.mooc.ui.children.main;

import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;

public class ChildrenMainPresenter extends BasePresenter implements ChildrenMainContract.Presenter {
    ChildrenMainContract.View view;
    BaseActivity activity;
    public ChildrenMainPresenter(ChildrenMainContract.View view) {
        this.view = view;
        this.activity = view.getBaseActivity();
    }
}
