/*
 * Builds a popup with two text buttons in a horizontal strip on a rounded background. Titles live
 * in mActionItems and update() copies them into the TextViews, so callers change a title through
 * getmActionItems() and then call update(). A tap closes the popup, then passes the item and its
 * index to the listener. showPopupWindow measures the content to place the popup next to the
 * anchor.
 */
package com.kathline.friendcircle.widgets;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kathline.friendcircle.R;
import com.kathline.friendcircle.bean.ActionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态右下角的操作弹窗：第 0 项点赞/取消，第 1 项评论，显示在按钮左侧
 */
public class SnsPopupWindow extends PopupWindow {

    /**
     * Indexes 0 and 1 match the digBtn and commentBtn views; itemViews holds those TextViews in
     * the same order.
     */
    private final List<ActionItem> mActionItems = new ArrayList<>();
    private final List<TextView> itemViews = new ArrayList<>();
    private OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(ActionItem item, int position);
    }

    public SnsPopupWindow(Context context) {
        super(context);
        mActionItems.add(new ActionItem(context.getString(R.string.str_circle_favort_praise)));
        mActionItems.add(new ActionItem("评论"));
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout content = new LinearLayout(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFF4C4C4C);
        background.setCornerRadius(4 * density);
        content.setBackground(background);
        // One id per action. The list has exactly two items, so adding a third also needs a third
        // id here, or the loop reads past the end of the array.
        int[] ids = {R.id.digBtn, R.id.commentBtn};
        for (int i = 0; i < mActionItems.size(); i++) {
            final int position = i;
            TextView item = new TextView(context);
            item.setId(ids[i]);
            item.setTextColor(0xFFFFFFFF);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            item.setGravity(Gravity.CENTER);
            item.setPadding((int) (16 * density), (int) (8 * density), (int) (16 * density), (int) (8 * density));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed first, so the popup is already closed when the listener runs.
                    dismiss();
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(mActionItems.get(position), position);
                    }
                }
            });
            content.addView(item);
            itemViews.add(item);
        }
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Fills in the starting titles; the TextViews have no text before this call.
        update();
    }

    public List<ActionItem> getmActionItems() {
        return mActionItems;
    }

    public void setmItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    /**
     * 按 mActionItems 的标题刷新显示
     */
    @Override
    public void update() {
        // Views and items are paired by index, so both lists must stay the same length.
        for (int i = 0; i < itemViews.size(); i++) {
            itemViews.get(i).setText(mActionItems.get(i).mTitle);
        }
        super.update();
    }

    public void showPopupWindow(View anchor) {
        View content = getContentView();
        // Passing the UNSPECIFIED constant as the spec lets the content take its natural size,
        // which is needed because it has not been shown yet.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // An x offset of minus the popup's width makes it end at the anchor's left edge. The y
        // offset lifts it from below the anchor until the centres line up: an anchor 40 high and a
        // popup 60 high give -50, putting the popup's top 10 above the anchor's top.
        showAsDropDown(anchor, -content.getMeasuredWidth(), -(anchor.getHeight() + content.getMeasuredHeight()) / 2);
    }
}
