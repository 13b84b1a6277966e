// Stand-in for com.luoye.bzmedia.FFmpegCMDUtil (bzmedia: FFmpeg as a native library, not served by
// any Maven repository). Media information is read with Android's MediaMetadataRetriever; there
// is no FFmpeg here, so a command run fails at once (listener.fail(), result -1).
package com.luoye.bzmedia;

import android.media.MediaMetadataRetriever;

public class FFmpegCMDUtil {

    private FFmpegCMDUtil() {
    }

    public static FMediaMetadata readAVInfo(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return new FMediaMetadata(
                    toLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)),
                    (int) toLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)),
                    (int) toLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
        } catch (RuntimeException e) {
            return new FMediaMetadata(0, 0, 0);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to release
            }
        }
    }

    public static int executeFFmpegCommand(String command, OnActionListener listener) {
        if (listener != null) {
            listener.fail();
        }
        return -1;
    }

    private static long toLong(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public interface OnActionListener {

        void progress(float progress);

        void fail();

        void success();
    }
}
