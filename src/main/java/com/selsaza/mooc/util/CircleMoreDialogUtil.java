/*
 * Shows a bottom dialog of actions for one CircleItem: share to chat, collect, save to storage,
 * delete, and cancel. Every button except cancel starts its action, and every button then
 * dismisses the dialog. The item's type, "video" or "image", decides which fields are read. For
 * images, position picks one entry from the picture list. Network work runs through OkGo and
 * ConstantRequest callbacks, and results come back to the user as toasts. The activity passed in
 * hosts both dialogs and starts the share screen. It also tags the downloads and is finished after
 * a successful delete.
 */
package com.selsaza.mooc.util;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selsaza.mooc.ConstantRequest;
import com.selsaza.mooc.Constants;
import com.selsaza.mooc.R;
import com.selsaza.mooc.helper.CircleMessage;
import com.selsaza.mooc.model.CircleInfo;
import com.selsaza.mooc.ui.menu.ShareChatActivity;
import com.kathline.friendcircle.bean.CircleItem;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.qmai.dialoglib.CustomDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class CircleMoreDialogUtil {

    private AppCompatActivity mActivity;

    /**
     * Builds a new instance on every call; nothing is cached or shared between calls.
     */
    public static CircleMoreDialogUtil getInstance(AppCompatActivity activity){
        return new CircleMoreDialogUtil(activity);
    }

    public CircleMoreDialogUtil(AppCompatActivity activity){
        mActivity = activity;
    }

    /**
     * position is used only by the image branches, where it indexes
     * item.getExtra().getPicture_list(). An out-of-range value throws IndexOutOfBoundsException
     * when share, collect or save runs.
     */
    public void showDialog(CircleItem<CircleInfo.DataBean> item, int position){
        new CustomDialog.Builder(mActivity)
                .setContentView(R.layout.dialog_save_photo)
                .setGravity(Gravity.BOTTOM)
                .setBackgroundDrawable(true)
                .setLayoutParams(-1, -2)
                .setOnInitListener(new CustomDialog.Builder.OnInitListener() {

                    // init stores the dialog here so the click listener, a field of the same
                    // anonymous object, can dismiss it later.
                    CustomDialog d;

                    @Override
                    public void init(CustomDialog dialog) {
                        d = dialog;
                        LinearLayout btn_send_friend = dialog.findViewById(R.id.btn_send_friend);
                        LinearLayout btn_collect = dialog.findViewById(R.id.btn_collect);
                        LinearLayout btn_save = dialog.findViewById(R.id.btn_save_photo);
                        TextView tv_save = dialog.findViewById(R.id.tv_save_photo);
                        LinearLayout btn_delete = dialog.findViewById(R.id.btn_delete);
                        LinearLayout btn_cancel = dialog.findViewById(R.id.btn_cancel);
                        // Only the save label depends on type; every other button keeps its text
                        // from the layout.
                        if (item.getType().equals("video")){
                            tv_save.setText("保存视频");
                        }

                        btn_send_friend.setOnClickListener(listener);
                        btn_collect.setOnClickListener(listener);
                        btn_save.setOnClickListener(listener);
                        btn_delete.setOnClickListener(listener);
                        btn_cancel.setOnClickListener(listener);
                    }

                    // One listener serves all five buttons and branches on the clicked view's id.
                    // Each branch starts its action first and dismisses the dialog afterwards.
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            switch (v.getId()) {
                                case R.id.btn_send_friend:

                                    // An item whose type is neither "video" nor "image" leaves the
                                    // bundle empty, yet ShareChatActivity is still started with
                                    // it.
                                    if (item.getType().equals("video")){
                                        bundle.putString("SHARE_TYPE", "CIRCLE_VIDEO_TYPE");

                                        Gson gson = new Gson();
                                        CircleMessage.ContentBean contentBean = new CircleMessage.ContentBean();
                                        contentBean.setCover_url(item.getVideoImgUrl());
                                        contentBean.setVideo_url(item.getVideoUrl());
                                        // The video share message uses the item id parsed as an
                                        // int, so a non-numeric id throws NumberFormatException
                                        // here and the screen never opens.
                                        CircleMessage msg = new CircleMessage(Integer.parseInt(item.getId()),contentBean,"[视频]");
                                        bundle.putString("SHARE_JSON",gson.toJson(msg));
                                    }else if (item.getType().equals("image")){

                                        CircleInfo.DataBean dataBean = item.getExtra();
                                        // For images, only the picture at position is shared. The
                                        // message id comes from the data bean's study id, not from
                                        // the item id used for videos.
                                        CircleInfo.DataBean.PictureListBean pictureListBean = dataBean.getPicture_list().get(position);
                                        bundle.putString("SHARE_TYPE", "CIRCLE_IMAGE_TYPE");

                                        Gson gson = new Gson();
                                        CircleMessage.ContentBean contentBean = new CircleMessage.ContentBean();
                                        contentBean.setCover_url(pictureListBean.getPic_url());
                                        CircleMessage msg = new CircleMessage(Integer.parseInt(dataBean.getStudy_id()),contentBean,"[图片]");
                                        bundle.putString("SHARE_JSON",gson.toJson(msg));
                                    }
                                    // The share screen receives SHARE_TYPE to tell the two message
                                    // kinds apart, and SHARE_JSON holding the Gson form of the
                                    // CircleMessage.
                                    Intent intent = new Intent(mActivity, ShareChatActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtras(bundle);
                                    mActivity.startActivity(intent);
                                    d.dismiss();
                                    break;
                                case R.id.btn_collect:

                                    collect(item,position);
                                    d.dismiss();
                                    break;
                                case R.id.btn_save_photo:

                                    saveFile(item,position);
                                    d.dismiss();
                                    break;
                                case R.id.btn_delete:

                                    deleteCircle(item,position);
                                    d.dismiss();
                                    break;
                                case R.id.btn_cancel:

                                    d.dismiss();
                                    break;
                            }
                        }
                    };
                }).build();
    }

    /**
     * Asks for confirmation in a second dialog, then posts the item id as study_id. When the
     * reply's code is 1, it posts an empty value under the LiveDataBus key "update_circle" so
     * observers can refresh, and finishes the host activity. Any other code shows the server's
     * message, and a body that cannot be parsed shows a generic error.
     */
    private void deleteCircle(CircleItem<CircleInfo.DataBean> item, int position) {
        new CustomDialog.Builder(mActivity)
                .setContentView(R.layout.dialog_cancel_ok)
                .setOnInitListener(new CustomDialog.Builder.OnInitListener() {
                    @Override
                    public void init(CustomDialog dialog) {

                        TextView content = dialog.findViewById(R.id.content);
                        TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
                        TextView tv_ok = dialog.findViewById(R.id.tv_ok);

                        content.setText(R.string.str_confirm_to_delete);
                        tv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        tv_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The confirm dialog closes before the request starts, so nothing
                                // is on screen while the delete is pending.
                                dialog.dismiss();
                                OkGo.<String>post("https://api-server.example/Study/delStudy")
                                        .params("study_id", item.getId())
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onSuccess(Response<String> response) {

                                                String body = response.body();
                                                LogUtil.i("onSucceed: " + body);

                                                // The JSON is read inside the try, so a missing
                                                // "code" or "message" key lands in the catch and
                                                // shows the unknown-error toast.
                                                try {
                                                    JSONObject jsonObject = new JSONObject(body);
                                                    int code = jsonObject.getInt("code");
                                                    String message = jsonObject.getString("message");
                                                    if (code == 1) {
                                                        LiveDataBus.get().postValue("update_circle", "");
                                                        mActivity.finish();
                                                    } else {
                                                        ToastUtils.showShortToast(mActivity,message);
                                                    }

                                                }catch (Exception e){
                                                    ToastUtils.showShortToast(mActivity,R.string.str_unknow_error);
                                                }
                                            }
                                        });
                            }
                        });
                    }
                }).build();
    }

    /**
     * Downloads the video, or the picture at position, into the folder named by a Constants field,
     * under a timestamped name. UploadUtil shows progress while the file downloads, and a toast
     * gives the saved path when it finishes. Other item types do nothing.
     */
    private void saveFile(CircleItem<CircleInfo.DataBean> item, int position) {

        if (item.getType().equals("video")){

            UploadUtil uploadUtil = new UploadUtil(mActivity);

            // The name has second resolution, so two saves started in the same second get the same
            // file name.
            String fileName = "video_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + ".mp4";

            // Tagging the request with the activity lets OkGo group it with other requests under
            // that tag.
            OkGo.<File>get(item.getVideoUrl())
                    .tag(mActivity)
                    .execute(new FileCallback(Constants.SAVE_VIDEO, fileName) {
                        @Override
                        public void onStart(Request<File, ? extends Request> request) {
                            uploadUtil.showLoading();
                            uploadUtil.setMessage("正在下载中...");
                        }

                        @Override
                        public void onSuccess(Response<File> response) {
                            File file = response.body();
                            ToastUtils.showShortToast(mActivity,"保存在" + file.getAbsolutePath());
                        }

                        @Override
                        public void downloadProgress(Progress progress) {
                            // The fraction is currentSize over totalSize; 512 of 2048 bytes gives
                            // 0.25, which becomes 25 percent. When totalSize is zero or negative,
                            // as with an unknown length, progress stays at 0 instead of dividing
                            // by zero.
                            float number = progress.totalSize > 0 ? (float) progress.currentSize/progress.totalSize : 0f;
                            float lv_progress = number * 100;
                            LogUtil.d("progress: " + lv_progress);
                            uploadUtil.setPercentsProgress((int) lv_progress);
                        }

                        @Override
                        public void onFinish() {
                            // OkGo calls onFinish after either success or error, so the loading
                            // view is hidden in both cases.
                            uploadUtil.hideLoading();
                        }
                    });
        }
        else if (item.getType().equals("image")){

            CircleInfo.DataBean dataBean = item.getExtra();
            // Image saves read getPic_url of the chosen picture, while collect sends getRe_pic_url
            // for the same entry.
            CircleInfo.DataBean.PictureListBean pictureListBean = dataBean.getPicture_list().get(position);
            String url = pictureListBean.getPic_url();
            String fileName = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + ".png";

            UploadUtil uploadUtil = new UploadUtil(mActivity);

            OkGo.<File>get(url)
                    .tag(mActivity)
                    .execute(new FileCallback(Constants.SAVE_IMAGE, fileName) {
                        @Override
                        public void onStart(Request<File, ? extends Request> request) {
                            uploadUtil.showLoading();
                            uploadUtil.setMessage("正在下载中...");
                        }

                        @Override
                        public void onSuccess(Response<File> response) {
                            File file = response.body();
                            ToastUtils.showShortToast(mActivity,"保存在" + file.getAbsolutePath());
                        }

                        @Override
                        public void downloadProgress(Progress progress) {
                            // Same progress calculation as the video branch: currentSize over
                            // totalSize, scaled to 0–100 and truncated to an int.
                            float number = progress.totalSize > 0 ? (float) progress.currentSize/progress.totalSize : 0f;
                            float lv_progress = number * 100;
                            LogUtil.d("progress: " + lv_progress);
                            uploadUtil.setPercentsProgress((int) lv_progress);
                        }

                        @Override
                        public void onFinish() {
                            uploadUtil.hideLoading();
                        }
                    });
        }
    }

    /**
     * Sends a collect request and reports the outcome with toasts. Videos send the user's id and
     * the extra's business_id parsed as an int, which throws NumberFormatException when it is not
     * numeric. Images send the user's id and the re_pic_url of the picture at position. Code 1
     * shows a success toast, any other code shows the server's message, and a reply that cannot be
     * parsed shows a generic error.
     */
    private void collect(CircleItem<CircleInfo.DataBean> item, int position) {

        CircleInfo.DataBean dataBean = item.getExtra();
        if (item.getType().equals("video")){

            ConstantRequest.addVideoCollect(19, item.getUser().getId(), Integer.parseInt(item.getExtra().getBusiness_id()), new ConstantRequest.CallBack() {
                @Override
                public void success(String json) {

                    LogUtil.i("onSucceed: " + json);
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        int code = jsonObject.getInt("code");
                        String message = jsonObject.getString("message");
                        // Only a code of exactly 1 counts as success; every other value shows the
                        // message the server returned.
                        if (code == 1){
                            ToastUtils.showShortToast(mActivity,"添加收藏成功");
                        }else {
                            ToastUtils.showShortToast(mActivity,message);
                        }
                    }catch (Exception e){
                        ToastUtils.showShortToast(mActivity,R.string.str_unknow_error);
                    }
                }

                @Override
                public void fail(String url) {

                }
            });

        }else if (item.getType().equals("image")){
            CircleInfo.DataBean.PictureListBean pictureListBean = dataBean.getPicture_list().get(position);
            String url = pictureListBean.getRe_pic_url();

            ConstantRequest.addPhotoCollect(19, item.getUser().getId(), url, new ConstantRequest.CallBack() {
                @Override
                public void success(String json) {

                    LogUtil.i("onSucceed: " + json);
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        int code = jsonObject.getInt("code");
                        String message = jsonObject.getString("message");
                        // Same handling as the video branch: code 1 shows the success toast, and
                        // anything else shows the server's message.
                        if (code == 1){
                            ToastUtils.showShortToast(mActivity,"添加收藏成功");
                        }else {
                            ToastUtils.showShortToast(mActivity,message);
                        }
                    }catch (Exception e){
                        ToastUtils.showShortToast(mActivity,R.string.str_unknow_error);
                    }

                }

                @Override
                public void fail(String url) {

                }
            });
        }
    }
}
