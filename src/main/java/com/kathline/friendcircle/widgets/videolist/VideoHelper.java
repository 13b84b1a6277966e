/*
 * Shows a video in a full-screen black overlay added on top of an activity's window. The helper is
 * obtained with with(activity), set up with chained setters for poster, URL, auto-play and
 * listeners, and then shown by create(). create() reads the stored values at that moment, so the
 * setters must run before it. removeExistingOverlayInView() detaches the overlay again. The click
 * handlers read the listener fields when a click happens, so listeners set after construction are
 * still used.
 */
package com.kathline.friendcircle.widgets.videolist;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.kathline.friendcircle.widgets.video.JzvdStd;

public class VideoHelper {

    /**
     * Root view of the window, so the overlay attached to it covers the whole window content.
     */
    private final ViewGroup activityDecorView;
    /**
     * Created once per helper, so create() and removal always act on this same container.
     */
    private final FrameLayout frameLayout;
    private final JzvdStd videoView;
    private String poster;
    private String videoUrl;
    private boolean isAutoPlay;
    private VideoHelper.OnVideoClickListener mOnVideoClickListener;
    private VideoHelper.OnVideoLongPressListener mOnVideoLongPressListener;

    /**
     * Builds the views immediately but attaches nothing; the overlay only appears in create().
     */
    private VideoHelper(Activity activity) {
        activityDecorView = (ViewGroup) activity.getWindow().getDecorView();
        frameLayout = new FrameLayout(activity);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        frameLayout.setBackgroundColor(0xff000000);

        videoView = new JzvdStd(activity);
        frameLayout.addView(videoView);
        // The URL is parsed on every click, and the reported position is always 0.
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnVideoClickListener) {
                    mOnVideoClickListener.onVideoClick(v, Uri.parse(videoUrl), 0);
                }
            }
        });
        videoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (null != mOnVideoLongPressListener) {
                    mOnVideoLongPressListener.onVideoLongPress(v, Uri.parse(videoUrl), 0);
                }
                // Returning false leaves the long press unconsumed, so the framework continues its
                // own handling.
                return false;
            }
        });
    }

    public static VideoHelper with(Activity activity) {
        return new VideoHelper(activity);
    }

    /**
     * Detaching first lets create() run repeatedly, because addView would throw if the container
     * still had a parent.
     */
    public VideoHelper create() {
        removeExistingOverlayInView(activityDecorView);
        //add playerView to decor view
        activityDecorView.addView(frameLayout);
        //init video player
        videoView.setUp(videoUrl, "", 0);
        Glide.with(videoView.getContext()).load(poster).into(videoView.posterImageView);
        if (isAutoPlay) {
            // Playback starts immediately only when auto-play was requested in setVideoUrl.
            videoView.clickStart();
        }
        return this;
    }

    /**
     * Removing a view that is not currently a child has no effect, so this is harmless when
     * nothing is shown.
     */
    private void removeExistingOverlayInView(ViewGroup decorView) {
        if (null != frameLayout) {
            decorView.removeView(frameLayout);
        }
    }

    /**
     * Only detaches the overlay container and calls nothing on the player itself.
     */
    public void removeExistingOverlayInView() {
        removeExistingOverlayInView(activityDecorView);
    }

    public VideoHelper setVideoImgUrl(String poster){
        this.poster=poster;
        return this;
    }

    public VideoHelper setVideoUrl(String videoUrl, boolean isAutoPlay) {
        this.isAutoPlay=isAutoPlay;
        this.videoUrl = videoUrl;
        return this;
    }

    public VideoHelper setOnVideoClickListener(OnVideoClickListener mOnVideoClickListener) {
        this.mOnVideoClickListener = mOnVideoClickListener;
        return this;
    }

    public VideoHelper setOnVideoLongPressListener(OnVideoLongPressListener mOnVideoLongPressListener) {
        this.mOnVideoLongPressListener = mOnVideoLongPressListener;
        return this;
    }

    public interface OnVideoClickListener {
        /**
         * When called from this helper, position is always 0.
         */
        void onVideoClick(View view, Uri uri, int position);
    }

    public interface OnVideoLongPressListener {
        void onVideoLongPress(View view, Uri uri, int position);
    }
}
