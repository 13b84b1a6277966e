/*
 * Smooth scroller that moves a target item until its middle lines up with the middle of the
 * RecyclerView, at a fixed pace of 80 ms per inch of travel.
 */
package com.selsaza.mooc.ui.speciality;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearSmoothScroller;

public class CenterSmoothScroller extends LinearSmoothScroller {

    private static final float MILLISECONDS_PER_INCH = 80F;

    public CenterSmoothScroller(Context context) {
        super(context);
    }

    /**
     * At 160 dpi this gives 80 / 160 = 0.5 ms per pixel, so an inch of travel takes the same time
     * on any screen density.
     */
    @Override
    protected float calculateSpeedPerPixel(@NonNull DisplayMetrics displayMetrics) {
        return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
    }

    /**
     * The snap preference is ignored; with a box of 0..1000 and a view at 100..200 the result is
     * 500 - 150 = 350.
     */
    @Override
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        //返回让 View 的中点与容器中点对齐所需移动的距离
        return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
    }
}
