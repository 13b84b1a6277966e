// Stand-in for com.luoye.bzmedia.FMediaMetadata (bzmedia, an FFmpeg build not served by any Maven
// repository): what FFmpegCMDUtil.readAVInfo found in a media file (0 where nothing was found).
package com.luoye.bzmedia;

public class FMediaMetadata {

    private final long duration;
    private final int videoWidth;
    private final int videoHeight;

    FMediaMetadata(long duration, int videoWidth, int videoHeight) {
        this.duration = duration;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    /** Duration in milliseconds. */
    public long getDuration() {
        return duration;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }
}
