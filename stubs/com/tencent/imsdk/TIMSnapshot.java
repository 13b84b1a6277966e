/* Stand-in for the Tencent IM SDK's TIMSnapshot: the cover image of a video message. */
package com.tencent.imsdk;

public class TIMSnapshot {
    private String type = "png";
    private long width;
    private long height;
    private String uuid = "";

    public void setType(String type) {
        this.type = type;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    public long getWidth() {
        return width;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    public long getHeight() {
        return height;
    }

    public String getUuid() {
        return uuid;
    }

    void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /** Downloads the cover from the IM cloud to path. */
    public void getImage(String path, TIMCallBack cb) {
        ImCloud.download(uuid, path, cb);
    }
}
