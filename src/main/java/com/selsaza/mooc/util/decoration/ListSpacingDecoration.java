/*
 * Pads every item by half the spacing on all four sides, so two adjacent items end up separated by
 * two halves.
 */
package com.selsaza.mooc.util.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表/网格条目四周各留一半间距，相邻条目之间正好一个间距
 */
public class ListSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public ListSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // This is integer division: an odd spacing such as 9 gives 4 per side, so neighbours end
        // up 8 apart.
        int half = spacing / 2;
        outRect.set(half, half, half, half);
    }
}
