/*
 * Pairs the view and presenter for growth data: the presenter exposes growingUpData, and the view
 * exposes its BaseActivity and receives growth data as a raw string.
 */
package com.selsaza.mooc.ui.find.drop;

import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BaseView;

public interface DropContract {

    interface View extends BaseView {

        BaseActivity getBaseActivity();

        /** 成长数据 */
        void growingUpDataSuccess(String data);
    }

    interface Presenter {

        /** 获取成长数据 */
        void growingUpData();
    }
}
