/*
 * A vertical LinearLayout whose visibility follows an expand flag: it starts collapsed and gone,
 * and each toggleExpand flips the flag and shows or hides the layout.
 */
package com.selsaza.mooc.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 可展开/收起的竖向布局，默认收起
 */
public class ExpandLayout extends LinearLayout {

    private boolean expand;

    public ExpandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setVisibility(GONE);
    }

    public boolean isExpand() {
        return expand;
    }

    public void toggleExpand() {
        expand = !expand;
        setVisibility(expand ? VISIBLE : GONE);
    }
}
