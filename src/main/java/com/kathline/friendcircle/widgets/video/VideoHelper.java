/*
 * Shows a video player in a full-screen black overlay on top of an activity's window. Callers get
 * an instance from with(), set it up through chained setters, then call create() to attach the
 * overlay, load the URL and poster, and optionally start playback. The setters must run before
 * create(), which reads videoUrl, poster and isAutoPlay at that moment.
 * removeExistingOverlayInView() stops playback and detaches the overlay.
 */
package com.kathline.friendcircle.widgets.video;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;

/**
 * 视频播放
 */

public class VideoHelper {

    private final ViewGroup activityDecorView;
    private final JzvdStd videoView;
    private final FrameLayout frameLayout;
    private OnVideoClickListener mOnVideoClickListener;
    private OnVideoLongPressListener mOnVideoLongPressListener;
    private String videoUrl;
    private String poster;
    private boolean isAutoPlay;

    private VideoHelper(Activity activity) {
        // The decor view is the window's root, so an overlay added here covers all of the
        // activity's content.
        activityDecorView = (ViewGroup) activity.getWindow().getDecorView();
        frameLayout = new FrameLayout(activity);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frameLayout.setBackgroundColor(Color.BLACK);
        videoView = new JzvdStd(activity);
        frameLayout.addView(videoView);
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnVideoClickListener != null) {
                    // The URL is parsed at click time, so it reflects the last setVideoUrl call,
                    // and the position is always 0 because only one video is shown.
                    mOnVideoClickListener.onVideoClick(v, Uri.parse(videoUrl), 0);
                }
            }
        });
        videoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnVideoLongPressListener != null) {
                    mOnVideoLongPressListener.onVideoLongPress(v, Uri.parse(videoUrl), 0);
                }
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
    }

    public static VideoHelper with(Activity activity) {
        return new VideoHelper(activity);
    }

    public VideoHelper create() {
        // Detaching first lets create() run again on the same instance, since Android refuses to
        // add a view that already has a parent.
        removeExistingOverlayInView(activityDecorView);
        activityDecorView.addView(frameLayout);
        // Plays whatever URL was last passed to setVideoUrl.
        videoView.setUp(videoUrl, "", 0);
        Glide.with(videoView.getContext()).load(poster).into(videoView.posterImageView);
        if (isAutoPlay) {
            videoView.clickStart();
        }
        return this;
    }

    private void removeExistingOverlayInView(ViewGroup parent) {
        if (frameLayout != null) {
            parent.removeView(frameLayout);
        }
    }

    public void removeExistingOverlayInView() {
        // This static call releases every player, not just this one, before the overlay is
        // removed.
        Jzvd.releaseAllVideos();
        removeExistingOverlayInView(activityDecorView);
    }

    public VideoHelper setVideoImgUrl(String url) {
        this.poster = url;
        return this;
    }

    public VideoHelper setVideoUrl(String url, boolean isAutoPlay) {
        // The auto-play flag takes effect only when create() next runs.
        this.isAutoPlay = isAutoPlay;
        this.videoUrl = url;
        return this;
    }

    public VideoHelper setOnVideoClickListener(OnVideoClickListener onVideoClickListener) {
        this.mOnVideoClickListener = onVideoClickListener;
        return this;
    }

    public VideoHelper setOnVideoLongPressListener(OnVideoLongPressListener onVideoLongPressListener) {
        this.mOnVideoLongPressListener = onVideoLongPressListener;
        return this;
    }

    public interface OnVideoClickListener {
        void onVideoClick(View view, Uri uri, int position);
    }

    public interface OnVideoLongPressListener {
        void onVideoLongPress(View view, Uri uri, int position);
    }
}
