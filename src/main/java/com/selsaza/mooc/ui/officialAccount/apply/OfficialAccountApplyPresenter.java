/*
 * Drives the two network steps of an application: uploading an avatar, then posting the form.
 * uploadAvatar opens a single-image cropping album, uploads the cropped file with UploadUtil,
 * keeps the local and server URLs it reports, then gives the server URL to the view and draws the
 * local file as a circle into the given ImageView. apply posts name, avatar URL and description
 * and maps the JSON reply onto the ResponseListener, showing toasts for rejections and parse
 * failures.
 */
package com.selsaza.mooc.ui.officialAccount.apply;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.constant.Type;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;
import com.selsaza.mooc.glide.GlideEngine;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.ToastUtils;
import com.selsaza.mooc.util.UploadUtil;
import com.selsaza.mooc.util.glide.CircleBitmapTarget;
import com.lwkandroid.widget.ninegridview.NineGridBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OfficialAccountApplyPresenter extends BasePresenter implements OfficialAccountApplyContract.Presenter {
    private static final String TAG = OfficialAccountApplyPresenter.class.getSimpleName();

    OfficialAccountApplyContract.View view;
    BaseActivity activity;
    /**
     * Written by UploadUtil's uploadUrl callback and read later in success; each uploadUrl call
     * overwrites both.
     */
    String localAvatarUrl, uploadAvatarUrl;
    //上传工具类
    private UploadUtil uploadUtil;


    public OfficialAccountApplyPresenter(OfficialAccountApplyContract.View view) {
        this.view = view;
        // The activity is fetched once at construction and reused for the picker, the uploader,
        // toasts and Glide.
        activity = view.getBaseActivity();
        uploadUtil = new UploadUtil(activity);
    }

    @Override
    public void uploadAvatar(ImageView imageView) {
        EasyPhotos.createAlbum(activity, true, GlideEngine.getInstance())
                //参数说明：上下文，是否显示相机按钮，图片加载引擎
                .isCrop(true)
                //参数说明：是否开启裁剪模式
                .enableSystemCamera(false)
                .setCameraLocation(0)
                .setRecordDuration(15 * 1000)
                //参数说明：可录制视频最大时长
                .setCount(1)
                //参数说明：用户可选图片数量
                .filter(Type.image())
                //参数说明：你可以根据情况选择需要的素材（图片，视频，图片和视频,GIF和APNG图片）
                .setGif(true)
                //参数说明：GIF、APNG显示不显示
                .setSelectMutualExclusion(true)
                //参数说明：图片，视频互斥
                .isCompress(true).start(new SelectCallback() {
            @Override
            public void onResult(ArrayList<Photo> photos, ArrayList<String> paths
                    , boolean isOriginal) {
                List<String> list = new ArrayList<>();
                // The cropped file's path is used rather than the original, passed through
                // NineGridBean's getOriginUrl to get the string handed to the uploader.
                for (Photo photo : photos) {
                    list.add(new NineGridBean(photo.cropPath).getOriginUrl());
                }

                uploadUtil.upload(list, new UploadUtil.UploadEvent() {
                    @Override
                    public void uploadUrl(String localUrl, String serverUrl, String remoteUrl) {
                        localAvatarUrl = localUrl;
                        uploadAvatarUrl = serverUrl;
                    }

                    @Override
                    public void success() {
                        // An upload that reported no server URL leaves the view's avatarUrl
                        // untouched, so submit keeps refusing a missing avatar.
                        if (TextUtils.isEmpty(uploadAvatarUrl)) {
                            return;
                        }
                        view.uploadAvatarSuccess(uploadAvatarUrl);

                        // The local file is shown instead of the server copy, so nothing is
                        // downloaded again; the default avatar covers both loading and failure.
                        Glide.with(activity).load(localAvatarUrl)
                                .placeholder(R.mipmap.img_default_avatar)
                                .error(R.mipmap.img_default_avatar).into(new CircleBitmapTarget(imageView));
                    }
                });
            }
        });
    }

    @Override
    public void apply(String name, String avatarUrl, String description, OfficialAccountApplyContract.ResponseListener listener) {
        String url = "https://api.example/OfficialAccount/apply";
        OkGo.<String>post(url)
                .params("name", name)
                .params("head_portrait_url", avatarUrl)
                .params("description", description)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        LogUtil.i("onSucceed: " + body);
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            // getInt and getString throw if the body is not JSON or lacks code or
                            // message; the catch below turns that into the unknown-error toast and
                            // onFail.
                            int code = jsonObject.getInt("code");
                            String message = jsonObject.getString("message");

                            // Only code 1 counts as accepted; any other code, for example 0, shows
                            // the server's message as a toast and passes it to onFail.
                            if (code == 1) {
                                if (listener != null)
                                    listener.onSuccess();
                            } else {
                                ToastUtils.showShortToast(activity, message);
                                if (listener != null)
                                    listener.onFail(message);
                            }
                        } catch (Exception e) {
                            ToastUtils.showShortToast(activity, R.string.str_unknow_error);
                            if (listener != null)
                                listener.onFail(activity.getResources().getString(R.string.str_unknow_error));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Transport errors reach the listener with the raw response body as the
                        // message, and no toast is shown for them here.
                        super.onError(response);
                        if (listener != null)
                            listener.onFail(response.body());
                    }
                });
    }
}
