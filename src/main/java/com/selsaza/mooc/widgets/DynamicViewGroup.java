/*
 * Flows children from left to right with a 4dp gap between items and between rows, wrapping when
 * the next visible child would pass the padded width. onMeasure works out the widest row and the
 * total height with the same wrap rule that onLayout later applies, so the measured size fits the
 * placed children; gone children are ignored in both passes.
 */
package com.selsaza.mooc.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.selsaza.mooc.util.DensityUtil;

/**
 * 动态添加的子 View（如送心用户头像）从左到右排列，一行放不下就换行，项间距 4dp
 */
public class DynamicViewGroup extends ViewGroup {

    private final int spacing;

    public DynamicViewGroup(Context context) {
        this(context, null);
    }

    public DynamicViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4dp is converted to pixels once per instance.
        spacing = DensityUtil.dip2px(context, 4);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an UNSPECIFIED width nothing ever wraps, so all children form one row.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // measureChildren subtracts this group's padding and skips gone children.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int x = 0, lineHeight = 0, width = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                height += lineHeight + spacing;
                x = 0;
                lineHeight = 0;
            }
            // x carries a trailing gap after each child, and width subtracts it so a row ends at
            // its last child's edge. Example: children 50 and 60 wide with spacing 8 give x = 58
            // and then 126, so width = 118.
            x += child.getMeasuredWidth() + spacing;
            width = Math.max(width, x - spacing);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // Adds the last row with no trailing gap; with no visible children, width and height stay
        // 0 and only the padding remains.
        height += lineHeight;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Same wrap test as onMeasure, but in absolute coordinates with the row starting at
            // the left padding instead of 0.
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxRight) {
                y += lineHeight + spacing;
                x = getPaddingLeft();
                lineHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
