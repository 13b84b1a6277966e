/*
 * Declares the micro video screen's roles: a presenter that fetches uids, tokens and cover
 * uploads; a view that receives uids and tokens and supplies its activity; and a URL success
 * callback.
 */
package com.selsaza.mooc.ui.microLecture.video;

import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BaseView;
import com.selsaza.mooc.util.UploadUtil;

import java.util.List;

public interface MicroVideoContract {
    interface Presenter {

        void getInfo(String title, int courseId);

        void getToken(String roomId, Integer... uid);

        void uploadCover(UploadUtil.UploadEvent event);
    }

    interface View extends BaseView {

        void setUid(int positive, int side);

        void getAgroaInfo(List<Integer> uids, List<String> tokens);

        BaseActivity getBaseActivity();
    }


    interface ResponseCallBack {
        void onSuccess(String url);
    }
}
