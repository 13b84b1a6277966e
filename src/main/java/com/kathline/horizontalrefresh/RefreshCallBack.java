/*
 * Called once the layout has snapped to refreshing on that side.
 */
package com.kathline.horizontalrefresh;

/**
 * 横向刷新的回调：从左边拉出（刷新）或从右边拉出（加载更多）并松手后调用
 */
public interface RefreshCallBack {

    void onLeftRefreshing();

    void onRightRefreshing();
}
