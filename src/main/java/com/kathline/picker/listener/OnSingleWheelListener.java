/*
 * Gets the scrolled index and its text as built by wheelText.
 */
package com.kathline.picker.listener;

/**
 * 单项选择器滚动时回调当前的位置和显示文字
 */
public interface OnSingleWheelListener {

    void onWheeled(int index, String item);
}
