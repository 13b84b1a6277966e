/*
 * Holds the new-message view and the BaseActivity that view reported at construction; no
 * operations are defined.
 */
package com.selsaza.mooc.ui.circle.newMsg;

import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;

public class NewMsgPresenter extends BasePresenter implements NewMsgContract.Presenter {

    private static final String TAG = NewMsgPresenter.class.getSimpleName();
    NewMsgContract.View view;
    BaseActivity activity;

    public NewMsgPresenter(NewMsgContract.View homeView) {
        this.view = homeView;
        activity = view.getBaseActivity();
    }
}
