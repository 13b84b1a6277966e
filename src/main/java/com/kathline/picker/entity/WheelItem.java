package com.kathline.picker.entity;

/**
 * 滚轮条目：实现它的对象在滚轮上显示 getWheelText()，其他对象显示 toString()
 */
public interface WheelItem {

    String getWheelText();
}
