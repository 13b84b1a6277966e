/*
 * Nine-grid image loader that has Glide load each URL into its ImageView. The request is tied to
 * the lifecycle of the given context.
 */
package com.selsaza.mooc.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lwkandroid.widget.ninegridview.INineGridImageLoader;

/**
 * 九宫格图片加载（Glide）
 */
public class GlideImageLoader implements INineGridImageLoader {

    @Override
    public void displayNineGridImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
}
