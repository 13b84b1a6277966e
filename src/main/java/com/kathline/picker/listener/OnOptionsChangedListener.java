/*
 * LinkagePicker calls this after each user scroll, never from the position setters.
 */
package com.kathline.picker.listener;

/**
 * 联动选择器滚动时回调三级当前的位置和条目，某级没有条目时为 null
 */
public interface OnOptionsChangedListener<T> {

    void onOptionsSelected(int opt1Position, T opt1, int opt2Position, T opt2, int opt3Position, T opt3);
}
