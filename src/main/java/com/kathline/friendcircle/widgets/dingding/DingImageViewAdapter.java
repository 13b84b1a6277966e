/*
 * Base for the image adapter of DingViewGroup, which asks it to bind one data item to an ImageView
 * and to create new ImageViews.
 */
package com.kathline.friendcircle.widgets.dingding;

import android.content.Context;
import android.widget.ImageView;

public abstract class DingImageViewAdapter<T> {

    /**
     * 加载图片，由具体加载图片的库去实现
     * @param context   上下文
     * @param imageView 目标ImageView
     * @param t         数据源
     */
    protected abstract void onDisplayImage(Context context, ImageView imageView, T t);

    /**
     * Default views crop to fill their bounds.
     */
    protected ImageView generateImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
