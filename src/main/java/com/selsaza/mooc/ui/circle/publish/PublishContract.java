/*
 * Declares how the publish fragment and its presenter talk to each other. The presenter uploads
 * the selected photos or video and then posts the entry, reporting back through UploadEvent and
 * ResponseListener. The View methods hand the fragment the uploaded video id or each image URL,
 * which it collects before UploadEvent.success fires.
 */
package com.selsaza.mooc.ui.circle.publish;

import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BaseView;

import java.util.List;

public interface PublishContract {
    interface View extends BaseView {
        BaseActivity getBaseActivity();

        void uploadVideo(int videoId);

        void uploadImage(String url);
    }

    interface Presenter {
        void upload(String type, List<Photo> photos, UploadEvent event);

        void addStudy(int type, String content, String fileUrl, int attachId, ResponseListener listener);

        void showLoading();

        void hideLoading();
    }

    interface ResponseListener {
        void onSuccess();

        void onFail(String message);
    }

    interface UploadEvent {
        void success();
    }

    interface CallBack{
        /**
         * 取消
         */
        void cancel();

        /**
         * 确定
         */
        void confirm();
    }
}
