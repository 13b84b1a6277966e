/*
 * Writes images drawn from a View, videos already present in DCIM/Camera and content fetched over
 * HTTP into the device's shared media storage or a given path, reporting through OnSaveListener.
 * On Android 10 and later it inserts MediaStore rows with a relative path and writes through the
 * ContentResolver; below that it writes into external-storage folders and registers the file with
 * a DATA row and a media-scanner broadcast. The callback order is onStart, any downloadProgress
 * calls, then onSucceed or onFailure, then onFinish; the download overloads that take a stream or
 * a directory skip onStart. The synchronous download helper serves saveFileByUrl, while the
 * path-based downloads enqueue OkHttp calls and hand their callbacks to HttpUtils.runOnUiThread.
 */
package com.selsaza.mooc.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.lzy.okgo.utils.HttpUtils;
import com.lzy.okgo.utils.IOUtils;
import com.lzy.okgo.utils.UriUtils;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SaveFileUtil {

    /**
     * MediaStore column that marks a row as still being written; saveVideoToDCIMOnAndroid10 sets
     * it to 1 while copying and back to 0 when done.
     */
    private static final String IS_PENDING = "is_pending";
    /**
     * Volume name passed to MediaStore.Video.Media.getContentUri when inserting a video row on
     * Android 10 and later.
     */
    public static final String VOLUME_EXTERNAL_PRIMARY = "external_primary";

    /**
     * Callback contract for every save and download. Only onStart, onSucceed and onFailure must be
     * implemented; onFinish and downloadProgress default to no-ops, so a subclass overrides them
     * only when it needs them.
     */
    public abstract static class OnSaveListener {
        /**
         * 保存文件开始时调用
         */
        public abstract void onStart();

        /**
         * path is either a plain file path or whatever UriUtils.getPathByUri resolves from the
         * MediaStore Uri, depending on the branch that saved it.
         */
        public abstract void onSucceed(String path);

        /**
         * @param message 失败原因
         */
        public abstract void onFailure(String message);

        /**
         * 在onSucceed或onFailure之后调用
         */
        public void onFinish() {
        }

        /**
         * 进度回调
         *
         * @param progress      已保存的字节数
         * @param sum           总字节数
         * @param progressDone  是否下载完毕
         */
        public void downloadProgress(long progress, long sum, boolean progressDone) {
        }
    }

    /**
     * 将view转换为bitmap并保存
     *
     * @param view                  view
     * @param fileNameWithExtension 需要包含文件扩展名
     * @param onSaveListener        回调监听
     */
    public static void saveView(View view, String fileNameWithExtension, OnSaveListener onSaveListener) {
        // Rendering and saving run on the calling thread, so the view must already be measured and
        // laid out when this is called.
        Bitmap bitmap = loadBitmapFromView(view);
        saveBitmap(view.getContext(), bitmap, fileNameWithExtension, onSaveListener);
        // Called after saveBitmap returns; by then the bitmap has been compressed and written, so
        // the cache enabled in loadBitmapFromView is no longer needed.
        view.destroyDrawingCache();
    }

    /**
     * view 转 bitmap
     */
    public static Bitmap loadBitmapFromView(View v) {
        // The drawing cache is switched on here and torn down in saveView. The bitmap itself is
        // produced by drawing into a fresh Canvas.
        v.setDrawingCacheEnabled(true);
        v.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        v.setDrawingCacheBackgroundColor(Color.WHITE);
        // These are the current laid-out size. Bitmap.createBitmap throws IllegalArgumentException
        // when either is 0, so a view that has not been laid out fails here.
        int w = v.getWidth();
        int h = v.getHeight();
        // ARGB_8888 keeps full colour and alpha. The white fill below makes the alpha irrelevant
        // to the saved image.
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.WHITE);
        /** 如果不设置canvas画布为白色，则生成透明 */
        v.layout(v.getLeft(), v.getTop(), v.getLeft() + w, v.getTop() + h);
        // The view is re-laid out at its own position and size just before this, so draw() paints
        // the whole view into the bitmap at offset 0,0.
        v.draw(c);
        return bmp;
    }

    /**
     * bitmap 保存到图片，并通知系统扫描更新相册
     *
     * @param fileNameWithExtension 需要包含文件扩展名
     */
    public static void saveBitmap(Context context, Bitmap bm, String fileNameWithExtension, final OnSaveListener onSaveListener) {
        // onStart comes before any storage work, so a listener can show progress even when the
        // save fails right away.
        if (onSaveListener != null) {
            onSaveListener.onStart();
        }
        String path;
        // Android 10 (Q) and later use scoped storage through MediaStore; older versions write to
        // the external-storage path directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            /** Scoped Storage (分区存储特性) */
            final ContentValues newScreenShot = new ContentValues();
            newScreenShot.put(MediaStore.Images.Media.DESCRIPTION, "");
            newScreenShot.put(MediaStore.Images.Media.DISPLAY_NAME, fileNameWithExtension);
            // The MIME type comes from the file name's ending, and the format the bitmap is
            // compressed to below follows it.
            newScreenShot.put(MediaStore.Images.Media.MIME_TYPE, getPhotoMimeType(fileNameWithExtension));
            newScreenShot.put(MediaStore.Images.Media.TITLE, "");
            // The row lands in DCIM/Camera of shared storage. The same folder is used for the file
            // path in the pre-Q branch.
            newScreenShot.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera");
            // Creates an empty image row and returns its Uri. A null result means MediaStore
            // refused the row, and the listener gets a failure followed by onFinish.
            Uri screenShotUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, newScreenShot);
            if (screenShotUri == null) {
                if (onSaveListener != null) {
                    onSaveListener.onFailure("getContentResolver insert return null");
                }
                if (onSaveListener != null) {
                    onSaveListener.onFinish();
                }
                return;
            }
            OutputStream outputStream;
            try {
                outputStream = context.getContentResolver().openOutputStream(screenShotUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // The row inserted above would otherwise stay as an empty entry, so it is deleted
                // when no stream can be opened.
                context.getContentResolver().delete(screenShotUri, null, null);
                if (onSaveListener != null) {
                    onSaveListener.onFailure(e.getMessage());
                }
                if (onSaveListener != null) {
                    onSaveListener.onFinish();
                }
                return;
            }

            if (outputStream == null) {
                if (onSaveListener != null) {
                    onSaveListener.onFailure("getContentResolver insert return null");
                }
                if (onSaveListener != null) {
                    onSaveListener.onFinish();
                }
                return;
            }
            // The format follows the MIME type: only image/png gives PNG. gif and unknown endings
            // are written as JPEG. Quality 100 is the maximum for JPEG; PNG is lossless and
            // ignores it.
            bm.compress("image/png".equals(getPhotoMimeType(fileNameWithExtension)) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, outputStream);
            IOUtils.closeQuietly(outputStream);
            // The returned path is derived from the content Uri by UriUtils, not built from
            // fileNameWithExtension.
            path = UriUtils.getPathByUri(context, screenShotUri);
        } else {
            /** 低于Android 10 */
            FileOutputStream fos = null;
            File file = null;
            // Ends with a separator and is combined with the file name below. An existing file
            // with that name is overwritten.
            String dirPath = Environment.getExternalStorageDirectory().getPath() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
            try {
                file = new File(dirPath, fileNameWithExtension);
                // If DCIM/Camera does not exist, FileOutputStream throws FileNotFoundException.
                // The catch then reports the message through onFailure and onFinish, and finally
                // still closes any stream that was opened.
                fos = new FileOutputStream(file.getAbsolutePath());
                bm.compress("image/png".equals(getPhotoMimeType(fileNameWithExtension)) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, fos);
            } catch (Exception e) {
                e.printStackTrace();
                if (onSaveListener != null) {
                    onSaveListener.onFailure(e.getMessage());
                }
                if (onSaveListener != null) {
                    onSaveListener.onFinish();
                }
                return;
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (file == null) {
                if (onSaveListener != null) {
                    onSaveListener.onFailure("创建文件失败");
                }
                if (onSaveListener != null) {
                    onSaveListener.onFinish();
                }
                return;
            }
            ContentValues values = new ContentValues();
            // Below Android 10 the row points at the real file through the DATA column instead of
            // receiving bytes through the resolver.
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            values.put(MediaStore.Images.Media.MIME_TYPE, getPhotoMimeType(fileNameWithExtension));
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // Asks the media scanner to index the new entry so it shows up in gallery apps.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(uri);
            context.sendBroadcast(intent);
            path = UriUtils.getPathByUri(context, uri);
        }
        final String finalPath = path;
        // Success callbacks go through HttpUtils.runOnUiThread, while the failure paths above call
        // the listener directly on the calling thread.
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (onSaveListener != null) {
                    onSaveListener.onSucceed(finalPath);
                }
                if (onSaveListener != null) {
                    onSaveListener.onFinish();
                }
            }
        });
    }

    /**
     * 获取图片mimeType
     *
     * @param fileNameWithExtension 需要包含文件扩展名
     */
    private static String getPhotoMimeType(String fileNameWithExtension) {
        // Matches on the lower-cased ending, with no dot required. For example "Shot.PNG" becomes
        // "shot.png" and gives image/png, "a.gif" gives image/gif, and "photo" with no extension
        // falls through to image/jpeg.
        String extension = fileNameWithExtension.toLowerCase();
        if (extension.endsWith("jpg") || extension.endsWith("jpeg")) {
            return "image/jpeg";
        } else if (extension.endsWith("png")) {
            return "image/png";
        } else if (extension.endsWith("gif")) {
            return "image/gif";
        } else {
            return "image/jpeg";
        }
    }

    /**
     * 保存视频到系统相册并通知相册刷新
     * 注：文件存在才能保存
     * <p>
     *
     * @param videoPath         DCIM/Camera目录下的视频文件名
     * @param videoDuration     视频时长
     */
    public static void saveVideo(Context context, String videoPath, long videoDuration) {
        // Picks the MediaStore copy path on Android 10 (API 29) and later, and the DATA-row
        // registration below it. Neither path takes a listener: success is shown only as a toast,
        // and a missing file ends silently.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveVideoToDCIMOnAndroid10(context, videoPath, videoDuration);
        } else {
            saveVideoToDCIMBelowAndroid10(context, videoPath, videoDuration);
        }
    }

    /**
     * Registers an existing file in DCIM/Camera with MediaStore without copying it.
     */
    private static void saveVideoToDCIMBelowAndroid10(Context context, String videoPath, long videoDuration) {
        String dirPath = Environment.getExternalStorageDirectory().getPath() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
        File mVideoFile = new File(dirPath, videoPath);
        // Nothing is inserted and no toast appears when the named file is absent.
        if (!mVideoFile.exists()) {
            return;
        }
        try {
            // Gives title, display name, dates, absolute path and size. The video-specific MIME
            // type, date taken and duration are added on top.
            ContentValues values = initCommonContentValues(mVideoFile);
            values.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
            values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Video.VideoColumns.DURATION, videoDuration);
            // Any exception from insert or broadcast is printed and swallowed, so the toast only
            // appears when both succeed.
            Uri uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            Intent media_actual_add = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            context.sendBroadcast(media_actual_add);
            ToastUtil.toastShortMessage("视频已保存到手机相册");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the file from DCIM/Camera into a new MediaStore video row. The row stays pending
     * while the bytes are written and is published afterwards.
     */
    private static void saveVideoToDCIMOnAndroid10(Context context, String videoPath, long videoDuration) {
        String dirPath = Environment.getExternalStorageDirectory().getPath() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
        // The source is still read from the legacy external-storage path and must already exist
        // there.
        File mVideoFile = new File(dirPath, videoPath);
        if (!mVideoFile.exists()) {
            return;
        }
        ContentValues values = new ContentValues();
        long current = System.currentTimeMillis();
        values.put(MediaStore.Video.Media.TITLE, mVideoFile.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, mVideoFile.getName());
        values.put(MediaStore.Video.Media.DATE_MODIFIED, current);
        values.put(MediaStore.Video.Media.DATE_ADDED, current);
        values.put(MediaStore.Video.Media.SIZE, mVideoFile.length());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DURATION, videoDuration);
        values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
        // Marking the row pending keeps it hidden from other apps until the copy below finishes
        // and the flag is cleared.
        values.put(IS_PENDING, 1);

        ContentResolver resolver = context.getContentResolver();
        // A null Uri means the row could not be created; the method returns with nothing written
        // and no toast.
        Uri uri = resolver.insert(MediaStore.Video.Media.getContentUri(VOLUME_EXTERNAL_PRIMARY), values);
        if (uri == null) {
            return;
        }

        FileDescriptor fileDescriptor = null;
        FileOutputStream fileOutputStream = null;
        FileInputStream fileInputStream = null;
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            try {
                // Open for writing
                parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "w");
                // A null descriptor leaves fileOutputStream null, and the return below exits
                // through the finally block, which closes whatever was opened.
                if (parcelFileDescriptor != null) {
                    fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                    fileOutputStream = new FileOutputStream(fileDescriptor);
                }
                if (fileOutputStream == null) {
                    return;
                }

                fileInputStream = new FileInputStream(mVideoFile);

                // Copies in 1 KB chunks until read returns -1. For example, a 2500-byte file takes
                // three reads of 1024, 1024 and 452 bytes.
                byte[] buf = new byte[1024];
                int len;
                while ((len = fileInputStream.read(buf)) != -1) {
                    fileOutputStream.write(buf, 0, len);
                }
                fileOutputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
                // A failed copy removes the half-written row so no broken video entry remains.
                resolver.delete(uri, null, null);
                return;
            }
        } finally {

            try {
                if (null != parcelFileDescriptor) {
                    parcelFileDescriptor.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (null != fileOutputStream) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (null != fileInputStream) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The same ContentValues is emptied and reused so the update changes only the pending
        // flag.
        values.clear();
        values.put(IS_PENDING, 0);
        resolver.update(uri, values, null, null);
        ToastUtil.toastShortMessage("视频已保存到手机相册");
    }

    /**
     * DATE_MODIFIED and DATE_ADDED share one currentTimeMillis reading, so both hold the same
     * value. SIZE is the file length in bytes.
     */
    private static ContentValues initCommonContentValues(File mVideoFile) {
        ContentValues values = new ContentValues();
        long current = System.currentTimeMillis();
        values.put(MediaStore.Video.VideoColumns.TITLE, mVideoFile.getName());
        values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, mVideoFile.getName());
        values.put(MediaStore.Video.Media.DATE_MODIFIED, current);
        values.put(MediaStore.Video.Media.DATE_ADDED, current);
        values.put(MediaStore.Video.Media.DATA, mVideoFile.getAbsolutePath());
        values.put(MediaStore.Video.Media.SIZE, mVideoFile.length());
        return values;
    }

    /**
     * Finds the MediaStore video row whose DATA equals videoPath and inserts a MINI_KIND thumbnail
     * row that points at thumbPath.
     */
    private static void insertVideoThumb(Context context, String videoPath, String thumbPath) {
        ContentResolver resolver = context.getApplicationContext().getContentResolver();

        // Only the _ID column is requested, and only the first matching row is used.
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID},
                String.format("%s = ?", MediaStore.Video.Media.DATA),
                new String[]{videoPath}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));

                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Thumbnails.DATA, thumbPath);
                values.put(MediaStore.Video.Thumbnails.VIDEO_ID, id);
                values.put(MediaStore.Video.Thumbnails.KIND, MediaStore.Video.Thumbnails.MINI_KIND);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds set, decodeFile reads only the image size into options
                // and returns no pixels.
                options.inJustDecodeBounds = true;
                Bitmap videoThumb = BitmapFactory.decodeFile(thumbPath, options);
                // Width and height are stored only when the thumbnail file could be read;
                // otherwise the row is inserted without them.
                if (options.outWidth > 0 && options.outHeight > 0) {
                    values.put(MediaStore.Video.Thumbnails.WIDTH, options.outWidth);
                    values.put(MediaStore.Video.Thumbnails.HEIGHT, options.outHeight);
                }
                // Releases the bitmap if decodeFile did return one.
                if (videoThumb != null) {
                    if (!videoThumb.isRecycled()) {
                        videoThumb.recycle();
                    }
                }
                resolver.insert(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, values);
            }
            // The cursor is closed whether or not a matching row was found.
            cursor.close();
        }
    }

    /**
     * Source-only annotation on the fileType parameter of saveFileByUrl. Its four constants are
     * the only values the switches there handle.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FileType {
        String Image = "Image";
        String Video = "Video";
        String Audio = "Audio";
        String File = "File";
    }

    /**
     * 根据url和类型保存至相应的文件夹
     * <p>
     * 注：需要配置网络http请求权限和存储读写权限
     * <p>
     *
     * @param url            文件链接
     * @param fileNameWithExtension 文件名，需要带上文件后缀，如jpg、png、mp4等
     * @param fileType       文件类型，影响保存至相册的路径
     * @param onSaveListener 回调监听
     */
    public static void saveFileByUrl(Context context, final String url, String fileNameWithExtension, @FileType String fileType, final OnSaveListener onSaveListener) {
        // saveFileByUrl runs download synchronously, so it blocks the calling thread until the
        // body is written.
        if (onSaveListener != null) {
            onSaveListener.onStart();
        }

        // On Android 10 and later the type picks the MediaStore collection, the MIME type and the
        // relative folder; below that it picks a public external directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            /** Scoped Storage (分区存储特性) */
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileNameWithExtension);

            String directory;
            // Images and videos go to DCIM/Camera, audio to Music/Audio and other files to
            // Download/File. The MIME type is fixed per type rather than taken from the file name.
            switch (fileType) {
                case FileType.Image:
                    directory = Environment.DIRECTORY_DCIM + "/Camera";
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    break;

                case FileType.Video:
                    directory = Environment.DIRECTORY_DCIM + "/Camera";
                    values.put(MediaStore.Images.Media.MIME_TYPE, "video/mp4");
                    break;

                case FileType.Audio:
                    directory = Environment.DIRECTORY_MUSIC + "/Audio";
                    values.put(MediaStore.Images.Media.MIME_TYPE, "audio/mp3");
                    break;

                case FileType.File:
                    directory = Environment.DIRECTORY_DOWNLOADS + "/File";
                    values.put(MediaStore.Images.Media.MIME_TYPE, "text/plain");
                    break;

                // A value outside FileType leaves the directory empty here, and mediaUri below
                // stays null.
                default:
                    directory = "";
                    break;
            }
            // The column names used are shared by all MediaStore collections, so the Images
            // constants also work for the Video, Audio and Downloads inserts.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, directory);

            Uri mediaUri = null;
            switch (fileType) {
                case FileType.Image:
                    mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    break;

                case FileType.Video:
                    mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    break;

                case FileType.Audio:
                    mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    break;

                case FileType.File:
                    mediaUri = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
                    break;
            }
            // A null Uri from insert is reported through onFailure and onFinish on the calling
            // thread.
            Uri resultUri = context.getContentResolver().insert(mediaUri, values);
            if (resultUri == null) {
                if (onSaveListener != null) {
                    onSaveListener.onFailure("getContentResolver insert return null");
                }
                if (onSaveListener != null) {
                    onSaveListener.onFinish();
                }
                return;
            }
            OutputStream outputStream = null;
            try {
                outputStream = context.getContentResolver().openOutputStream(resultUri);
                if (outputStream == null) {
                    if (onSaveListener != null) {
                        onSaveListener.onFailure("getContentResolver openOutputStream return null");
                    }
                    if (onSaveListener != null) {
                        onSaveListener.onFinish();
                    }
                    return;
                }
                // A false return from download is turned into an IOException so that it reaches
                // the same failure callback as other I/O errors.
                if (!download(url, outputStream, onSaveListener)) {
                    throw new IOException("download failed");
                }
                final String path = UriUtils.getPathByUri(context, resultUri);
                // Success and failure both go through runOnUiThread in this branch, in each case
                // followed by onFinish.
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (onSaveListener != null) {
                            onSaveListener.onSucceed(path);
                        }
                        if (onSaveListener != null) {
                            onSaveListener.onFinish();
                        }
                    }
                });
            } catch (final IOException e) {
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (onSaveListener != null) {
                            onSaveListener.onFailure(e.getMessage());
                        }
                        if (onSaveListener != null) {
                            onSaveListener.onFinish();
                        }
                    }
                });
            }
            // The stream is closed after the callbacks are scheduled, whether the download
            // succeeded or not.
            IOUtils.closeQuietly(outputStream);
        } else {
            File file = null;
            File dir;
            // Folders below Android 10 come from getExternalStoragePublicDirectory. Audio goes
            // under DCIM/Audio here, while the Android 10 branch puts it under Music/Audio.
            switch (fileType) {
                case FileType.Image:
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
                    file = new File(dir, fileNameWithExtension);
                    break;

                case FileType.Video:
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
                    file = new File(dir, fileNameWithExtension);
                    break;

                case FileType.Audio:
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Audio");
                    file = new File(dir, fileNameWithExtension);
                    break;

                case FileType.File:
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "File");
                    file = new File(dir, fileNameWithExtension);
                    break;
            }
            // file is null only when fileType matched none of the cases.
            if (file == null) {
                if (onSaveListener != null) {
                    onSaveListener.onFailure("file is null, fileType is " + fileType);
                }
                if (onSaveListener != null) {
                    onSaveListener.onFinish();
                }
                return;
            }
            OutputStream outputStream = null;
            try {
                // Creates the target folder when it is missing before the stream is opened; an
                // existing file with that name is overwritten.
                file.getParentFile().mkdirs();
                outputStream = new FileOutputStream(file);
                final File finalFile = file;
                if (!download(url, outputStream, onSaveListener)) {
                    throw new IOException("download failed");
                }
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (onSaveListener != null) {
                            onSaveListener.onSucceed(finalFile.getPath());
                        }
                        if (onSaveListener != null) {
                            onSaveListener.onFinish();
                        }
                    }
                });
            } catch (final IOException e) {
                // In this branch the failure is delivered directly on the calling thread, not
                // through runOnUiThread.
                if (onSaveListener != null) {
                    onSaveListener.onFailure(e.getMessage());
                }
                if (onSaveListener != null) {
                    onSaveListener.onFinish();
                }
            }
            IOUtils.closeQuietly(outputStream);
        }
    }

    /**
     * 根据url和文件路径(目录+文件名+扩展名)保存
     * <p>
     * 注：需要配置网络http请求权限和存储读写权限
     * <p>
     *
     * @param url            文件链接
     * @param destFilePath   目标文件路径(如果存在会覆盖，包含完整的路径，如/storage/emulated/0/Android/data/xxx.jpg)
     * @param onSaveListener 回调监听
     */
    public static void saveFileByUrl(Context context, String url, String destFilePath, final OnSaveListener onSaveListener) {
        // An empty path still gives the full onStart, onFailure, onFinish sequence, so callers see
        // the same order as for a real failure.
        if (TextUtils.isEmpty(destFilePath)) {
            if (onSaveListener != null) {
                onSaveListener.onStart();
            }
            if (onSaveListener != null) {
                onSaveListener.onFailure("file is null");
            }
            if (onSaveListener != null) {
                onSaveListener.onFinish();
            }
            return;
        }
        // download calls onStart itself, so this path does not fire it a second time.
        download(url, destFilePath, onSaveListener);
    }

    /**
     * 同步下载
     */
    public static boolean download(String url, OutputStream outputStream, final OnSaveListener onSaveListener) {
        // Returns false for a missing stream without touching the network.
        if (outputStream == null) {
            return false;
        }

        // A new client is built for each call. execute() blocks the current thread until the
        // response arrives.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        // try-with-resources closes the Response, and with it the body stream, once the copy ends
        // or fails.
        try (Response response = okHttpClient.newCall(request).execute()) {
            // contentLength is -1 when the server sends no length. In that case progressDone stays
            // false for every progress call.
            final long totalLength = response.body().contentLength();

            byte[] buffer = new byte[2048];
            long downloadSize = 0;
            InputStream inputStream = response.body().byteStream();
            int currentLen;
            while ((currentLen = inputStream.read(buffer)) != -1) {
                downloadSize += currentLen;
                final long finalDownloadSize = downloadSize;
                outputStream.write(buffer, 0, currentLen);
                // Each chunk posts its own progress update. For a 4096-byte body where each read
                // fills the 2048-byte buffer, the listener gets (2048, 4096, false) and then
                // (4096, 4096, true).
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (onSaveListener != null) {
                            onSaveListener.downloadProgress(finalDownloadSize, totalLength, finalDownloadSize == totalLength);
                        }
                    }
                });
            }
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 下载不触发onStart回调
     */
    public static void download(String url, final String destDir, final String destFileName, final OnSaveListener onSaveListener) {
        // Asynchronous. Unlike the other entry points, it never calls onStart, so the caller must
        // do that if it wants it.
        Request request = new Request.Builder().url(url).build();
        // enqueue runs the request on OkHttp's own threads. onFailure covers connection-level
        // errors, and HTTP error codes are handled inside onResponse.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (onSaveListener != null) {
                            onSaveListener.onFailure(e.getMessage());
                            onSaveListener.onFinish();
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream inputStream = null;
                long totalLength;
                byte[] buffer = new byte[2048];
                FileOutputStream fos = null;
                // The target folder is created when missing, before the response status is
                // checked.
                File dir = new File(destDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                final File destFile = new File(dir, destFileName);
                try {
                    // A non-2xx status becomes an IOException whose message is "HTTP " plus the
                    // code, for example "HTTP 404". It reaches the listener through the catch
                    // below.
                    if (!response.isSuccessful()) {
                        response.body().close();
                        throw new IOException("HTTP " + response.code());
                    }
                    inputStream = response.body().byteStream();
                    // As in the synchronous download, -1 here means an unknown length, and
                    // progressDone is then never true.
                    totalLength = response.body().contentLength();

                    fos = new FileOutputStream(destFile);
                    int currentLen;
                    long downloadSize = 0;
                    while ((currentLen = inputStream.read(buffer)) != -1) {
                        fos.write(buffer, 0, currentLen);
                        downloadSize += currentLen;
                        final long finalDownloadSize = downloadSize;
                        HttpUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (onSaveListener != null) {
                                    onSaveListener.downloadProgress(finalDownloadSize, totalLength, finalDownloadSize == totalLength);
                                }
                            }
                        });
                    }
                    fos.flush();
                    // onSucceed and onFinish are posted only after the whole body has been written
                    // and flushed.
                    HttpUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (onSaveListener != null) {
                                onSaveListener.onSucceed(destFile.getPath());
                                onSaveListener.onFinish();
                            }
                        }
                    });
                } catch (final Exception e) {
                    e.printStackTrace();
                    HttpUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (onSaveListener != null) {
                                onSaveListener.onFailure(e.getMessage());
                                onSaveListener.onFinish();
                            }
                        }
                    });
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * 异步下载至指定文件路径
     */
    public static void download(String url, final String destFilePath, final OnSaveListener onSaveListener) {
        // onStart is called on the calling thread before the request is queued; every later
        // callback goes through runOnUiThread.
        if (onSaveListener != null) {
            onSaveListener.onStart();
        }
        Request request = new Request.Builder().url(url).build();
        // The flow matches the directory-based overload, except that the target is one full file
        // path.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (onSaveListener != null) {
                            onSaveListener.onFailure(e.getMessage());
                            onSaveListener.onFinish();
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream inputStream = null;
                long totalLength;
                byte[] buffer = new byte[2048];
                FileOutputStream fos = null;
                final File destFile = new File(destFilePath);
                try {
                    // A non-2xx status is turned into an IOException such as "HTTP 500" and
                    // reported through onFailure and onFinish.
                    if (!response.isSuccessful()) {
                        response.body().close();
                        throw new IOException("HTTP " + response.code());
                    }
                    // Creates the file only when it is missing; its parent folder must already
                    // exist or createNewFile throws, which goes to the catch.
                    if (!destFile.exists()) {
                        destFile.createNewFile();
                    }
                    inputStream = response.body().byteStream();
                    totalLength = response.body().contentLength();

                    // Opening without append truncates an existing file, so an old file at
                    // destFilePath is overwritten.
                    fos = new FileOutputStream(destFile);
                    int currentLen;
                    long downloadSize = 0;
                    while ((currentLen = inputStream.read(buffer)) != -1) {
                        fos.write(buffer, 0, currentLen);
                        downloadSize += currentLen;
                        final long finalDownloadSize = downloadSize;
                        HttpUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (onSaveListener != null) {
                                    onSaveListener.downloadProgress(finalDownloadSize, totalLength, finalDownloadSize == totalLength);
                                }
                            }
                        });
                    }
                    fos.flush();
                    HttpUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (onSaveListener != null) {
                                onSaveListener.onSucceed(destFile.getPath());
                                onSaveListener.onFinish();
                            }
                        }
                    });
                } catch (final Exception e) {
                    e.printStackTrace();
                    HttpUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (onSaveListener != null) {
                                onSaveListener.onFailure(e.getMessage());
                                onSaveListener.onFinish();
                            }
                        }
                    });
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        });
    }
}
