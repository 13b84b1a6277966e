/*
 * Fluent helper that builds a Glide image request in steps. init creates a fresh instance, and
 * load must come before thumbnail, listener or into, because only load creates the request
 * builder. Options are kept apart from the builder and are attached only by the last call. Each
 * options setter replaces the stored options, so the last one called wins.
 */
package com.selsaza.mooc.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

public class GlideUtil {

    private RequestBuilder<Drawable> mBuilder;
    private RequestOptions mRequestOptions;

    private GlideUtil(){}

    public static GlideUtil init() {
        return new GlideUtil();
    }

    public GlideUtil load(Context context, Object o) {
        // Ties the request to the application context, so Glide does not pause or clear it with an
        // activity's lifecycle.
        mBuilder = Glide.with(context.getApplicationContext()).load(o);
        return this;
    }

    public GlideUtil apply(RequestOptions requestOptions) {
        mRequestOptions = requestOptions;
        return this;
    }

    public GlideUtil bitmapTransform(Transformation<Bitmap> transformation) {
        // Replaces any options set earlier instead of merging with them.
        apply(RequestOptions.bitmapTransform(transformation));
        return this;
    }

    public GlideUtil applyDefault(int placeholder, int error) {
        mRequestOptions = new RequestOptions().centerCrop().priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.ALL);
        // Zero means "not set". For example, applyDefault(5) calls applyDefault(0, 5), which skips
        // the placeholder and sets only the error drawable 5.
        if (placeholder != 0) mRequestOptions.placeholder(placeholder);
        if (error != 0) mRequestOptions.error(error);
        return this;
    }

    public GlideUtil applyDefault(int error) {
        applyDefault(0, error);
        return this;
    }

    public GlideUtil applyDefault() {
        applyDefault(0, 0);
        return this;
    }

    public GlideUtil thumbnail(Context context, int drawableRes, Transformation<Bitmap> transformation) {
        // Shows the centre-cropped, transformed drawable resource while the main image loads. This
        // uses the given context, not the application context.
        mBuilder.thumbnail(Glide.with(context).load(drawableRes)
                        .apply(new RequestOptions().centerCrop().transform(transformation)));
        return this;
    }

    public RequestBuilder<Drawable> listener(RequestListener<Drawable> requestListener) {
        // Returns the configured Glide builder, so the caller must still call into on it to start
        // the load.
        return mBuilder.apply(mRequestOptions).listener(requestListener);
    }

    public Target<Drawable> into(ImageView imageView) {
        return mBuilder.apply(mRequestOptions).into(imageView);
    }

    public Target<Drawable> into(Target<Drawable> target) {
        return mBuilder.apply(mRequestOptions).into(target);
    }
}
