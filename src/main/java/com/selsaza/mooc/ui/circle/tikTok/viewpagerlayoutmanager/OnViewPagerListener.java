package com.selsaza.mooc.ui.circle.tikTok.viewpagerlayoutmanager;

/**
 * Callback set for a pager-style layout manager; only the method signatures are declared here,
 * nothing about call order.
 */
public interface OnViewPagerListener {
    /**
     * 初始化完毕
     */
    void onLayoutComplete();

    /**
     * 释放
     * @param isNext
     * @param position
     */
    void onPageRelease(boolean isNext, int position);

    /**
     * 选中
     * @param position
     * @param isBottom
     */
    void onPageSelected(int position, boolean isBottom);
}
