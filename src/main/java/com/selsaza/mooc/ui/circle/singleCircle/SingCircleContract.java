/*
 * Declares the contract for the single circle-post detail screen: a presenter that fetches one
 * post by id, a view that supplies the host activity and receives the built item, and three
 * callback interfaces.
 */
package com.selsaza.mooc.ui.circle.singleCircle;

import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BaseView;
import com.selsaza.mooc.model.CircleSingleInfo;
import com.kathline.friendcircle.bean.CircleItem;

public interface SingCircleContract {

    interface UploadEvent {

        void success();
    }

    interface CallBack {

        void cancel();

        void confirm();
    }

    interface ResponseListener {
        void onFail(String error);

        void onSuccess();
    }

    interface Presenter {

        void getInfo(String id);
    }

    interface View extends BaseView {

        BaseActivity getBaseActivity();

        void updateInfo(CircleItem<CircleSingleInfo.DataBean> itemBean);
    }
}
