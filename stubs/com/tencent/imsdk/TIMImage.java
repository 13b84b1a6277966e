/* Stand-in for the Tencent IM SDK's TIMImage: one stored size of an image sent in a message. */
package com.tencent.imsdk;

public class TIMImage {
    private final TIMImageType type;
    private final String uuid;
    private final long width;
    private final long height;

    TIMImage(TIMImageType type, String uuid, long width, long height) {
        this.type = type;
        this.uuid = uuid;
        this.width = width;
        this.height = height;
    }

    public TIMImageType getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public long getWidth() {
        return width;
    }

    public long getHeight() {
        return height;
    }

    /** Where the IM cloud keeps the file (a local path in this stand-in). */
    public String getUrl() {
        return ImCloud.filePath(uuid);
    }

    /** Downloads the image from the IM cloud to path. */
    public void getImage(String path, TIMCallBack cb) {
        ImCloud.download(uuid, path, cb);
    }
}
