/* Stand-in for the Tencent IM SDK's TIMVideo: the video file of a video message. */
package com.tencent.imsdk;

public class TIMVideo {
    private String type = "mp4";
    private long duration;
    private String uuid = "";

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /** (sic) the SDK's spelling; seconds. */
    public void setDuaration(long duration) {
        this.duration = duration;
    }

    public long getDuaration() {
        return duration;
    }

    public String getUuid() {
        return uuid;
    }

    void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /** Downloads the video from the IM cloud to path. */
    public void getVideo(String path, TIMCallBack cb) {
        ImCloud.download(uuid, path, cb);
    }
}
