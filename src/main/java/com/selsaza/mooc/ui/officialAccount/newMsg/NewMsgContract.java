/*
 * Contract for the message list: the presenter side declares nothing, and the view must expose its
 * BaseActivity.
 */
package com.selsaza.mooc.ui.officialAccount.newMsg;

import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BaseView;

public interface NewMsgContract {
    interface Presenter{
    }

    interface View extends BaseView {
        /**
         * NewMsgPresenter calls this in its constructor.
         */
        BaseActivity getBaseActivity();
    }
}
