/*
 * Lays avatar images out in rows of fixed-size squares and starts a new row when the width runs
 * out. setDatas rebuilds one ImageView per item and loads each head image with Glide. onMeasure
 * and onLayout work out the per-row count with the same formula, so the measured height matches
 * the placed positions. A tap reports the item's index in the list last passed to setDatas.
 */
package com.kathline.friendcircle.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.kathline.friendcircle.R;
import com.kathline.friendcircle.bean.FavoriteItem;

import java.util.List;

/**
 * 点赞人头像，一行放不下时自动换行；点头像回调其位置
 */
public class AutoLineView extends ViewGroup {

    /**
     * Side length of each square avatar: 30dp converted to pixels.
     */
    private final int size;
    /**
     * Pixel spacing between neighbouring avatars, used both across and down: 4dp.
     */
    private final int gap;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onClick(int position);
    }

    public AutoLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        size = (int) (30 * density);
        gap = (int) (4 * density);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setDatas(List<FavoriteItem> datas) {
        // Old avatars are removed first, so each call replaces the previous list instead of adding
        // to it.
        removeAllViews();
        for (int i = 0; i < datas.size(); i++) {
            final int position = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(position);
                    }
                }
            });
            addView(imageView, new LayoutParams(size, size));
            Glide.with(getContext()).load(datas.get(i).getUser().getHeadUrl())
                    .placeholder(R.mipmap.default_avatar).error(R.mipmap.default_avatar).into(imageView);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // n avatars need n*size+(n-1)*gap pixels, which is why one gap is added before dividing.
        // With size 60, gap 8 and 300 free pixels, (300+8)/68 gives 4 per row. The count is at
        // least one even when the view is too narrow. Nine children then take (9+3)/4 = 3 rows.
        int perLine = Math.max(1, (width - getPaddingLeft() - getPaddingRight() + gap) / (size + gap));
        int lines = (getChildCount() + perLine - 1) / perLine;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
        }
        // Three rows of 60 with two gaps of 8 give 196. No children gives 0, and padding is added
        // on top.
        int height = lines == 0 ? 0 : lines * size + (lines - 1) * gap;
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Recomputed from the final bounds instead of being stored during onMeasure.
        int perLine = Math.max(1, (r - l - getPaddingLeft() - getPaddingRight() + gap) / (size + gap));
        for (int i = 0; i < getChildCount(); i++) {
            // The column comes from i % perLine and the row from i / perLine. For example, i=5
            // with 4 per row sits in column 1, row 1.
            int left = getPaddingLeft() + (i % perLine) * (size + gap);
            int top = getPaddingTop() + (i / perLine) * (size + gap);
            getChildAt(i).layout(left, top, left + size, top + size);
        }
    }
}
