/*
 * Shrinks an activity's content view to the visible window area when the soft keyboard covers part
 * of it. assistActivity builds an instance that adds a global layout listener to the first child
 * of the content frame. On each layout pass the listener compares the visible bottom edge with the
 * root view height and sets the child's height to match.
 */
package com.selsaza.mooc.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 全屏/沉浸式下 adjustResize 不生效（Android bug 5497）：软键盘弹出时按可见区域调整内容高度
 */
public class AndroidBug5497Workaround {

    private final View mChildOfContent;
    private final ViewGroup.LayoutParams layoutParams;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    /**
     * Must run after setContentView, since the content frame's first child is taken here. The
     * listener keeps this instance alive.
     */
    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);
        layoutParams = mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom;
        // usableHeightPrevious starts at 0, so the first positive reading always applies. A
        // reading equal to the last one skips the relayout.
        if (usableHeightNow != usableHeightPrevious && usableHeightNow > 0) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // Root height 2000 and visible bottom 1200 give a difference of 800, which is over a
            // quarter (500), so the height becomes 1200. A bottom of 1900 gives 100, and the
            // height goes back to MATCH_PARENT.
            if (heightDifference > usableHeightSansKeyboard / 4) {
                // 键盘弹出
                layoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
