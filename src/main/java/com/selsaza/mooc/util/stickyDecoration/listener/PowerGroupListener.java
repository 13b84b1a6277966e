package com.selsaza.mooc.util.stickyDecoration.listener;

import android.view.View;

public interface PowerGroupListener extends GroupListener {
    /**
     * 从外部获取组view
     *
     * @param position 数据层的position
     * @return View
     */
    View getGroupView(int position);

}
