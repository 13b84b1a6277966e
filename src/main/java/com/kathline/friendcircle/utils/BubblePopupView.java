/*
 * Builds and shows a long-press bubble menu in a PopupWindow. The content is a horizontal row of
 * text items separated by thin dividers, or else the custom View given to the constructor, with a
 * triangle pointing at the target. Each show first asks the listener whether to go ahead and
 * closes any earlier popup. It then measures the body, chooses above or below from the reversal
 * height, and clamps the bubble between the left and right screen margins. Finally it moves the
 * triangle so that it lines up with the touch point or with the anchor's centre.
 */
package com.kathline.friendcircle.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kathline.friendcircle.R;
import com.selsaza.mooc.util.DensityUtil;

import java.util.List;

/**
 * 长按弹出的气泡菜单：一排文字项（或构造时传入的自定义 View）加一个指向锚点的三角。
 * 默认显示在锚点上方；上方放不下（气泡顶部会高过 reversalHeight）时翻到锚点下方。
 */
public class BubblePopupView {

    private final Context context;
    private final View customView;
    /**
     * Holds the most recent popup, so hidePopupListWindow can close it and a new show replaces it.
     */
    private PopupWindow popupWindow;
    private boolean showTouchLocation = true;
    /**
     * Starts at 0, so by default the bubble flips below the target only when its top would go
     * above the top of the screen.
     */
    private float reversalHeight;
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;
    private int offsetX;
    private int offsetY;
    private View indicatorView;
    /**
     * Used for both the body and the default triangle, so the two look like one shape.
     */
    private int normalBackgroundColor;

    public BubblePopupView(Context context) {
        this(context, null);
    }

    /**
     * 以 customView 作为气泡内容
     */
    public BubblePopupView(Context context, View customView) {
        this.context = context;
        this.customView = customView;
        normalBackgroundColor = context.getResources().getColor(R.color.bubble_popup_background);
    }

    /**
     * true：三角指向按下的位置（rawX, rawY）；false：指向锚点 View 的水平中点
     */
    public void setShowTouchLocation(boolean showTouchLocation) {
        this.showTouchLocation = showTouchLocation;
    }

    /**
     * 屏幕上的一条纵坐标线，气泡在上方时顶部高过它就改为显示在锚点下方
     */
    public void setReversalHeight(float reversalHeight) {
        this.reversalHeight = reversalHeight;
    }

    /**
     * 左右为气泡到屏幕边的最小距离，上下为气泡与锚点的间距（在下方用 top，在上方用 bottom）
     */
    public void setMargin(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
    }

    /**
     * 整个气泡再平移的距离
     */
    public void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    /**
     * 替换默认的三角
     */
    public void setIndicatorView(View indicatorView) {
        this.indicatorView = indicatorView;
    }

    public void setNormalBackgroundColor(int color) {
        normalBackgroundColor = color;
    }

