/*
 * Handles network and image work for a MoocVideoContract.View. getInfo posts the login token to
 * fetch a positive uid and a side uid, passes both to the view, and then calls getToken. getToken
 * posts those uids with the room number and hands the uids and the returned token list back to the
 * view. Both requests share one loading dialog that stays up from the first request until the
 * token request ends. uploadCover opens an image picker for one image, uploads the chosen path,
 * and relays the uploader's callbacks to the caller's event.
 */
package com.selsaza.mooc.ui.mooc.video;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.constant.Type;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;
import com.selsaza.mooc.glide.GlideEngine;
import com.selsaza.mooc.util.LoadingDialogUtil;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.ToastUtils;
import com.selsaza.mooc.util.UploadUtil;
import com.lwkandroid.widget.ninegridview.NineGridBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoocVideoPresenter extends BasePresenter implements MoocVideoContract.Presenter {

    /**
     * Receives the uid and token results; getInfo and getToken call it from their success
     * callbacks.
     */
    MoocVideoContract.View view;

    /**
     * Taken from the view when the presenter is built, and used for the loading dialog, toasts,
     * the picker and the uploader.
     */
    BaseActivity activity;

    private UploadUtil uploadUtil;

    /**
     * The view must already return its activity here, because the uploader is built from it
     * straight away.
     */
    public MoocVideoPresenter(MoocVideoContract.View view) {
        this.view = view;
        this.activity = view.getBaseActivity();
        this.uploadUtil = new UploadUtil(activity);
    }

    @Override
    public void getInfo(String roomno, int loginToken) {
        // The loading dialog is hidden in onFinish, which runs after both success and failure,
        // unless the token request was started and will hide it itself.
        LoadingDialogUtil.getInstance().showLoading(activity);
        OkGo.<String>post("https://record-server.example/agora/getUids")
                .params("user_id", loginToken)
                .execute(new StringCallback() {
                    // Belongs to this one request and is set only after getToken has been started.
                    // onFinish reads it to decide who hides the dialog.
                    private boolean tokenRequested;

                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        LogUtil.i("onSucceed: " + result);
                        try {
                            JSONObject json = new JSONObject(result);
                            int code = json.getInt("code");
                            String msg = json.getString("message");
                            // Only code 1 counts as success; any other code shows the server's
                            // message. A body that is not JSON or lacks a field falls into the
                            // catch and shows the generic error text.
                            if (code == 1) {
                                JSONObject data = json.getJSONObject("data");
                                int uid1 = data.getInt("positive");
                                int uid2 = data.getInt("side");
                                // The view gets both uids before the token request starts. They
                                // are passed positive first, so uids[0] is the positive uid and
                                // uids[1] the side uid.
                                view.setUid(uid1, uid2);
                                getToken(roomno, uid1, uid2);
                                // If parsing fails before this line, for example with no "side"
                                // field, the flag stays false and onFinish hides the dialog.
                                tokenRequested = true;
                            } else {
                                ToastUtils.showShortToast(activity, msg);
                            }
                        } catch (Exception e) {
                            ToastUtils.showShortToast(activity, R.string.str_unknow_error);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // When the token request was started, its own onFinish hides the dialog.
                        if (!tokenRequested) {
                            LoadingDialogUtil.getInstance().hideLoading();
                        }
                    }
                });
    }

    @Override
    public void getToken(String roomno, Integer... uids) {
        // The dialog is shown again here, so this method also works when called on its own and not
        // from getInfo.
        LoadingDialogUtil.getInstance().showLoading(activity);
        // The request is held in a variable so the indexed params below can be added one at a
        // time before execute.
        PostRequest<String> request = OkGo.<String>post("https://record-server.example/agora/getToken");

        // Each uid becomes its own indexed form field, so uids 12 and 34 are sent as uids[0]=12
        // and uids[1]=34.
        for (int i = 0; i < uids.length; i++) {
            request.params("uids[" + i + "]", uids[i]);
        }
        request.params("channel", roomno)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        // the body carries access tokens, so it is not logged
                        LogUtil.i("onSucceed");
                        try {
                            JSONObject json = new JSONObject(result);
                            int code = json.getInt("code");
                            String msg = json.getString("message");
                            if (code == 1) {
                                JSONObject data = json.getJSONObject("data");
                                // Tokens are copied in array order, so index i of tokenList
                                // matches index i of the response array.
                                JSONArray tokens = data.getJSONArray("tokens");
                                List<String> tokenList = new ArrayList<>();
                                for (int i = 0; i < tokens.length(); i++) {
                                    String token = tokens.getString(i);
                                    tokenList.add(token);
                                }
                                // Arrays.asList wraps the varargs array, so the view receives the
                                // uids in the order they were passed in.
                                view.getAgroaInfo(Arrays.asList(uids), tokenList);
                            } else {
                                ToastUtils.showShortToast(activity, msg);
                            }
                        } catch (Exception e) {
                            ToastUtils.showShortToast(activity, R.string.str_unknow_error);
                        }
                    }

                    // Runs after success and after failure, so the dialog opened in getInfo is
                    // closed in every outcome.
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        LoadingDialogUtil.getInstance().hideLoading();
                    }
                });

    }

    @Override
    public void uploadCover(UploadUtil.UploadEvent event) {
        // The picker is set up for images only, with a count of 1, a 16:9 crop, and a return as
        // soon as one item is selected.
        EasyPhotos.createAlbum(activity, false, GlideEngine.getInstance())
                .enableSystemCamera(false)
                .setCameraLocation(0)//第三方相机指定拍照摄像头的朝向：前置或者后置
                .setRecordDuration(15000)//视频录制时长设置15秒
                .isCrop(true)//使用默认裁剪
                .enableSingleCheckedBack(true)//单选模式下，是否开启选中后返回
                .setAspectRatio(16, 9)//裁剪比例为16：9
                .enableSystemCamera(false)//开启第三方相机
                .setCameraLocation(0)//第三方相机指定拍照摄像头的朝向：前置或者后置
                .setCount(1)
                .filter(Type.image())
                .setGif(true)//支持选择GIF图片
                .setSelectMutualExclusion(true)//图片选择与视频选择互斥
                .isCompress(true)//使用默认方式议案图片压缩
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, ArrayList<String> paths, boolean isOriginal) {
                        // Each photo path is wrapped in a NineGridBean and its origin URL is read
                        // back. With setCount(1), the list usually holds one path.
                        List<String> pathsList = new ArrayList<>();
                        for (Photo photo : photos) {
                            NineGridBean nineGridBean = new NineGridBean(photo.path);
                            pathsList.add(nineGridBean.getOriginUrl());
                        }

                        // Upload results are forwarded to the caller's event. If the event is
                        // null, the URL and success callbacks are simply dropped.
                        uploadUtil.upload(pathsList, new UploadUtil.UploadEvent() {
                            @Override
                            public void uploadUrl(String url, String originUrl, String key) {
                                if (event != null) event.uploadUrl(url, originUrl, key);
                            }

                            @Override
                            public void success() {
                                if (event != null) event.success();
                            }

                            @Override
                            public void fail(String msg) {
                                // A failure shows a toast here and is not passed on to the
                                // caller's event.
                                super.fail(msg);
                                ToastUtils.showShortToast(activity, "上传失败");
                            }
                        });

                    }
                });
    }
}
