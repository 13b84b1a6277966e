/*
 * Subclasses turn an item of type T into a picture: generateImageView supplies a center-cropped
 * ImageView, and subclasses load the item into it in onDisplayImage.
 */
package com.kathline.friendcircle.widgets.wechat;

import android.content.Context;
import android.widget.ImageView;

/**
 * ImageView适配器
 */
public abstract class WeChatImageViewAdapter<T> {

    public WeChatImageViewAdapter() {
    }

    /**
     * 用于生成ImageView
     */
    protected ImageView generateImageView(final Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    /**
     * 用于显示ImageView
     */
    protected abstract void onDisplayImage(Context context, ImageView imageView, T t);

}
