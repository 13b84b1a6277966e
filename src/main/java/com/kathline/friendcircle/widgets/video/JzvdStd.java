/*
 * Adds a centered play/pause button and a bottom bar holding a fullscreen button to the base
 * player. The button and a confirmed single tap both go through clickStart, which toggles between
 * pauseVideo and startVideo and then sets the icon from the resulting state. A Listener can claim
 * single taps and receives double taps; the gesture detector only sees touches that some caller
 * passes to onTouchVideo.
 */
package com.kathline.friendcircle.widgets.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.kathline.friendcircle.R;

/**
 * 带控制条的播放器：中间播放/暂停按钮，底部全屏按钮；
 * onTouchVideo 处理画面上的单击（默认切换播放）与双击（交给 Listener）
 */
public class JzvdStd extends Jzvd {

    /**
     * 准备播放时是否显示控制条（所有播放器共用）
     */
    public static boolean isPreparingShowControl = true;

    public View topContainer;
    public View bottomContainer;
    public ImageView fullscreenButton;
    private final ImageView startButton;
    private Listener listener;
    private final GestureDetector gestureDetector;

    public interface Listener {
        /**
         * @return true 表示已处理，不再切换播放
         */
        boolean singleClick();

        void doubleClick();
    }

    public JzvdStd(Context context) {
        this(context, null);
    }

    public JzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 44dp in pixels, used for both bar heights and for both buttons' width and height.
        int size = (int) (44 * getResources().getDisplayMetrics().density);
        topContainer = new LinearLayout(context);
        addView(topContainer, new LayoutParams(LayoutParams.MATCH_PARENT, size, Gravity.TOP));
        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        bottomContainer = bottom;
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, size, Gravity.BOTTOM));
        fullscreenButton = new ImageView(context);
        fullscreenButton.setId(R.id.jz_fullscreen);
        fullscreenButton.setImageResource(R.drawable.jz_enlarge);
        fullscreenButton.setScaleType(ImageView.ScaleType.CENTER);
        bottom.addView(fullscreenButton, new LinearLayout.LayoutParams(size, size));
        startButton = new ImageView(context);
        startButton.setId(R.id.jz_start);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickStart();
            }
        });
        // Added last, so it draws above the poster, the video and both bars.
        addView(startButton, new LayoutParams(size, size, Gravity.CENTER));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // With no listener, or a listener returning false, the tap falls back to toggling
                // playback.
                if (listener == null || !listener.singleClick()) {
                    clickStart();
                }
                // The tap is consumed even when the listener handled it.
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null) {
                    listener.doubleClick();
                }
                return true;
            }
        });
    }

    public void setUp(String url, String title) {
        setUp(url, title, 0);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * 播放中则暂停，否则开始播放
     */
    public void clickStart() {
        if (state == STATE_PLAYING) {
            pauseVideo();
        } else {
            startVideo();
        }
        // The icon follows the state after the call: playing shows pause, paused or reset shows
        // play.
        startButton.setImageResource(state == STATE_PLAYING ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    @Override
    public void reset() {
        super.reset();
        // Base reset has already set STATE_NORMAL; this keeps the icon in step, including when
        // playback completes.
        startButton.setImageResource(android.R.drawable.ic_media_play);
    }

    public boolean onTouchVideo(View v, MotionEvent event, float x, float y) {
        // Single and double taps are told apart only if every event of the tap sequence is passed
        // in here.
        return gestureDetector.onTouchEvent(event);
    }
}
