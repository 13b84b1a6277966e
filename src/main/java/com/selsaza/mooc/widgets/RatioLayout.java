/*
 * Lays out children in a FrameLayout whose height is always forced to nine sixteenths of the width
 * it is given.
 */
package com.selsaza.mooc.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 按宽高比（16:9）确定高度的布局
 */
public class RatioLayout extends FrameLayout {

    public RatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height is exact. A width of 320 px gives 320*9/16 = 180 px, and integer division
        // drops any fraction.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(width * 9 / 16, MeasureSpec.EXACTLY));
    }
}
