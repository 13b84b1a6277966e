/*
 * Moves the content sideways with setTranslationX while the header on the pulled side, laid over
 * that edge, becomes visible. onInterceptTouchEvent picks a side once a move passes the touch slop
 * toward an edge the content can no longer scroll to, then claims the gesture so onTouchEvent
 * follows the finger at half speed. The refreshing field blocks all touch handling until
 * onRefreshComplete moves the content back to 0.
 */
package com.kathline.horizontalrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.kathline.horizontalrefresh.refreshhead.LoadingRefreshHeader;
import com.selsaza.mooc.util.DensityUtil;

/**
 * 横向列表的刷新布局：内容（第一个子 View，一般是横向 RecyclerView）滑到最左边后继续向右拉出左边的头部，
 * 滑到最右边后继续向左拉出右边的头部；拉出超过头部宽度后松手开始刷新，回调 RefreshCallBack，
 * 直到 onRefreshComplete() 收回头部。刷新期间不再响应新的拉动。
 */
public class HorizontalRefreshLayout extends FrameLayout {

    private static final int NONE = -1;
    private static final int LEFT = 0;
    private static final int RIGHT = 1;

    /**
     * Indexed by LEFT and RIGHT; a null entry disables pulling from that side.
     */
    private final View[] headers = new View[2];
    private final int headerWidth;
    private final int touchSlop;
    private RefreshCallBack refreshCallBack;
    private View content;
    /**
     * NONE when idle, otherwise the side being refreshed.
     */
    private int refreshing = NONE;
    private int dragSide = NONE;
    private float downX;
    /**
     * Current content translation: positive shows the left header, negative the right one.
     */
    private float offset;

    public HorizontalRefreshLayout(Context context) {
        this(context, null);
    }

    public HorizontalRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerWidth = DensityUtil.dip2px(context, 60);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Content is the first child after inflation; headers added later come after it. Without
        // inflation content stays null and touches are ignored.
        content = getChildAt(0);
    }

    /**
     * @param side 0 左边（刷新），1 右边（加载更多）
     */
    public void setRefreshHeader(LoadingRefreshHeader header, int side) {
        if (headers[side] != null) {
            // Setting a header again removes the old view before adding the new one.
            removeView(headers[side]);
        }
        View view = header.getView();
        view.setVisibility(INVISIBLE);
        // Each header is headerWidth wide, aligned to its edge, and hidden until the content moves
        // toward that side.
        addView(view, new LayoutParams(headerWidth, LayoutParams.MATCH_PARENT,
                (side == LEFT ? Gravity.START : Gravity.END) | Gravity.CENTER_VERTICAL));
        headers[side] = view;
    }

    public void setRefreshCallback(RefreshCallBack refreshCallBack) {
        this.refreshCallBack = refreshCallBack;
    }

    /**
     * 不用拉动，直接显示某一边的头部并开始刷新
     */
    public void startAutoRefresh(int side) {
        startRefresh(side);
    }

    /**
     * 刷新结束：收回头部
     */
    public void onRefreshComplete() {
        refreshing = NONE;
        moveTo(0);
    }

    private void startRefresh(int side) {
        refreshing = side;
        // Snaps to exactly one header width, positive for the left side, before the callback runs.
        moveTo(side == LEFT ? headerWidth : -headerWidth);
        if (refreshCallBack != null) {
            if (side == LEFT) {
                refreshCallBack.onLeftRefreshing();
            } else {
                refreshCallBack.onRightRefreshing();
            }
        }
    }

    private void moveTo(float x) {
        offset = x;
        content.setTranslationX(x);
        showHeader(LEFT, x > 0);
        showHeader(RIGHT, x < 0);
    }

    private void showHeader(int side, boolean show) {
        if (headers[side] != null) {
            headers[side].setVisibility(show ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing != NONE || content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                dragSide = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                pickSide(ev.getX() - downX);
                // Once a side is picked, returning true takes the gesture from the child; later
                // moves arrive in onTouchEvent.
                return dragSide != NONE;
            default:
                break;
        }
        return false;
    }

    /**
     * 向右拉且内容已在最左边时拉左边的头部，向左拉且内容已在最右边时拉右边的头部
     */
    private void pickSide(float dx) {
        if (dx > touchSlop && headers[LEFT] != null && !content.canScrollHorizontally(-1)) {
            dragSide = LEFT;
        } else if (dx < -touchSlop && headers[RIGHT] != null && !content.canScrollHorizontally(1)) {
            dragSide = RIGHT;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing != NONE || content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                // Claiming the down keeps the following moves coming here when no child took them.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragSide == NONE) {
                    pickSide(ev.getX() - downX);
                }
                // Half the finger distance: a 240px drag moves the content 120px.
                float dx = (ev.getX() - downX) / 2;
                if (dragSide == LEFT) {
                    // Clamped at 0, so dragging back past the start never shows the other side's
                    // header.
                    moveTo(Math.max(0, dx));
                } else if (dragSide != NONE) {
                    moveTo(Math.min(0, dx));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With headerWidth 120px the offset must reach 120, a drag of at least 240px, to
                // start refreshing; anything less springs back.
                if (dragSide != NONE && Math.abs(offset) >= headerWidth) {
                    startRefresh(dragSide);
                } else {
                    moveTo(0);
                }
                dragSide = NONE;
                return true;
            default:
                return true;
        }
    }
}
