package com.selsaza.mooc.util.stickyDecoration.listener;

/**
 * 组点击事件
 */
public interface OnGroupClickListener {

    /**
     * 组内点击事件
     *
     * @param position 组内位置
     * @param id       组id
     */
    void onClick(int position, int id);


}
