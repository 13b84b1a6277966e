/*
 * Lays out up to four images in fixed patterns inside a box sized from its measure spec, falling
 * back to 200 px when unconstrained. setImagesData trims the data, adds or removes child
 * ImageViews taken from a cache that the adapter fills, stores the list and requests layout.
 * onLayout then binds each item through the adapter and places it. The adapter must be set before
 * data arrives, because without it no views are created.
 */
package com.kathline.friendcircle.widgets.dingding;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.kathline.friendcircle.R;

import java.util.ArrayList;
import java.util.List;

public class DingViewGroup<T> extends ViewGroup {
    private DingImageViewAdapter<T> mAdapter;
    private List<T> mImgDataList;
    private int mGap;
    /**
     * Cap on how many items are shown; setImagesData trims longer lists to it, and layout handles
     * only counts up to 4.
     */
    private int mMaxSize = 4;
    /**
     * Set by onMeasure and read by layout; every child size, even row heights, is derived from
     * parentWidth.
     */
    private int parentWidth, parentHeight;
    private int mRowCount;
    private int mColumnCount;
    /**
     * Every ImageView created so far, indexed by position; views removed from the group stay here
     * and are re-added when the count grows.
     */
    private List<ImageView> mImageViewList = new ArrayList<>();

    public DingViewGroup(Context context) {
        this(context, null);
    }

