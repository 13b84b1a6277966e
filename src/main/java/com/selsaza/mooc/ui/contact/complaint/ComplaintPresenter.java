/*
 * Fetches complaint reasons for a reason type through ConstantRequest, showing a loading dialog on
 * the view's activity while the request runs. On success the JSON is parsed with GsonUtil into a
 * Complaint. The callback runs only when parsing gave a result whose code is 1. A failure or any
 * other code just hides the dialog.
 */
package com.selsaza.mooc.ui.contact.complaint;

import com.selsaza.mooc.ConstantRequest;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;
import com.selsaza.mooc.model.config.Complaint;
import com.selsaza.mooc.util.GsonUtil;
import com.selsaza.mooc.util.LoadingDialogUtil;

public class ComplaintPresenter extends BasePresenter implements ComplaintContract.Presenter {

    ComplaintContract.View view;
    BaseActivity activity;

    public ComplaintPresenter(ComplaintContract.View view) {
        this.view = view;
        // The activity is captured once here and used to show the loading dialog.
        this.activity = view.getBaseActivity();
    }


    @Override
    public void getReason(int type, ComplaintContract.ReasonCallBack callBack) {
        LoadingDialogUtil.getInstance().showLoading(activity);
        ConstantRequest.getReason(type, new ConstantRequest.CallBack() {
            @Override
            public void success(String json) {
                LoadingDialogUtil.getInstance().hideLoading();
                Complaint complaint = GsonUtil.fromJson(json, Complaint.class);
                // A null parse result or a code other than 1 is dropped silently, so the caller's
                // callback never runs.
                if (complaint != null && complaint.getCode() == 1)
                    if (callBack != null) callBack.onSuccess(complaint);
            }

            @Override
            public void fail(String json) {
                // Failure only hides the dialog; the callback is not told.
                LoadingDialogUtil.getInstance().hideLoading();
            }
        });
    }
}
