/*
 * Plays one URL in a VideoView stacked under a poster image, and keeps one static reference to
 * whichever player is playing. startVideo resets any other current player, builds the VideoView
 * lazily on first start and hides the poster; reset tears the VideoView down, shows the poster and
 * clears the static reference if it points here. Playback reaching its end also calls reset.
 */
package com.kathline.friendcircle.widgets.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

/**
 * 视频播放器：用 Android 的 VideoView（MediaPlayer）播放；同一时间只有一个在播（CURRENT_JZVD）
 */
public class Jzvd extends FrameLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_PLAYING = 4;
    public static final int STATE_PAUSE = 5;

    /**
     * 正在播放的播放器
     */
    public static Jzvd CURRENT_JZVD;

    public int state = STATE_NORMAL;
    /**
     * 所在列表中的位置，未设置时为 -1
     */
    public int positionInList = -1;
    public ViewGroup textureViewContainer;
    public ImageView posterImageView;
    protected String url;
    protected VideoView videoView;

    public Jzvd(Context context) {
        this(context, null);
    }

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF000000);
        textureViewContainer = new FrameLayout(context);
        addView(textureViewContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        posterImageView = new ImageView(context);
        posterImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Added after the container, so the poster draws above the video until startVideo hides
        // it.
        addView(posterImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUp(String url, String title, int screen) {
        this.url = url;
        // Stops playback of the old URL; the new URL is loaded only when the next startVideo
        // builds a VideoView.
        reset();
    }

    public void startVideo() {
        if (CURRENT_JZVD != null && CURRENT_JZVD != this) {
            releaseAllVideos();
        }
        CURRENT_JZVD = this;
        // A paused player keeps its VideoView, so starting again resumes it instead of setting the
        // path again.
        if (videoView == null) {
            videoView = new VideoView(getContext());
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Dispatches to any subclass override, so JzvdStd also resets its button icon
                    // when the video ends.
                    reset();
                }
            });
            textureViewContainer.addView(videoView, new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
            videoView.setVideoPath(url);
        }
        videoView.start();
        posterImageView.setVisibility(GONE);
        state = STATE_PLAYING;
    }

    public void pauseVideo() {
        if (videoView != null) {
            videoView.pause();
        }
        state = STATE_PAUSE;
    }

    /**
     * 停止播放并回到封面
     */
    public void reset() {
        if (videoView != null) {
            videoView.stopPlayback();
            textureViewContainer.removeView(videoView);
            // Dropping the view makes the next startVideo create a fresh one for the current URL.
            videoView = null;
        }
        if (CURRENT_JZVD == this) {
            CURRENT_JZVD = null;
        }
        posterImageView.setVisibility(VISIBLE);
        state = STATE_NORMAL;
    }

    public static void releaseAllVideos() {
        if (CURRENT_JZVD != null) {
            CURRENT_JZVD.reset();
        }
    }
}
