/*
 * Runs the video screen's network and picker steps for a MicroVideoContract.View. getInfo posts
 * the course id to get two uids, hands them to the view, then chains into getToken with the title
 * as the channel. getToken posts the uids and channel and returns the tokens paired with those
 * uids. A shared loading dialog is shown by each request, and getInfo leaves the hiding to
 * getToken once it has chained. uploadCover lets the user pick one image cropped to 16:9, uploads
 * it with UploadUtil and forwards each result to the caller's event.
 */
package com.selsaza.mooc.ui.microLecture.video;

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

public class MicroVideoPresenter extends BasePresenter implements MicroVideoContract.Presenter {

    /**
     * Taken from the view once at construction and used as the context for the dialog, the toasts,
     * the picker and UploadUtil.
     */
    BaseActivity activity;
    MicroVideoContract.View view;
    private UploadUtil uploadUtil;

    public MicroVideoPresenter(MicroVideoContract.View view) {

        this.view = view;
        // The view must already return its activity here, because UploadUtil is built from it on
        // the next line.
        this.activity = view.getBaseActivity();
        this.uploadUtil=new UploadUtil(activity);
    }


    @Override
    public void getInfo(String title, int courseId) {

        //获取uid 完成后生成token
        LoadingDialogUtil.getInstance().showLoading(activity);
        // The course id is sent under the key user_id. A reply counts as success only when code is
        // 1, and then data must hold integer positive and side.
        OkGo.<String>post("https://record-server.example/agora/getUids")
                .params("user_id", courseId)
                .execute(new StringCallback() {
                    // This flag belongs to this one request's callback. It becomes true only after
                    // getToken has been started.
                    private boolean tokenRequested;

                    @Override
                    public void onSuccess(Response<String> response) {

                        String data = response.body();
                        LogUtil.i("onSucceed: " + data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            int resultCode = jsonObject.getInt("code");
                            String message = jsonObject.getString("message");
                            if (resultCode == 1) {
                                JSONObject json = jsonObject.getJSONObject("data");
                                int positive = json.getInt("positive");
                                int side = json.getInt("side");
                                view.setUid(positive, side);
                                // The view gets both uids before the token request starts. The
                                // request passes the title as the channel and the uids in the
                                // order positive, side.
                                getToken(title, positive, side);
                                // If parsing throws before this line, the flag stays false and
                                // onFinish hides the dialog itself.
                                tokenRequested = true;
                            } else {
                                ToastUtils.showShortToast(activity,message);
                            }
                        } catch (Exception e) {
                            // A malformed body, a missing key, or an exception thrown from the
                            // view or getToken all end in this one generic toast.
                            ToastUtils.showShortToast(activity,R.string.str_unknow_error);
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
    public void getToken(String channel, Integer... uid) {
        //获取token
        LoadingDialogUtil.getInstance().showLoading(activity);
        PostRequest request = OkGo.post("https://record-server.example/agora/getToken");
        // Uids go out as indexed form fields; for uid (5, 9) the fields are uids[0]=5 and
        // uids[1]=9. A null element fails at intValue before the request is sent.
        for (int i = 0; i < uid.length; i++) {
            request.params("uids[" + i + "]", uid[i].intValue());
        }
        request.params("channel", channel).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {

                String data = response.body();
                LogUtil.i("onSucceed: " + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int resultCode = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    if (resultCode == 1) {
                        JSONObject json = jsonObject.getJSONObject("data");
                        // Tokens are read in array order, so token i is meant for uid i; the two
                        // lengths are not compared.
                        JSONArray tokens = json.getJSONArray("tokens");
                        List<String> tokenList = new ArrayList<>();
                        for (int i = 0; i < tokens.length(); i++) {
                            tokenList.add(tokens.getString(i));
                        }
                        // Arrays.asList gives a fixed-size list backed by the varargs array.
                        view.getAgroaInfo(Arrays.asList(uid), tokenList);
                    } else {
                        ToastUtils.showShortToast(activity,message);
                    }
                } catch (Exception e) {
                    ToastUtils.showShortToast(activity,R.string.str_unknow_error);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success or error, so the dialog is hidden even when the request
                // fails.
                LoadingDialogUtil.getInstance().hideLoading();
            }


        });

    }

    @Override
    public void uploadCover(UploadUtil.UploadEvent event) {



        EasyPhotos.createAlbum(activity, false, GlideEngine.getInstance())
                .enableSystemCamera(false)//禁止调用系统相机,使用全功能拍摄界面
                .setCameraLocation(0)
                .setRecordDuration(15000)
                .isCrop(true)
                .enableSingleCheckedBack(true)//单选时可直接回调，无需再点击确认
                .setAspectRatio(16.0F, 9.0F)//裁剪比例 16:9
                .enableSystemCamera(false)
                .setCameraLocation(0)
                .setCount(1)
                .filter(Type.image())
                .setGif(true)
                .setSelectMutualExclusion(true)
                .isCompress(true)  //压缩所选图片
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, ArrayList<String> paths, boolean isOriginal) {
                        // The value uploaded for each picked photo is the getOriginUrl of a
                        // NineGridBean built from its path.
                        List<String> urlList = new ArrayList<>();
                        for (Photo photo:photos){
                            NineGridBean bean = new NineGridBean(photo.path);
                            urlList.add(bean.getOriginUrl());
                        }
                        // The wrapper checks event for null before each call, so callers may pass
                        // null and still get the upload and its failure toast.
                        uploadUtil.upload(urlList, new UploadUtil.UploadEvent() {
                            @Override
                            public void uploadUrl(String key, String name, String path) {
                                if (event!=null)
                                    event.uploadUrl(key,name,path);
                            }

                            @Override
                            public void success() {
                                if (event!=null)
                                    event.success();
                            }

                            @Override
                            public void fail(String msg) {
                                // Failure is shown to the user as a toast and forwarded to event
                                // when one is given.
                                super.fail(msg);
                                ToastUtils.showShortToast(activity,"上传失败");
                                if (event!=null)
                                    event.fail(msg);
                            }
                        });

                    }
                });





    }
}
