/*
 * Pairs the new-message view, which must expose its BaseActivity, with an empty presenter role.
 */
package com.selsaza.mooc.ui.circle.newMsg;

import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BaseView;

public interface NewMsgContract {

    interface View extends BaseView {

        BaseActivity getBaseActivity();
    }

    interface Presenter {

    }
}
