/*
 * Places image views in one horizontal row of equal squares and leaves loading each address to an
 * INineGridImageLoader set by the caller. setList rebuilds the row each time. It uses the view's
 * own layout-params height as the square's side when that height is a fixed size.
 */
package com.kathline.friendcircle.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 单行图片（头像、缩略图），最多显示 maxCount 张，由 INineGridImageLoader 加载
 */
public class SignalLineView extends LinearLayout {

    private INineGridImageLoader imageLoader;
    /**
     * Unlimited by default; setMaxCount has to be called before setList to affect that call.
     */
    private int maxCount = Integer.MAX_VALUE;

    public interface INineGridImageLoader {
        void displayNineGridImage(Context context, String url, ImageView imageView);
    }

    public SignalLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setINineGridImageLoader(INineGridImageLoader loader) {
        this.imageLoader = loader;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setList(List<String> list) {
        removeAllViews();
        // Only a fixed height is used; match_parent and wrap_content are negative constants and
        // fall back to 30dp.
        int height = getLayoutParams() != null && getLayoutParams().height > 0
                ? getLayoutParams().height : (int) (30 * getResources().getDisplayMetrics().density);
        int gap = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < list.size() && i < maxCount; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams params = new LayoutParams(height, height);
            // Every image gets a 4dp right margin, the last one included.
            params.rightMargin = gap;
            addView(imageView, params);
            // Without a loader the views are still added but stay empty, so the loader should be
            // set before setList.
            if (imageLoader != null) {
                imageLoader.displayNineGridImage(getContext(), list.get(i), imageView);
            }
        }
    }
}
