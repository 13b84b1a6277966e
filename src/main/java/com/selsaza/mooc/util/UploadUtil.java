/*
 * Uploads a list of local files or content URIs one after another to a fixed upload endpoint and
 * shows a dialog with the file count and per-file progress. Each file becomes a Runnable on
 * SerialExecutor, and each response callback calls scheduleNext to hand control back to it. The
 * field mNumberUploaded is shared by all callbacks of one batch: it is reset when a batch starts,
 * and when it reaches the list size the dialog is hidden and the event's success() fires. The
 * static helpers turn a path or URI into a stream or a byte array.
 */
package com.selsaza.mooc.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selsaza.mooc.R;
import com.kathline.friendcircle.widgets.CircularProgressBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.utils.IOUtils;
import com.lzy.okgo.utils.UriUtils;
import com.qmai.dialoglib.CustomDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class UploadUtil {
    /**
     * Counts files that got any response, success or error, in the current batch. A new upload or
     * uploadVideo call resets it, so batches run at the same time on one instance share it.
     */
    private int mNumberUploaded;
    private AppCompatActivity activity;

    public UploadUtil(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * On a successful reply with code 1, data.oss_key and data.path are passed to uploadUrl for
     * each file. Other codes show the server's info text as a toast. JSON errors and network
     * errors go to fail. After the last response, success() is called even if some files failed.
     * With an empty list, no request is queued, so the dialog is shown but no callback hides it.
     */
    public void upload(List<String> filePaths, UploadEvent event) {
        mNumberUploaded = 0;
        showLoading();
        for (int i = 0; i < filePaths.size(); i++) {
            List<String> paths = new ArrayList<>();
            String filepath = filePaths.get(i);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && filepath.startsWith("content://")) {
                filepath = UriUtils.getPathByUri(activity, Uri.parse(filepath));
            }
            // The path goes into a one-element list because filepath is reassigned and so cannot
            // be captured by the anonymous Runnable. The list is a new final local for each
            // iteration.
            paths.add(filepath);
            SerialExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    OkGo.<String>post("https://api-server.example/Attach/upload") //
                            .tag(this) //
                            .params("file", new File(paths.get(0))) //
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(Response<String> response) {
                                    String body = response.body();
                                    // Resets the bar for the next file before the count text
                                    // advances, for example to 2 of 5.
                                    setPercentsProgress(0);
                                    setMessage(String.format(activity.getString(R.string.str_upload_msg), ++mNumberUploaded, filePaths.size()));
                                    // This is called before the body is parsed, so the next queued
                                    // upload is released even if parsing throws.
                                    SerialExecutor.getInstance().scheduleNext();
                                    //上传
                                    try {
                                        JSONObject jsonObject1 = new JSONObject(body);
                                        int code = jsonObject1.getInt("code");
                                        if (code == 1) {
                                            JSONObject jsonData = jsonObject1.getJSONObject("data");
                                            String ossKey = jsonData.getString("oss_key");
                                            String path = jsonData.getString("path");
                                            if (event != null) {
                                                event.uploadUrl(paths.get(0), ossKey, path);
                                            }
                                        } else {
                                            String info = jsonObject1.getString("info");
                                            ToastUtils.showShortToast(activity, info);
                                        }
                                    } catch (Exception e) {
                                        if (event != null) {
                                            event.fail(e.getMessage());
                                        }
                                    }
                                    // The count was already raised by the pre-increment in
                                    // setMessage, so this check sees this file as done.
                                    if (mNumberUploaded == filePaths.size()) {
                                        hideLoading();
                                        if (event != null) {
                                            event.success();
                                        }
                                    }
                                }

                                @Override
                                public void onError(Response<String> response) {
                                    // Errors count toward completion too; otherwise a failed file
                                    // would keep the batch from ever finishing.
                                    mNumberUploaded++;
                                    if (event != null) {
                                        event.fail(response.getException().getMessage());
                                    }
                                    if (mNumberUploaded == filePaths.size()) {
                                        hideLoading();
                                        if (event != null) {
                                            event.success();
                                        }
                                    }
                                    // In the error path, control goes back to the executor only
                                    // after the completion check, the reverse of onSuccess.
                                    SerialExecutor.getInstance().scheduleNext();
                                }

                                @Override
                                public void uploadProgress(Progress progress) {
                                    // Locale.US makes the separator a dot, so Float.parseFloat can
                                    // read the formatted text in any device locale.
                                    DecimalFormat myformat = new DecimalFormat("0.0000", new DecimalFormatSymbols(Locale.US));
                                    // With 512 of 2048 bytes sent, the ratio 0.25 formats as
                                    // "0.2500", which becomes 25.0 below and 25 on the bar. A zero
                                    // or unknown total gives 0 instead of dividing by zero.
                                    Float number = progress.totalSize > 0 ? Float.parseFloat(myformat.format((float) progress.currentSize / progress.totalSize)) : 0f;
                                    float progressValue = number * 100;
                                    LogUtil.d("progress: " + progressValue);
                                    setPercentsProgress((int) progressValue);
                                }
                            });
                }
            });
        }
    }

    /**
     * Mirrors upload, except that on code 1 the payload's data.id is read as an int and passed,
     * with data.path, to UploadVideoEvent.uploadUrl.
     */
    public void uploadVideo(List<String> filePaths, UploadVideoEvent event) {
        mNumberUploaded = 0;
        showLoading();
        for (int i = 0; i < filePaths.size(); i++) {
            List<String> paths = new ArrayList<>();
            String filepath = filePaths.get(i);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && filepath.startsWith("content://")) {
                filepath = UriUtils.getPathByUri(activity, Uri.parse(filepath));
            }
            paths.add(filepath);
            SerialExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    OkGo.<String>post("https://api-server.example/Attach/upload") //
                            .tag(this) //
                            .params("file", new File(paths.get(0))) //
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(Response<String> response) {
                                    String body = response.body();
                                    setPercentsProgress(0);
                                    // The pre-increment both counts this file and supplies the
                                    // number shown, for example 3 of 4.
                                    setMessage(String.format(activity.getString(R.string.str_upload_msg), ++mNumberUploaded, filePaths.size()));
                                    SerialExecutor.getInstance().scheduleNext();
                                    //上传
                                    try {
                                        JSONObject jsonObject1 = new JSONObject(body);
                                        int code = jsonObject1.getInt("code");
                                        if (code == 1) {
                                            JSONObject jsonData = jsonObject1.getJSONObject("data");
                                            int id = jsonData.getInt("id");
                                            String path = jsonData.getString("path");
                                            if (event != null) {
                                                event.uploadUrl(paths.get(0), id, path);
                                            }
                                        } else {
                                            String info = jsonObject1.getString("info");
                                            ToastUtils.showShortToast(activity, info);
                                        }
                                    } catch (Exception e) {
                                        if (event != null) {
                                            event.fail(e.getMessage());
                                        }
                                    }
                                    // The callbacks count toward the same field as upload, so
                                    // completion needs a response for every entry in filePaths.
                                    if (mNumberUploaded == filePaths.size()) {
                                        hideLoading();
                                        if (event != null) {
                                            event.success();
                                        }
                                    }
                                }

                                @Override
                                public void onError(Response<String> response) {
                                    // Failed uploads still advance the counter, so the final
                                    // success() means every file answered, not that every file
                                    // succeeded.
                                    mNumberUploaded++;
                                    if (event != null) {
                                        event.fail(response.getException().getMessage());
                                    }
                                    if (mNumberUploaded == filePaths.size()) {
                                        hideLoading();
                                        if (event != null) {
                                            event.success();
                                        }
                                    }
                                    SerialExecutor.getInstance().scheduleNext();
                                }

                                @Override
                                public void uploadProgress(Progress progress) {
                                    DecimalFormat myformat = new DecimalFormat("0.0000", new DecimalFormatSymbols(Locale.US));
                                    Float number = progress.totalSize > 0 ? Float.parseFloat(myformat.format((float) progress.currentSize / progress.totalSize)) : 0f;
                                    float progressValue = number * 100;
                                    LogUtil.d("progress: " + progressValue);
                                    setPercentsProgress((int) progressValue);
                                }
                            });
                }
            });
        }
    }

    /**
     * 读取文件InputStream
     *
     * @param filePath 文件路径
     * @return 打开失败时为 null
     */
    public static InputStream readFileInputStream(String filePath) {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    /**
     * Opens the URI read-only through the ContentResolver and wraps its descriptor in a stream.
     * The result is null if the resolver gives no descriptor or the file is not found.
     */
    public static InputStream uriToInputStream(Context context, Uri photoUri) {
        FileInputStream is = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            ParcelFileDescriptor fileDescriptor = null;
            fileDescriptor = contentResolver.openFileDescriptor(photoUri, "r");
            if (fileDescriptor != null) {
                is = new FileInputStream(fileDescriptor.getFileDescriptor());
                return is;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return is;
    }

    /**
     * Reads the whole content in 1024-byte chunks into memory. It returns null when no descriptor
     * is given or on an I/O error. The finally block closes the stream and the descriptor on every
     * path, including the early return.
     */
    public static byte[] uriToByte(Context context, Uri photoUri) {
        FileInputStream is = null;
        ParcelFileDescriptor fileDescriptor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            fileDescriptor = contentResolver.openFileDescriptor(photoUri, "r");
            if (fileDescriptor != null) {
                is = new FileInputStream(fileDescriptor.getFileDescriptor());
                byte[] buffer = new byte[1024];
                int len = 0;
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                while ((len = is.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                return bos.toByteArray();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(fileDescriptor);
        }
        return null;
    }


    /**
     * The two views below are set only once the dialog's init listener runs. Until then the
     * progress setters do nothing.
     */
    private TextView dialogLoadingText;
    private CustomDialog loadingDialog;
    private CircularProgressBar progressBar;

    /**
     * Builds a non-cancelable full-screen dialog from layout_upload, with no dim. Setting the
     * owner activity lets hideLoading later check that the dialog is still bound to an activity.
     */
    public void showLoading() {
        (loadingDialog = new CustomDialog.Builder(activity)
                .setContentView(R.layout.layout_upload)
                .setFullScreen(true)
                .setDimAmount(0)
                .setExistDialogLined(true)
                .setBackgroundDrawable(true)
                .setCancelable(false)
                .setLayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
                .setOnInitListener(new CustomDialog.Builder.OnInitListener() {
                    @Override
                    public void init(CustomDialog customDialog) {
                        // Hides the dialog when the activity is destroyed, so a dialog still
                        // showing is not left behind after the window goes away.
                        new ActivityLifecycle(activity).setCallBack(new ActivityLifecycle.CallBack() {
                            @Override
                            public void onDestroy() {
                                hideLoading();
                            }
                        });
                        dialogLoadingText = customDialog.findViewById(R.id.dialog_loading_text);
                        progressBar = customDialog.findViewById(R.id.video_progress);
                        dialogLoadingText.setText("正在上传，请稍等...");
                        // Tapping the loading area only dismisses the dialog; queued requests are
                        // not cancelled here.
                        customDialog.findViewById(R.id.ll_loading).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                customDialog.dismiss();
                            }
                        });
                    }
                }).build()).setOwnerActivity(activity);
    }

    /**
     * Empty or null text is ignored, so the previous message stays.
     */
    public void setMessage(String msg) {
        if (dialogLoadingText != null && !TextUtils.isEmpty(msg)) {
            dialogLoadingText.setText(msg);
        }
    }

    public void setPercentsProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    /**
     * Does nothing if no dialog was built, if it has no owner activity, or if it is not showing.
     */
    public void hideLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.getOwnerActivity() == null)
                return;
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Callbacks for upload: uploadUrl runs once for each file the server accepts, fail may run
     * once or more for each file, and success runs once after the last response.
     */
    public static abstract class UploadEvent {

        public abstract void success();

        /**
         * No-op by default, so subclasses may ignore failures.
         */
        public void fail(String msg) {

        }

        public abstract void uploadUrl(String filePath, String ossKey, String path);
    }

    /**
     * Same contract as UploadEvent, but the server's numeric id is passed in place of an OSS key.
     */
    public static abstract class UploadVideoEvent {

        public abstract void success();

        public void fail(String msg) {

        }

        public abstract void uploadUrl(String filePath, int id, String path);
    }
}
