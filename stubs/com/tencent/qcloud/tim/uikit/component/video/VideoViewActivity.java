/*
 * Stand-in for the IM UI kit's VideoViewActivity (the kit is not served): plays one video full screen
 * with Android's VideoView; the cover shows until it plays, a tap on "关闭" closes. Extras:
 * camera_image_path (cover, a String), camera_video_path (the video, a Uri), is_net_url.
 */
package com.tencent.qcloud.tim.uikit.component.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

public class VideoViewActivity extends Activity {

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

    /** Kit-internal: the player view, shared with VideoViewFragment. */
    public static View createView(Context context, Bundle args, View.OnClickListener onClose) {
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        final VideoView video = new VideoView(context);
        root.addView(video, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
        final ImageView cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.FIT_CENTER);
        String coverPath = args.getString("camera_image_path", "");
        if (!coverPath.isEmpty()) {
            Glide.with(context).load(coverPath).into(cover);
        }
        root.addView(cover, new FrameLayout.LayoutParams(-1, -1));
        TextView close = new TextView(context);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        int pad = ScreenUtil.getPxByDp(16);
        close.setPadding(pad, pad, pad, pad);
        close.setOnClickListener(onClose);
        root.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.START));
        Uri uri = args.getParcelable("camera_video_path");
        if (uri != null) {
            video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    cover.setVisibility(View.GONE);
                    video.start();
                }
            });
            video.setVideoURI(uri);
        }
        return root;
    }
}
