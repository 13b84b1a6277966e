/*
 * An image view that scales itself with a pinch around the gesture's focal point, keeping the
 * accumulated scale between 1 and 4; while zoomed in or touched by more than one finger, it takes
 * all touches.
 */
package com.selsaza.mooc.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可双指缩放（1 到 4 倍）的图片
 */
public class GestureImageView extends AppCompatImageView {

    private float scale = 1f;
    private final ScaleGestureDetector scaleDetector;

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Example: a scale of 3.5 with a factor of 1.5 would give 5.25, which is clamped
                // to 4; pinching in below 1 snaps back to 1.
                scale = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor()));
                setPivotX(detector.getFocusX());
                setPivotY(detector.getFocusY());
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Consumes every event while zoomed in or multi-touch; at scale 1 with a single finger,
        // the normal ImageView handling decides.
        return scale > 1f || event.getPointerCount() > 1 || super.onTouchEvent(event);
    }
}
