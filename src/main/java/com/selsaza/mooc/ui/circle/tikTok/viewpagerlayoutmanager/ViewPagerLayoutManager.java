/*
 * Makes a LinearLayoutManager page one item at a time by attaching a PagerSnapHelper when the
 * RecyclerView attaches, and reports page events to a single OnViewPagerListener. The last
 * vertical dy is remembered so a detaching child can be reported with the direction it left in.
 * When scrolling settles, the snapped view's position is reported as selected, flagged if it is
 * the last item. Every callback is skipped while no listener is set.
 */
package com.selsaza.mooc.ui.circle.tikTok.viewpagerlayoutmanager;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 整页翻动的 LayoutManager：每次停在一页上，并回调页面的选中与释放
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {

    private final PagerSnapHelper mPagerSnapHelper = new PagerSnapHelper();
    private OnViewPagerListener mOnViewPagerListener;
    /**
     * 最近一次滚动的方向：大于等于 0 表示向下一页
     */
    private int mDrift;

    /**
     * onLayoutComplete fires when an attach leaves exactly one child, meaning the list has just
     * gone from empty to one visible page.
     */
    private final RecyclerView.OnChildAttachStateChangeListener mChildAttachStateChangeListener =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(@NonNull View view) {
                    if (mOnViewPagerListener != null && getChildCount() == 1) {
                        mOnViewPagerListener.onLayoutComplete();
                    }
                }

                @Override
                public void onChildViewDetachedFromWindow(@NonNull View view) {
                    if (mOnViewPagerListener != null) {
                        // Direction comes from the latest scrollVerticallyBy call; a dy of 0 also
                        // counts as forward.
                        mOnViewPagerListener.onPageRelease(mDrift >= 0, getPosition(view));
                    }
                }
            };

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // Attached here because the snap helper needs the RecyclerView instance, which this
        // manager first receives at this point.
        mPagerSnapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(mChildAttachStateChangeListener);
    }

    @Override
    public void onScrollStateChanged(int state) {
        // Only the idle state is reported, once per settle. findSnapView returns null when there
        // is no child to snap to.
        if (state == RecyclerView.SCROLL_STATE_IDLE && mOnViewPagerListener != null) {
            View snapView = mPagerSnapHelper.findSnapView(this);
            if (snapView != null) {
                int position = getPosition(snapView);
                mOnViewPagerListener.onPageSelected(position, position == getItemCount() - 1);
            }
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Recorded before delegating so any detach callback caused by this scroll already sees its
        // direction.
        mDrift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        mOnViewPagerListener = listener;
    }
}
