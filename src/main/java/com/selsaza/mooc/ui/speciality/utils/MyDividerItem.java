/*
 * Gives the items of a grid-based RecyclerView even spacing. leftRight is the spacing across the
 * scroll direction and topBottom is the spacing along it. Items in the first row (vertical
 * scrolling) or first column (horizontal scrolling) also get a leading edge. Items that fill a
 * whole row or column get the full spacing on both sides. Otherwise each span's side offsets are
 * computed so that both outer edges get the full spacing.
 */
package com.selsaza.mooc.ui.speciality.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MyDividerItem extends RecyclerView.ItemDecoration {
    /**
     * Pixel offsets applied by getItemOffsets: leftRight across the scroll direction and topBottom
     * along it.
     */
    private int leftRight, topBottom;

    public MyDividerItem(int leftRight, int topBottom) {
        this.leftRight = leftRight;
        this.topBottom = topBottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //这里其实是GridLayoutManager的情况
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        // Both casts throw ClassCastException unless the RecyclerView uses a GridLayoutManager.
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int childPosition = parent.getChildAdapterPosition(view);   //view在adapter中的位置
        int spanCount = layoutManager.getSpanCount();

        //纵方向滑动
        if (layoutManager.getOrientation() == GridLayoutManager.VERTICAL) {
            //如果是第一行的View需要设置上边距
            if (layoutManager.getSpanSizeLookup().getSpanGroupIndex(childPosition, spanCount) == 0) {
                // Only the first row gets a top offset, and every item gets a bottom offset, so
                // each gap between rows is exactly one topBottom.
                outRect.top = topBottom;
            }
            outRect.bottom = topBottom;

            //如果view横向占满了一行，左右都使用完整的间距
            if (layoutParams.getSpanSize() == spanCount) {
                outRect.left = leftRight;
                outRect.right = leftRight;
            } else {
                //算法：总间距 * （（总列数 - 列号）/ 总列数）-> 得到左边应该占的间距
                //总间距 * （总列数 + 1）/ 总列数 - 左边间距 -> 得到右边应该占的间距
                outRect.left = (int) (leftRight * ((float) (spanCount - layoutParams.getSpanIndex()) / spanCount));
                // Worked example with leftRight 10 and spanCount 3: span 0 gets left 10 and right
                // 3, span 1 gets 6 and 7, and span 2 gets 3 and 10. The outer edges are 10 and the
                // inner gaps are 9 and 10, after truncation to int.
                outRect.right = (int) ((float) leftRight * (spanCount + 1) / spanCount - outRect.left);
            }
        } else { //横向滑动
            //如果是第一列的View需要设置左边距
            if (layoutManager.getSpanSizeLookup().getSpanGroupIndex(childPosition, spanCount) == 0) {
                // Mirrors the vertical case: only the first column gets a left offset, and every
                // item gets a right offset.
                outRect.left = leftRight;
            }
            outRect.right = leftRight;

            //同上，只不过这里换成垂直方向的间距
            if (layoutParams.getSpanSize() == spanCount) {
                outRect.top = topBottom;
                outRect.bottom = topBottom;
            } else {
                outRect.top = (int) (topBottom * ((float) (spanCount - layoutParams.getSpanIndex()) / spanCount));
                // Same split as the vertical case, applied to topBottom across the rows of a
                // column.
                outRect.bottom = (int) ((float) topBottom * (spanCount + 1) / spanCount - outRect.top);
            }
        }
    }
}
