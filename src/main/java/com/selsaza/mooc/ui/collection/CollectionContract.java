/*
 * Declares the collection screen's MVP contracts; the presenter side is empty, and the view
 * exposes its hosting activity.
 */
package com.selsaza.mooc.ui.collection;

import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BaseView;

public interface CollectionContract {

    interface Presenter {

    }

    interface View extends BaseView {

        BaseActivity getBaseActivity();

    }

}
