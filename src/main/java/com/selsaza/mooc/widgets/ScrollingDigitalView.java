/*
 * Shows a number that counts from a start value to a target value over one second. Each frame is
 * printed with the target's number of decimal places. If the animation is off, or either string
 * does not parse as a number, the target text is shown at once.
 */
package com.selsaza.mooc.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.math.BigDecimal;

/**
 * 数字滚动显示的金额：从起始数滚动到目标数，小数位数与目标数相同
 */
public class ScrollingDigitalView extends AppCompatTextView {

    private boolean openAnim = true;

    private ValueAnimator animator;

    public ScrollingDigitalView(Context context) {
        this(context, null);
    }

    public ScrollingDigitalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 是否开启滚动动画
     */
    public void setOpenAnim(boolean openAnim) {
        this.openAnim = openAnim;
    }

    /**
     * @param from 起始数
     * @param to   目标数
     */
    public void setNumberString(String from, String to) {
        // Cancels the previous count so two animators never write the text at the same time.
        if (animator != null) {
            animator.cancel();
        }
        if (!openAnim) {
            setText(to);
            return;
        }
        try {
            BigDecimal start = new BigDecimal(from);
            BigDecimal end = new BigDecimal(to);
            int scale = end.scale();
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(1000);
            // Each frame shows start + (end - start) * fraction, rounded half up to the target's
            // scale. From "0" to "12.50" at fraction 0.5, this shows 6.25.
            animator.addUpdateListener(animation -> setText(start.add(end.subtract(start)
                    .multiply(new BigDecimal(animation.getAnimatedFraction())))
                    .setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString()));
            animator.start();
        } catch (NumberFormatException e) {
            setText(to);
        }
    }
}
