/*
 * Lazily creates one shared instance; getProxyUrl hands back the given URL unchanged, so playback
 * streams from it directly.
 */
package com.kathline.friendcircle.widgets.video;

import android.content.Context;

/**
 * 视频地址代理：播放器直接按原地址边下边播，这里不做本地缓存
 */
public class VideoCache {

    private static VideoCache proxy;

    public static synchronized VideoCache getProxy(Context context) {
        if (proxy == null) {
            proxy = new VideoCache();
        }
        return proxy;
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
