// Stand-in for com.lgh.uvccamera.bean.PicturePath (lgh UVCCamera, not served): where taken
// pictures are stored.
package com.lgh.uvccamera.bean;

public enum PicturePath {
    APPCACHE
}
