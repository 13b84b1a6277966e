/*
 * Provides one shared image engine for EasyPhotos, created lazily in getInstance with a check, a
 * lock, and a second check.
 */
package com.selsaza.mooc.glide;

import com.huantansheng.easyphotos.engine.ImageEngine;

/**
 * EasyPhotos 图片选择器使用的图片加载引擎
 */
public class GlideEngine implements ImageEngine {

    private static GlideEngine instance;

    private GlideEngine() {
    }

    public static GlideEngine getInstance() {
        if (instance == null) {
            synchronized (GlideEngine.class) {
                // The second check stops two threads that both saw null before the lock from each
                // creating an instance.
                if (instance == null) {
                    instance = new GlideEngine();
                }
            }
        }
        return instance;
    }
}
