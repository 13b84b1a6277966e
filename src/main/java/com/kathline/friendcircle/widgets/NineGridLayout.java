/*
 * Shows up to MAX_COUNT thumbnails in a grid whose column count and cell size depend only on the
 * current number of children. set() rebuilds the ImageViews, records each one under its index in
 * imageViews, and loads the thumbnails with Glide. onMeasure and onLayout both use columns() and
 * cellSize(). A tap passes the tapped view, the whole index-to-view map and the originals list to
 * the callback.
 */
package com.kathline.friendcircle.widgets;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.kathline.friendcircle.R;

import java.util.List;

/**
 * 动态中的图片宫格（最多 9 张）：一张时显示较大，四张时两列，其余三列；点图回调全部图片
 */
public class NineGridLayout extends ViewGroup {

    private static final int MAX_COUNT = 9;

    private final int gap;
    /**
     * Keyed by thumbnail index, and cleared and refilled together with the children on each set().
     */
    private final SparseArray<ImageView> imageViews = new SparseArray<>();
    /**
     * Read at tap time, so the callback receives the list from the latest set(); it is not limited
     * to nine.
     */
    private List<Uri> originals;
    private Callback callback;

    public interface Callback {
        void onThumbPictureClick(ImageView view, SparseArray<ImageView> imageGroupList, List<Uri> urlList);
    }

    public NineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void set(List<Uri> thumbs, List<Uri> originals) {
        this.originals = originals;
        removeAllViews();
        imageViews.clear();
        // Thumbnails after the ninth are skipped.
        for (int i = 0; i < thumbs.size() && i < MAX_COUNT; i++) {
            final ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onThumbPictureClick(imageView, imageViews, NineGridLayout.this.originals);
                    }
                }
            });
            imageViews.put(i, imageView);
            addView(imageView);
            Glide.with(getContext()).load(thumbs.get(i))
                    .placeholder(R.drawable.im_skin_icon_imageload_default)
                    .error(R.drawable.im_skin_icon_imageload_failed).into(imageView);
        }
    }

    private int columns() {
        int count = getChildCount();
        // Four images form a 2x2 grid, and other counts use up to three columns; for example, 2
        // gives two columns and 5 gives three.
        return count == 4 ? 2 : Math.min(count, 3);
    }

    private int cellSize(int width) {
        // A single image takes two thirds of the width. Otherwise three cells and two gaps fill
        // the row, including in the 2x2 case. Width 300 and gap 8 give (300-16)/3 = 94.
        return getChildCount() == 1 ? width * 2 / 3 : (width - 2 * gap) / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        int cell = cellSize(width);
        // Rounds up, so 5 images over 3 columns make 2 rows. The zero check avoids dividing by
        // columns(), which is 0 when there are no children.
        int rows = count == 0 ? 0 : (count + columns() - 1) / columns();
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
        }
        // Two rows of 94 with one gap of 8 give 196.
        setMeasuredDimension(width, rows == 0 ? 0 : rows * cell + (rows - 1) * gap);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            // Filled row by row: index 4 with 3 columns lands in column 1, row 1.
            int left = (i % columns()) * (cell + gap);
            int top = (i / columns()) * (cell + gap);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
