/*
 * A flow layout whose children carry margins. The measure pass packs each visible child's margin
 * box into rows, with itemSpacing between items and lineSpacing between rows, and wraps when the
 * next child would exceed the padded width. The layout pass repeats the walk to place each child
 * inside its margins. The LayoutParams overrides give every child MarginLayoutParams, which both
 * passes cast to.
 */
package com.selsaza.mooc.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.selsaza.mooc.R;

/**
 * 流式布局：子 View 从左到右排，一行放不下就换行。
 * 子 View 的 margin 生效；XML 里 app:itemSpacing、app:lineSpacing 设项间距和行间距。
 */
public class FlowLayout extends ViewGroup {

    private int itemSpacing;
    private int lineSpacing;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both spacings default to 0 when the attribute is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
        itemSpacing = typedArray.getDimensionPixelSize(R.styleable.FlowLayout_itemSpacing, 0);
        lineSpacing = typedArray.getDimensionPixelSize(R.styleable.FlowLayout_lineSpacing, 0);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // An UNSPECIFIED width never wraps, so all children share one row.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int usedHeight = 0;
        boolean firstLine = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // No width or height is counted as used, so each child may take the full width minus
            // padding and its margins.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The first child of a row adds no item gap. Example: with maxLineWidth 200,
            // itemSpacing 10 and children 90 and 110 wide, the second needs 90 + 10 + 110 = 210 >
            // 200, so it wraps.
            int needed = lineWidth == 0 ? childWidth : lineWidth + itemSpacing + childWidth;
            // A child wider than the row still goes onto an empty row, alone.
            if (lineWidth > 0 && needed > maxLineWidth) {
                // 换行
                usedWidth = Math.max(usedWidth, lineWidth);
                // Adds the finished row's height plus, for every row after the first, the gap
                // above it, so n rows get n - 1 gaps.
                usedHeight += lineHeight + (firstLine ? 0 : lineSpacing);
                firstLine = false;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth = needed;
                lineHeight = Math.max(lineHeight, childHeight);
            }
        }
        // Closes the last row; with no visible children both totals stay 0 and only the padding is
        // measured.
        if (lineWidth > 0) {
            usedWidth = Math.max(usedWidth, lineWidth);
            usedHeight += lineHeight + (firstLine ? 0 : lineSpacing);
        }
        // resolveSize keeps the content size under AT_MOST unless it exceeds the limit, and takes
        // the spec size under EXACTLY.
        int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(usedHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // x already includes the previous child's item gap, so this equals onMeasure's test of
            // needed > maxLineWidth whenever the final width matches the measured one.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + lineSpacing;
                lineHeight = 0;
            }
            // The child is placed inside its margins, and x advances by the whole margin box.
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += childWidth + itemSpacing;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Rejecting other params makes addView convert them through generateLayoutParams, so the
        // casts in both passes succeed.
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Reads the layout_margin attributes from XML.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new MarginLayoutParams((MarginLayoutParams) p);
        }
        // Plain params keep their width and height and get zero margins.
        return new MarginLayoutParams(p);
    }
}
