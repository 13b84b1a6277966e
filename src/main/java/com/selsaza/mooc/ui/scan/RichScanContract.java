/*
 * Contract between the scan screen and its presenter: the presenter takes decoded text, and the
 * view supplies its activity and receives unrouted text or failures.
 */
package com.selsaza.mooc.ui.scan;

import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BaseView;

public interface RichScanContract {
    interface Presenter {
        public void scan(final String result );
    }

    interface View extends BaseView {
        BaseActivity getBaseActivity();
        public void startScanResult(int mode ,final String result );
        public void scanFail(String err);
    }
}
