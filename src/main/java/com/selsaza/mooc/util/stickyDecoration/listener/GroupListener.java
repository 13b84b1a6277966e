package com.selsaza.mooc.util.stickyDecoration.listener;

public interface GroupListener {
    /**
     * 获取组名
     *
     * @param position item的位置
     * @return 组名，为null不做显示
     */
    String getGroupName(int position);


}
