// Stand-in for com.lwkandroid.widget.ninegridview.NineGridView (lwkandroid NineGridView, not
// served by any Maven repository). Written from the app's callers: a grid of image cells laid out
// in columns; in edit mode each cell has a delete mark and, below the maximum, an add-more cell
// follows the images. Clicks are reported through onItemClickListener.
package com.lwkandroid.widget.ninegridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Each setter that changes the data, edit mode, maximum, add-more icon or loader calls rebuild,
 * which throws away every child view and creates them again from dataList, so click listeners
 * always see the current list. onMeasure and onLayout then place the children as equal square
 * cells, row by row, with spaceSize between them. Items beyond maxNum are dropped when they are
 * added, and lowering maxNum later does not trim the list.
 */
public class NineGridView extends ViewGroup {

    private final List<NineGridBean> dataList = new ArrayList<>();
    private INineGridImageLoader imageLoader;
    private int columnCount = 3;
    private boolean editMode;
    private int maxNum = 9;
    private int spaceSize;
    private int icAddMoreResId;
    private onItemClickListener listener;

    public NineGridView(Context context) {
        super(context);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NineGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageLoader(INineGridImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        rebuild();
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = Math.max(1, columnCount);
        requestLayout();
    }

    public void setIsEditMode(boolean editMode) {
        this.editMode = editMode;
        rebuild();
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
        rebuild();
    }

    /** Space between cells, in dp. */
    public void setSpcaeSize(int dp) {
        this.spaceSize = (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
        requestLayout();
    }

    public void setIcAddMoreResId(int resId) {
        this.icAddMoreResId = resId;
        rebuild();
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.listener = listener;
    }

    public void setDataList(List<NineGridBean> list) {
        List<NineGridBean> copy = list == null ? new ArrayList<NineGridBean>() : new ArrayList<>(list);
        dataList.clear();
        addItems(copy);
        rebuild();
    }

    public void addDataList(List<NineGridBean> list) {
        if (list != null) {
            addItems(new ArrayList<>(list));
        }
        rebuild();
    }

    /** The grid's own list of cells. */
    public List<NineGridBean> getDataList() {
        return dataList;
    }

    private void addItems(List<NineGridBean> list) {
        for (NineGridBean bean : list) {
            if (dataList.size() >= maxNum) {
                break;
            }
            dataList.add(bean);
        }
    }

    private void rebuild() {
        removeAllViews();
        for (int i = 0; i < dataList.size(); i++) {
            final NineGridBean bean = dataList.get(i);
            final NineGirdImageContainer container = new NineGirdImageContainer(getContext(), editMode);
            if (imageLoader != null) {
                imageLoader.displayNineGridImage(getContext(), bean.getOriginUrl(), container.getImageView());
            }
            container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onNineGirdItemClick(indexOfChild(container), bean, container);
                    }
                }
            });
            container.getDeleteView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = dataList.indexOf(bean);
                    if (position < 0) {
                        return;
                    }
                    dataList.remove(position);
                    rebuild();
                    if (listener != null) {
                        listener.onNineGirdItemDeleted(position, bean, container);
                    }
                }
            });
            addView(container);
        }
        if (editMode && dataList.size() < maxNum) {
            final ImageView addMoreView = new ImageView(getContext());
            addMoreView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (icAddMoreResId != 0) {
                addMoreView.setImageResource(icAddMoreResId);
            }
            addMoreView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onNineGirdAddMoreClick(maxNum - dataList.size());
                    }
                }
            });
            addView(addMoreView);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        int available = width - getPaddingLeft() - getPaddingRight();
        int cell = Math.max(0, (available - spaceSize * (columnCount - 1)) / columnCount);
        int rows = (count + columnCount - 1) / columnCount;
        int childSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(childSpec, childSpec);
        }
        int height = getPaddingTop() + getPaddingBottom() + (rows == 0 ? 0 : rows * cell + (rows - 1) * spaceSize);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int cell = child.getMeasuredWidth();
            int left = getPaddingLeft() + (i % columnCount) * (cell + spaceSize);
            int top = getPaddingTop() + (i / columnCount) * (cell + spaceSize);
            child.layout(left, top, left + cell, top + cell);
        }
    }

    public interface onItemClickListener {

        /** @param dValue how many more cells can still be added */
        void onNineGirdAddMoreClick(int dValue);

        void onNineGirdItemClick(int position, NineGridBean gridBean, NineGirdImageContainer imageContainer);

        void onNineGirdItemDeleted(int position, NineGridBean gridBean, NineGirdImageContainer imageContainer);
    }
}
