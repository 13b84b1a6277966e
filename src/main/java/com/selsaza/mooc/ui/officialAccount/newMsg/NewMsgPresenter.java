/*
 * Holds the contract view and the BaseActivity that view returns, read once in the constructor. It
 * declares no further behaviour and is created by the fragment's initPresent.
 */
package com.selsaza.mooc.ui.officialAccount.newMsg;

import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;

public class NewMsgPresenter extends BasePresenter implements NewMsgContract.Presenter {
    private static final String TAG = NewMsgPresenter.class.getSimpleName();
    NewMsgContract.View view;
    BaseActivity activity;

    public NewMsgPresenter(NewMsgContract.View view) {
        this.view = view;
        this.activity = view.getBaseActivity();
    }
}
