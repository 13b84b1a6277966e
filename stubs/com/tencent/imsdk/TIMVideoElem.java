/* Stand-in for the Tencent IM SDK's TIMVideoElem: local video and cover paths before sending, uploaded files after. */
package com.tencent.imsdk;

public class TIMVideoElem extends TIMElem {
    private String videoPath = "";
    private String snapshotPath = "";
    private TIMVideo video = new TIMVideo();
    private TIMSnapshot snapshot = new TIMSnapshot();

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath == null ? "" : videoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setSnapshotPath(String snapshotPath) {
        this.snapshotPath = snapshotPath == null ? "" : snapshotPath;
    }

    public String getSnapshotPath() {
        return snapshotPath;
    }

    public void setVideo(TIMVideo video) {
        this.video = video;
    }

    public TIMVideo getVideoInfo() {
        return video;
    }

    public void setSnapshot(TIMSnapshot snapshot) {
        this.snapshot = snapshot;
    }

    public TIMSnapshot getSnapshotInfo() {
        return snapshot;
    }

    @Override
    TIMElem copy() {
        TIMVideoElem e = new TIMVideoElem();
        e.videoPath = videoPath;
        e.snapshotPath = snapshotPath;
        e.video = video;
        e.snapshot = snapshot;
        return e;
    }
}
