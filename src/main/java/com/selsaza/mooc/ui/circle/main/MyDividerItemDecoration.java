/*
 * Draws a drawable as a horizontal line under each row of a vertical RecyclerView and reserves the
 * same height of bottom space for that row, except at the adapter's last position. Nothing is
 * drawn or reserved until setDrawable has been called.
 */
package com.selsaza.mooc.ui.circle.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 竖向列表的分割线，画在每行下方，最后一行（加载更多）下方不画
 */
public class MyDividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;

    public MyDividerItemDecoration(Context context, int orientation) {
    }

    public void setDrawable(Drawable drawable) {
        mDivider = drawable;
    }

    /**
     * Compares the view's adapter position with the last index; the RecyclerView must already have
     * an adapter.
     */
    private boolean isLast(View view, RecyclerView parent) {
        return parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            // The line starts just below the row's bottom margin, spans the list width inside its
            // padding, and is as tall as the drawable's intrinsic height. For example, a row
            // ending at 200 with margin 0 and a 2px drawable gets a line from 200 to 202.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            mDivider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mDivider.getIntrinsicHeight());
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Must agree with onDraw: rows that get a line get exactly its intrinsic height as bottom
        // space and the others get none, so the line never overlaps the next row.
        if (mDivider == null || isLast(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        }
    }
}
