/*
 * Draws a full background ring and a round-capped progress arc inside one square, centred within
 * the padding. setProgress clamps the value and triggers a redraw. onDraw works out the square
 * again from the current size on every draw, and only the bounds rectangle is reused between
 * draws.
 */
package com.kathline.friendcircle.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.kathline.friendcircle.R;
import com.selsaza.mooc.util.DensityUtil;

/**
 * 环形进度条：灰色底环上从 12 点方向顺时针画出进度弧，进度 0~100
 */
public class CircularProgressBar extends View {

    /**
     * Both paints use the same stroke width, so the progress arc lies exactly over the ring.
     */
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * setProgress always keeps this between 0 and 100.
     */
    private int progress;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float strokeWidth = DensityUtil.dip2px(context, 4);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setColor(getResources().getColor(R.color.color_ee));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(getResources().getColor(R.color.color_357CFF));
    }

    public void setProgress(int progress) {
        // For example, 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, 100));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the arc's path, so insetting by half its width keeps the whole
        // stroke inside the square instead of clipped at the edges.
        float half = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        // Centres the square along the longer side. Width 100, height 80 and no padding give size
        // 80 and left 10.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        bounds.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(bounds, 0, 360, false, ringPaint);
        // Angle 0 is at three o'clock and the sweep runs clockwise, so -90 starts at twelve.
        // Progress 25 sweeps 90 degrees and ends at three o'clock.
        canvas.drawArc(bounds, -90, 360f * progress / 100, false, progressPaint);
    }
}
