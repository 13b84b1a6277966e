// Stand-in for com.huantansheng.easyphotos.models.album.entity.Photo (EasyPhotos fork, not served):
// one picked item. type is the MIME type ("image/jpeg", "video/mp4", ...); cropPath is set for a
// cropped pick (the stand-in does not crop: it is the original path then).
package com.huantansheng.easyphotos.models.album.entity;

import android.net.Uri;

public class Photo {

    public String name;
    public Uri uri;
    public String path;
    public String type;
    public String cropPath;
    public long time;

    public Photo(String name, String path, String type) {
        this.name = name;
        this.path = path;
        this.type = type;
    }
}
