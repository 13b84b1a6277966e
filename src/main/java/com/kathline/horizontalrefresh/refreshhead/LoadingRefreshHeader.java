/*
 * Wraps a 24dp ProgressBar centered in a FrameLayout; HorizontalRefreshLayout sizes that layout to
 * its header width and toggles its visibility.
 */
package com.kathline.horizontalrefresh.refreshhead;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.selsaza.mooc.util.DensityUtil;

/**
 * 横向刷新的头部：一个转圈的加载图标
 */
public class LoadingRefreshHeader {

    private final Context context;

    public LoadingRefreshHeader(Context context) {
        this.context = context;
    }

    /**
     * 头部的视图，由 HorizontalRefreshLayout 放在列表的左边或右边
     */
    public View getView() {
        // Each call builds a new view; setRefreshHeader calls it once per header set.
        FrameLayout layout = new FrameLayout(context);
        int size = DensityUtil.dip2px(context, 24);
        layout.addView(new ProgressBar(context), new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        return layout;
    }
}
