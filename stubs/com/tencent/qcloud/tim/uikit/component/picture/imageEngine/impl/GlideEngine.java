/* Stand-in for the IM UI kit's GlideEngine (a modified TUIKit class; the kit is not served): image loading on Glide 4.11. */
package com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

public class GlideEngine {

    public static void loadImage(ImageView imageView, String filePath, RequestListener<Drawable> listener) {
        Glide.with(imageView.getContext()).load(filePath).listener(listener).into(imageView);
    }

    /** Loads with rounded corners of radius px; placeholder also stands in when the load fails. */
    public static void loadCornerImage(ImageView imageView, String filePath, int placeholder,
                                       RequestListener<Drawable> listener, int radius) {
        RequestOptions options = new RequestOptions()
                .placeholder(placeholder)
                .error(placeholder)
                .transform(new CenterCrop(), new RoundedCorners(Math.max(radius, 1)));
        Glide.with(imageView.getContext()).load(filePath).apply(options).listener(listener).into(imageView);
    }
}
