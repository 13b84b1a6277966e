/*
 * Frame layout that takes over touch gestures starting near either horizontal edge, so a
 * slide-back gesture reaches this layout instead of its children; the edge zone width is set
 * fluently through withSideSlideLength.
 */
package com.kathline.slideBack.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class SlideBackInterceptLayout extends FrameLayout {

    /**
     * Width of each edge zone in pixels; at 0 only a down exactly at or beyond either edge is
     * taken.
     */
    private float sideSlideLength = 0f;

    public SlideBackInterceptLayout(Context context) {
        super(context);
    }

    public SlideBackInterceptLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideBackInterceptLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercept touches that start within the slide zone at either edge
        return event.getAction() == MotionEvent.ACTION_DOWN &&
                ((event.getRawX() <= sideSlideLength ||
                        event.getRawX() >= getWidth() - sideSlideLength));
    }

    public SlideBackInterceptLayout withSideSlideLength(float sideSlideLength) {
        this.sideSlideLength = sideSlideLength;
        return this;
    }

}