    /**
     * @param anchorView      长按的 View
     * @param contextPosition 原样回传给监听
     * @param rawX            按下处的屏幕坐标（setShowTouchLocation(true) 时用）
     * @param rawY            同上
     * @param popupItemList   菜单文字；为 null 时显示构造时传入的 View
     */
    public void showPopupListWindow(final View anchorView, final int contextPosition, float rawX, float rawY,
                                    List<String> popupItemList, final PopupListListener popupListListener) {
        ViewParent parent = anchorView.getParent();
        // The listener is given the anchor's parent, usually the list, or the anchor itself when
        // the parent is not a View.
        View adapterView = parent instanceof View ? (View) parent : anchorView;
        // A refused show returns before the earlier popup is hidden, so that popup stays open.
        if (popupListListener != null && !popupListListener.showPopupList(adapterView, anchorView, contextPosition)) {
            return;
        }
        // Any popup still open from an earlier show is closed before the new one is built.
        hidePopupListWindow();

        LinearLayout body = new LinearLayout(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(normalBackgroundColor);
        background.setCornerRadius(DensityUtil.dip2px(context, 4));
        body.setBackground(background);
        if (popupItemList != null && !popupItemList.isEmpty()) {
            body.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < popupItemList.size(); i++) {
                // Every item except the first gets a 1 px divider in front of it, so 3 items have
                // 2 dividers.
                if (i > 0) {
                    View divider = new View(context);
                    divider.setBackgroundColor(context.getResources().getColor(R.color.bubble_popup_divider));
                    body.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                final int position = i;
                TextView item = new TextView(context);
                item.setText(popupItemList.get(i));
                item.setTextColor(Color.WHITE);
                item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                item.setGravity(Gravity.CENTER);
                int horizontal = DensityUtil.dip2px(context, 14);
                int vertical = DensityUtil.dip2px(context, 8);
                item.setPadding(horizontal, vertical, horizontal, vertical);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (popupListListener != null) {
                            // The listener is told the tapped index first, and then the popup
                            // closes.
                            popupListListener.onPopupListClick(anchorView, contextPosition, position);
                        }
                        hidePopupListWindow();
                    }
                });
                body.addView(item);
            }
        } else if (customView != null) {
            // A View can have only one parent, so the custom view is taken out of its earlier
            // popup before being added again.
            if (customView.getParent() instanceof ViewGroup) {
                ((ViewGroup) customView.getParent()).removeView(customView);
            }
            body.addView(customView);
        } else {
            // With no items and no custom view there is nothing to show, and the method returns
            // without opening a popup.
            return;
        }

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // In touch mode the touch point serves as the horizontal target and as both the top and
        // bottom edge. Otherwise the anchor's horizontal centre, top edge and bottom edge are
        // used.
        float targetX = showTouchLocation ? rawX : location[0] + anchorView.getWidth() / 2f;
        float targetTop = showTouchLocation ? rawY : location[1];
        float targetBottom = showTouchLocation ? rawY : location[1] + anchorView.getHeight();

        View indicator = indicatorView;
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measuring without limits gives the body's natural size, which the above-or-below choice
        // depends on.
        body.measure(unspecified, unspecified);
        int bodyHeight = body.getMeasuredHeight();
        int indicatorHeight;
        if (indicator == null) {
            // The default triangle is 6 dp tall and is created later, once its direction is known.
            indicatorHeight = DensityUtil.dip2px(context, 6);
        } else {
            if (indicator.getParent() instanceof ViewGroup) {
                ((ViewGroup) indicator.getParent()).removeView(indicator);
            }
            indicator.measure(unspecified, unspecified);
            indicatorHeight = indicator.getMeasuredHeight();
        }
        int height = bodyHeight + indicatorHeight;
        // Example: target top 300, marginBottom 10, height 100 and reversal height 250 give 190 <
        // 250, so the bubble goes below the target.
        boolean below = targetTop - marginBottom - height < reversalHeight;
        if (indicator == null) {
            indicator = new TriangleView(context, normalBackgroundColor, below);
            indicator.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 12), indicatorHeight));
        }

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // Below the target the triangle comes first and points up; above it, the triangle comes
        // last.
        if (below) {
            content.addView(indicator);
            content.addView(body);
        } else {
            content.addView(body);
            content.addView(indicator);
        }
        // The whole column is measured again: its width is the wider of the body and the triangle,
        // and its height includes both.
        content.measure(unspecified, unspecified);
        int width = content.getMeasuredWidth();
        height = content.getMeasuredHeight();

        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int x = (int) (targetX - width / 2f);
        // The bubble is centred on the target and then kept inside the margins. Example: target x
        // 50, width 200 and marginLeft 16 give −50, which is clamped to 16. A bubble wider than
        // the room between the margins is pinned to the left margin.
        x = Math.max(marginLeft, Math.min(x, screenWidth - marginRight - width));
        // Below the target the bubble starts marginTop under targetBottom; above it, the bubble
        // ends marginBottom over targetTop.
        int y = below ? (int) targetBottom + marginTop : (int) targetTop - marginBottom - height;
        x += offsetX;
        y += offsetY;

        // 三角对准目标点
        int indicatorWidth = indicator.getMeasuredWidth();
        LinearLayout.LayoutParams indicatorParams = (LinearLayout.LayoutParams) indicator.getLayoutParams();
        // The position is measured from the x before the offset, so the offset moves the triangle
        // together with the bubble. Example: target 50, x 16 and triangle width 36 give a left
        // margin of 16, kept between 0 and width − 36.
        indicatorParams.leftMargin = (int) Math.max(0, Math.min(targetX - (x - offsetX) - indicatorWidth / 2f, width - indicatorWidth));
        indicator.setLayoutParams(indicatorParams);

        // A focusable popup with a transparent background and outside touches enabled closes when
        // the user touches outside it.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // With LEFT and TOP gravity, x and y are screen coordinates for the popup's top-left
        // corner.
        popupWindow.showAtLocation(anchorView, Gravity.LEFT | Gravity.TOP, x, y);
    }

    public void hidePopupListWindow() {
        // Safe to call before any show and when the popup is already closed.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public interface PopupListListener {

        /**
         * 弹出前调用，返回 false 不弹出
         */
        boolean showPopupList(View adapterView, View contextView, int contextPosition);

        void onPopupListClick(View contextView, int contextPosition, int position);
    }

    /**
     * 默认的三角：在锚点下方时尖朝上，在上方时尖朝下
     */
    private static class TriangleView extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final boolean pointUp;

        TriangleView(Context context, int color, boolean pointUp) {
            super(context);
            this.pointUp = pointUp;
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth();
            int h = getHeight();
            path.reset();
            // Pointing up puts the base along the bottom edge and the tip at the top centre;
            // pointing down does the reverse.
            if (pointUp) {
                path.moveTo(0, h);
                path.lineTo(w, h);
                path.lineTo(w / 2f, 0);
            } else {
                path.moveTo(0, 0);
                path.lineTo(w, 0);
                path.lineTo(w / 2f, h);
            }
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
