/*
 * Stand-in for the IM UI kit's PhotoViewActivity (the kit is not served): shows one picture full screen;
 * a tap closes it. Extras: image_data (a URL when is_net_url, else a local path), self_message.
 */
package com.tencent.qcloud.tim.uikit.component.photoview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class PhotoViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        setContentView(createView(this, extras, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }));
    }

    /** Kit-internal: the picture view, shared with PhotoViewFragment. */
    public static View createView(Context context, Bundle args, View.OnClickListener onClose) {
        ImageView image = new ImageView(context);
        image.setBackgroundColor(Color.BLACK);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        String data = args.getString("image_data", "");
        if (!data.isEmpty()) {
            Glide.with(context).load(data).into(image);
        }
        image.setOnClickListener(onClose);
        return image;
    }
}
