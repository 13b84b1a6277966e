/*
 * Declares the complaint screen's view and presenter roles. The view exposes its host activity,
 * the presenter fetches reasons for a numeric type, and ReasonCallBack delivers the parsed result.
 */
package com.selsaza.mooc.ui.contact.complaint;

import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BaseView;
import com.selsaza.mooc.model.config.Complaint;

public interface ComplaintContract {

    public interface View extends BaseView {

        public BaseActivity getBaseActivity();

    }

    public interface Presenter {

        public void getReason(int type, ReasonCallBack callBack);

    }

    public interface ReasonCallBack {

        void onSuccess(Complaint complaint);

    }
    public interface CallBack {

        void confirm();
        void cancel();
    }
}
