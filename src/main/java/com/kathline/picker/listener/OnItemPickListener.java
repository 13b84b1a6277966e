/*
 * Receives the confirmed position and the item at that list position.
 */
package com.kathline.picker.listener;

/**
 * 单项选择器点击确定时回调选中的位置和条目
 */
public interface OnItemPickListener<T> {

    void onItemPicked(int index, T item);
}
