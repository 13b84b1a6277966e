/*
 * Uploads picked photos or videos one at a time and publishes study posts, driving a full-screen
 * progress dialog while uploads run. upload() queues one request per file on the shared
 * SerialExecutor; each response callback calls scheduleNext(), updates the dialog through
 * setMessage and setPercentsProgress, and hands the server's key or id back to the view.
 * mNumberUploaded counts finished files, success or error, and when it reaches the list size the
 * dialog is closed and the caller's event fires. showLoading() must run before the setters do
 * anything, since they write to views captured by the dialog's init listener.
 */
package com.selsaza.mooc.ui.circle.publish;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.TextView;

import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.SerialExecutor;
import com.selsaza.mooc.util.ToastUtils;
import com.kathline.friendcircle.widgets.CircularProgressBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.utils.UriUtils;
import com.qmai.dialoglib.CustomDialog;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class PublishPresenter extends BasePresenter implements PublishContract.Presenter {
    /**
     * Receiver of upload results (uploadImage, uploadVideo); its activity supplies the context,
     * strings and request tag used throughout.
     */
    PublishContract.View view;
    BaseActivity activity;
    /**
     * 网络加载进度对话框
     */
    private CustomDialog loadingDialog;
    /**
     * Captured from the dialog layout in showLoading(); null until then, so setMessage and
     * setPercentsProgress do nothing before a dialog exists.
     */
    private TextView dialogLoadingText;
    private CircularProgressBar progressBar;


    public PublishPresenter(PublishContract.View view) {
        this.view = view;
        this.activity = view.getBaseActivity();
    }

    /**
     * Reset to 0 at the start of each upload() and compared with filePaths.size() to detect the
     * last finished file.
     */
    int mNumberUploaded = 0;//上传文件计数器

    @Override
    public void upload(String type, List<Photo> filePaths, PublishContract.UploadEvent event) {
        mNumberUploaded = 0;
        showLoading();
        for (int m = 0; m < filePaths.size(); m++) {
            // A one-element list instead of the String itself, because file is reassigned below
            // and so cannot be captured by the anonymous Runnable; the list reference is final.
            final List<String> paths = new ArrayList<>();
            String file = filePaths.get(m).path;
            // On API 29 and up the picker may hand back a content URI; it is turned into a file
            // path, when one resolves, because the request below wraps it in a File.
            if (Build.VERSION.SDK_INT >= 29) {
                if (file.startsWith("content://")) {
                    String resolved = UriUtils.getPathByUri(activity, Uri.parse(file));
                    if (resolved != null) file = resolved;
                }
            }
            paths.add(file);

            // Each file gets its own task; the executor is told to move on from inside the
            // callbacks, so a new request is only started once the previous one has answered.
            SerialExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    PostRequest<String> params = OkGo.<String>post("https://api.example/Attach/upload")
                            .tag(activity)
                            .params("file", new File(paths.get(0)));

                    params.execute(new StringCallback() {

                        @Override
                        public void onSuccess(Response<String> response) {
                            String json = response.body();
                            // The bar is reset for the next file and the caption shows files done
                            // over total, e.g. "2" and "5" after the second of five finishes.
                            setPercentsProgress(0);
                            setMessage(String.format(activity.getString(R.string.str_upload_msg), ++mNumberUploaded, filePaths.size()));
                            SerialExecutor.getInstance().scheduleNext();
                            // A malformed body or a code other than 1 is ignored; the file still
                            // counts as finished below.
                            try {
                                JSONObject object = new JSONObject(json);
                                int code = object.getInt("code");
                                if (code == 1) {
                                    JSONObject data = object.getJSONObject("data");
                                    // Images report the server's oss_key string, videos the
                                    // numeric attachment id; any other type value reports nothing.
                                    if (type.equals("image")) {
                                        String oss_key = data.getString("oss_key");
                                        view.uploadImage(oss_key);
                                    } else if (type.equals("video")) {
                                        int attach_id = data.getInt("id");
                                        view.uploadVideo(attach_id);
                                    }
                                }
                            } catch (Exception e) {
                            }
                            if (mNumberUploaded == filePaths.size()) {
                                hideLoading();
                                if (event != null) event.success();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            // A failed file also counts toward the total and, if it was the last,
                            // still ends in hideLoading() and event.success().
                            mNumberUploaded++;
                            if (mNumberUploaded == filePaths.size()) {
                                hideLoading();
                                if (event != null) event.success();
                            }
                            SerialExecutor.getInstance().scheduleNext();
                        }

                        @Override
                        public void uploadProgress(Progress progress) {
                            // Locale.US keeps '.' as the decimal separator, otherwise parseFloat
                            // would reject the formatted text in comma locales. Example: 512 of
                            // 2048 bytes gives 0.25, formatted "0.2500", times 100 is 25.0, shown
                            // as 25; 1 of 3 gives "0.3333" and 33. A totalSize of 0 shows 0
                            // instead of dividing by zero.
                            DecimalFormat df = new DecimalFormat("0.0000", new DecimalFormatSymbols(Locale.US));
                            float percentReuslt = progress.totalSize > 0 ? Float.parseFloat(df.format((float) progress.currentSize / progress.totalSize)) * 100 : 0f;
                            LogUtil.d("progress: " + percentReuslt);
                            setPercentsProgress((int) percentReuslt);

                        }
                    });
                }
            });


        }


    }


    @Override
    public void addStudy(int study_type, String content, String pic_url, int business_id, PublishContract.ResponseListener listener) {
        // Posts a study entry; study_type is always sent, the other fields only when they apply to
        // that type.
        PostRequest<String> params = OkGo.<String>post("https://api.example/Study/addStudy");
        params.params("study_type", study_type);
        if (!TextUtils.isEmpty(content)) {
            params.params("content", content);
        }
        // pic_url is sent only for type 2 and only when non-empty.
        if (study_type == 2 && !TextUtils.isEmpty(pic_url)) {
            params.params("pic_url", pic_url);
        }
        // business_id is sent only for types 3, 12, 13 and 14; for any other type the argument is
        // ignored.
        if (study_type == 3 || study_type == 12 || study_type == 13 || study_type == 14) {
            params.params("business_id", business_id);
        }
        params.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String json = response.body();
                LogUtil.i("onSucceed: " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    // Code 1 is success; any other code shows the server's message and passes it
                    // to onFail.
                    if (code == 1) {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    } else {
                        ToastUtils.showShortToast(activity, message);
                        if (listener != null) {
                            listener.onFail(message);
                        }
                    }
                } catch (Exception e) {
                    // An unparseable body or missing code or message field ends here with the
                    // generic unknown-error text.
                    ToastUtils.showShortToast(activity, R.string.str_unknow_error);
                    if (listener != null) {
                        listener.onFail(activity.getResources().getString(R.string.str_unknow_error));
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (listener != null) {
                    // On a transport error the listener receives the raw response body as its
                    // failure text.
                    listener.onFail(response.body());
                }
            }
        });
    }

    @Override
    public void showLoading() {
        // Each call builds a new dialog and replaces the stored reference, so hideLoading()
        // dismisses only the most recent one. -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both
        // width and height.
        loadingDialog = new CustomDialog.Builder(activity)
                .setContentView(R.layout.layout_upload)
                .setFullScreen(true)
                .setDimAmount(0)
                .setExistDialogLined(true)
                .setBackgroundDrawable(true)
                .setCancelable(false)
                .setLayoutParams(-2, -2)
                .setOnInitListener(new CustomDialog.Builder.OnInitListener() {
                    @Override
                    public void init(CustomDialog customDialog) {
                        dialogLoadingText = customDialog.findViewById(R.id.dialog_loading_text);
                        progressBar = customDialog.findViewById(R.id.video_progress);
                        dialogLoadingText.setText("正在上传，请稍等...");
                    }
                })
                .build();
    }

    public void setMessage(String msg) {
        // Empty or null messages leave the current caption in place.
        if (dialogLoadingText != null && !TextUtils.isEmpty(msg)) {
            dialogLoadingText.setText(msg);
        }
    }

    public void setPercentsProgress(int percents) {
        if (progressBar != null) {
            progressBar.setProgress(percents);
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
