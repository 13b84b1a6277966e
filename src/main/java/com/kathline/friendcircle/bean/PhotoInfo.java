/*
 * Holds one post image: the full-size url, the thumbnail url and the pixel size.
 */
package com.kathline.friendcircle.bean;

import java.io.Serializable;

/**
 * 朋友圈图片：原图地址、缩略图地址与宽高
 */
public class PhotoInfo implements Serializable {

    public String url;
    public String thumbUrl;
    public int w;
    public int h;

    /**
     * The width and height stay 0 when this constructor is used.
     */
    public PhotoInfo(String url, String thumbUrl) {
        this.url = url;
        this.thumbUrl = thumbUrl;
    }

    public PhotoInfo(String url, String thumbUrl, int w, int h) {
        this.url = url;
        this.thumbUrl = thumbUrl;
        this.w = w;
        this.h = h;
    }
}
