/*
 * Declares the contract for the video screen. The view supplies its activity and receives two uids
 * through setUid, then lists of uids and tokens through getAgroaInfo. The presenter fetches uids
 * and tokens for a room and uploads a cover image. The two listener interfaces carry a string
 * result or a bare update signal.
 */
package com.selsaza.mooc.ui.mooc.video;

import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BaseView;
import com.selsaza.mooc.util.UploadUtil;

import java.util.List;

public interface MoocVideoContract {

    interface View extends BaseView {
        BaseActivity getBaseActivity();

        void setUid(int positiveUid, int sideUid);

        void getAgroaInfo(List<Integer> uids, List<String> tokens);

    }

    interface Presenter {
        void getInfo(String roomno, int loginToken);

        void getToken(String roomno, Integer... uids);

        void uploadCover(UploadUtil.UploadEvent event);
    }

    interface ResponseCallBack {
        void onSuccess(String result);
    }

    interface UpdatePdfListener {
        void update();
    }
}
