/*
 * Declares the contract for the official-account info screen: the presenter loads info by account
 * id and runs focusOn or unFocusOn, reporting through ResponseListener's onSuccess or onFail with
 * a message, while the view receives loaded info through getInfoSuccess.
 */
package com.selsaza.mooc.ui.officialAccount.info;

import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BaseView;
import com.selsaza.mooc.model.OfficialAccountInfo;

public interface OfficialAccountInfoContract {

    interface Presenter {
        void getInfo(int official_account_id);

        void focusOn(int official_account_id, ResponseListener listener);

        void unFocusOn(int official_account_id, ResponseListener listener);
    }

    /**
     * View
     */
    interface View extends BaseView {
        BaseActivity getBaseActivity();

        void getInfoSuccess(OfficialAccountInfo data);


    }

    interface ResponseListener {

        void onSuccess();

        void onFail(String msg);
    }

}
