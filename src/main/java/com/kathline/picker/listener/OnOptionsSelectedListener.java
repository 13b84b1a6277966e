/*
 * LinkagePicker calls this from onConfirm with positions clamped into the current lists.
 */
package com.kathline.picker.listener;

/**
 * 联动选择器点击确定时回调三级的位置和条目，某级没有条目时为 null
 */
public interface OnOptionsSelectedListener<T> {

    void onOptionsSelected(int opt1Position, T opt1, int opt2Position, T opt2, int opt3Position, T opt3);
}