    public DingViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DingViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DingViewGroup);
        // getDimension returns pixels, and the 8 fallback is used as raw pixels, not dp.
        mGap = (int) typedArray.getDimension(R.styleable.DingViewGroup_imgGap, 8f);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        parentWidth = measureWidth(widthMeasureSpec);
        parentHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(parentWidth, parentHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildrenView();
    }

    private void layoutChildrenView() {
        if (mImgDataList == null) {
            return;
        }
        int childCount = mImgDataList.size();
        // Assumes the group has at least this many ImageView children, which setImagesData keeps
        // in step with the stored list.
        int maxChildCount = childCount > mMaxSize ? mMaxSize : childCount;
        int top = 0;
        int left = 0;
        for (int i = 0; i < maxChildCount; i++) {
            ImageView imageView = (ImageView) getChildAt(i);
            if (mAdapter != null) {
                // Images are bound during layout, so every relayout calls onDisplayImage again for
                // each shown item.
                mAdapter.onDisplayImage(getContext(), imageView, mImgDataList.get(i));
            }
            int childWidth = imageView.getMeasuredWidth();
            int childHeight = imageView.getMeasuredHeight();
            if (maxChildCount == 1) {
                // Both branches give parentWidth, and likewise parentHeight below, so a single
                // image fills the whole group.
                int singleWidth = childWidth == parentWidth ? childWidth : parentWidth;
                int singleHeight = childHeight == parentHeight ? childHeight : parentHeight;
                imageView.layout(0, 0, singleWidth, singleHeight);
            } else if (maxChildCount == 2) {
                // Two images side by side: with width 200 and gap 8, each is 96 wide and 200 tall,
                // and the second starts at x 104.
                childWidth = (parentWidth - mGap) / 2;
                childHeight = parentWidth;
                imageView.layout(left, top, left + childWidth, top + childHeight);
                left += childWidth + mGap;
            } else if (maxChildCount == 3) {
                childWidth = (parentWidth - mGap) / 2;
                childHeight = (parentWidth - mGap) / 2;
                // Three images: the first fills the left column at full height and the other two
                // stack on the right; with width 200 and gap 8 they land at (0,0,96,200),
                // (104,0,200,96) and (104,104,200,200).
                if (i == 0) {
                    imageView.layout(0, 0, childWidth, parentWidth);
                } else {
                    imageView.layout(left + childWidth + mGap, top, left + childWidth + mGap + childWidth, top + childHeight);
                    left = 0;
                    top += childHeight + mGap;
                }
            } else if (maxChildCount == 4) {
                childWidth = (parentWidth - mGap) / 2;
                childHeight = (parentWidth - mGap) / 2;
                if (i <= 1) {
                    imageView.layout(left, top, left + childWidth, top + childHeight);
                    left += childWidth + mGap;
                } else {
                    // Four images form a 2x2 grid; the third item starts the second row by
                    // resetting left and moving top down one cell plus the gap.
                    if (i == 2) {
                        left = 0;
                        top += childHeight + mGap;
                    }
                    imageView.layout(left, top, left + childWidth, top + childHeight);
                    left += childWidth + mGap;
                }
            }
        }
    }


    public void setImagesData(List imgDataList) {
        // Null or empty data hides the group but leaves the previous list and children as they
        // were.
        if (imgDataList == null || imgDataList.isEmpty()) {
            this.setVisibility(View.GONE);
            return;
        }
        this.setVisibility(View.VISIBLE);
        if (mMaxSize > 0) {
            if (imgDataList.size() > mMaxSize) {
                // subList is a view backed by the caller's list, so later changes to that list
                // show through mImgDataList.
                imgDataList = imgDataList.subList(0, mMaxSize);
            }
        }
        int[] gridParam = calculateGridParam(imgDataList.size());
        mRowCount = gridParam[0];
        mColumnCount = gridParam[1];
        // ImageView 会被缓存起来复用，避免重复创建
        if (mImgDataList == null) {
            for (int i = 0; i < imgDataList.size(); i++) {
                ImageView imageView = getImageView(i);
                if (imageView == null) {
                    // Without an adapter the method stops here, so the data is not stored and no
                    // layout is requested.
                    return;
                }
                addView(imageView, generateDefaultLayoutParams());
            }
        } else {
            // Later calls adjust only the tail: 4 old items and 2 new removes children 2 and 3,
            // while 2 old and 3 new adds view 2.
            int oldVisibilityChildCount = mImgDataList.size();
            int newVisibilityChildCount = imgDataList.size();
            if (oldVisibilityChildCount > newVisibilityChildCount) {
                removeViews(newVisibilityChildCount, oldVisibilityChildCount - newVisibilityChildCount);
            } else if (oldVisibilityChildCount < newVisibilityChildCount) {
                for (int i = oldVisibilityChildCount; i < newVisibilityChildCount; i++) {
                    ImageView imageView = getImageView(i);
                    if (imageView == null) {
                        return;
                    }
                    addView(imageView, generateDefaultLayoutParams());
                }
            }
        }
        mImgDataList = imgDataList;
        requestLayout();

    }

    private ImageView getImageView(int i) {
        //先从缓存里面拿,有则则使用
        if (i < mImageViewList.size()) {
            return mImageViewList.get(i);
        } else {
            if (mAdapter != null) {
                ImageView imageView = mAdapter.generateImageView(getContext());
                mImageViewList.add(imageView);
                return imageView;
            } else {
                Log.e("NineGirdImageView", "Your must set a NineGridImageViewAdapter for NineGirdImageView");
            }
        }

        return null;

    }


    public void setAdapter(DingImageViewAdapter adapter) {
        this.mAdapter = adapter;
    }


    /**
     * The new gap takes effect on the next layout pass; no relayout is requested here.
     */
    public void setGap(int gap) {
        mGap = gap;
    }


    /**
     * EXACTLY uses the given size, AT_MOST caps it at 200 px and UNSPECIFIED gives 200 px;
     * measureHeight applies the same rule.
     */
    private int measureWidth(int widthMeasureSpec) {
        int result;
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;

        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(200, specSize);
        } else {
            result = 200;
        }
        return result;
    }

    private int measureHeight(int heightMeasureSpec) {
        int result;
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;

        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(200, specSize);
        } else {
            result = 200;
        }
        return result;
    }

    /**
     * Returns {rows, columns}: 1 or 2 images give one row of that many columns, 3 or 4 give 2x2,
     * and larger counts leave both at 0.
     */
    protected static int[] calculateGridParam(int imageSize) {
        int[] params = new int[2];
        if (imageSize < 3) {
            params[0] = 1;
            params[1] = imageSize;
        } else if (imageSize <= 4) {
            params[0] = 2;
            params[1] = 2;
        }

        return params;
    }
}
