/*
 * Replaces the default smooth scroll with a CenterSmoothScroller aimed at the requested position;
 * where the item comes to rest is decided by that scroller.
 */
package com.selsaza.mooc.ui.speciality;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 平滑滚动时把目标项滚到列表中间
 */
public class CenterLayoutManager extends LinearLayoutManager {

    public CenterLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A new scroller is built from the RecyclerView's context on each call; the state argument
        // is not used.
        CenterSmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
