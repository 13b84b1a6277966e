/*
 * Draws group headers over a RecyclerView. PowerGroupListener supplies a group name and a header
 * View for each adapter position, and consecutive positions with equal names form one group.
 * getItemOffsets reserves the header's measured height above each group's first item. onDrawOver
 * paints a header for the topmost visible child and for each group start on screen, pins the top
 * one under the padding, and pushes it up as its group's last item scrolls away. Each drawn
 * rectangle goes into mHeaderRects, which the tap listener installed on the first draw reads;
 * getGroupView serves sizing, drawing and tapping alike.
 */
package com.selsaza.mooc.util.stickyDecoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsaza.mooc.util.stickyDecoration.cache.CacheInterface;
import com.selsaza.mooc.util.stickyDecoration.listener.OnGroupClickListener;
import com.selsaza.mooc.util.stickyDecoration.listener.PowerGroupListener;
import com.selsaza.mooc.util.stickyDecoration.util.ViewUtil;

/**
 * 悬浮分组头：组名相同的相邻 item 为一组，每组第一个 item 上方画出外部给的组 View，
 * 列表顶部的组头吸顶，下一组的组头到来时把它顶上去
 */
public class PowerfulStickyDecoration extends RecyclerView.ItemDecoration {

    private final PowerGroupListener mGroupListener;
    private final OnGroupClickListener mOnGroupClickListener;
    /**
     * When false, every getGroupView call asks the listener for a fresh View.
     */
    private final boolean mCacheEnable;
    /**
     * Fills the header rectangle before the header View is drawn on top of it; it uses the
     * builder's color, which is 0 (fully transparent) when setGroupBackground is never called.
     */
    private final Paint mGroupPaint = new Paint();
    /**
     * 组 View 缓存，key 为组 id（组名的 hashCode）
     */
    private final CacheInterface<View> mViewCache = new CacheInterface<View>() {
        private final SparseArray<View> views = new SparseArray<>();

        @Override
        public View get(int position) {
            return views.get(position);
        }

        @Override
        public void put(int comparePosition, View decorationCache) {
            views.put(comparePosition, decorationCache);
        }

        @Override
        public void clean() {
            views.clear();
        }

        @Override
        public void remove(int comparePosition) {
            views.remove(comparePosition);
        }
    };
    /**
     * 当前画出的组头区域，key 为组内第一个 position
     */
    private final SparseArray<Rect> mHeaderRects = new SparseArray<>();
    /**
     * Created on the first onDrawOver, because that is where the RecyclerView first becomes
     * available; it stays non-null afterwards, so the touch listener is added only once.
     */
    private GestureDetector mGestureDetector;

    private PowerfulStickyDecoration(Builder builder) {
        mGroupListener = builder.groupListener;
        mOnGroupClickListener = builder.onGroupClickListener;
        mCacheEnable = builder.cacheEnable;
        mGroupPaint.setColor(builder.groupBackground);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Only a group's first item gets the top offset, and the others keep zero. A null header
        // View reserves no space.
        if (position != RecyclerView.NO_POSITION && isFirstInGroup(position)) {
            View groupView = getGroupView(parent, position);
            outRect.top = groupView == null ? 0 : groupView.getMeasuredHeight();
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mGestureDetector == null) {
            addClickListener(parent);
        }
        // Rebuilt on every frame, so taps can only match headers that are on screen now.
        mHeaderRects.clear();
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Sticky headers pin to the inner edge of the top padding.
        int top = parent.getPaddingTop();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            String groupName = position == RecyclerView.NO_POSITION ? null : mGroupListener.getGroupName(position);
            // The first visible child always gets a header: the sticky one for whatever group it
            // belongs to. Later children get one only when they start a group, and positions
            // without a name are skipped.
            if (groupName == null || (i != 0 && !isFirstInGroup(position))) {
                continue;
            }
            // Walks back to the group start, so the sticky header is its own group's View and the
            // rectangle is keyed by that start; for later children this is the position itself.
            int firstPosition = firstInGroup(position);
            View groupView = getGroupView(parent, firstPosition);
            if (groupView == null) {
                continue;
            }
            int height = groupView.getMeasuredHeight();
            // A header normally sits right above its first item, but never higher than the padding
            // edge. Example: top 0, height 40 and a child top of -100 give bottom 40, so the
            // header stays pinned.
            int bottom = Math.max(top + height, child.getTop());
            // 本组最后一个 item 被滑上去时，组头跟着它走
            if (!groupName.equals(mGroupListener.getGroupName(position + 1)) && child.getBottom() < bottom) {
                // Example: a pinned bottom of 40 with the group's last child bottom at 25 draws
                // the header from -15 to 25. The name lookup above asks for position + 1 even at
                // the adapter's last item, so getGroupName must accept that index.
                bottom = child.getBottom();
            }
            c.drawRect(left, bottom - height, right, bottom, mGroupPaint);
            // The header View is laid out at 0,0 by getGroupView, so the canvas is shifted to the
            // header rectangle before drawing and restored afterwards.
            c.save();
            c.translate(left, bottom - height);
            groupView.draw(c);
            c.restore();
            // The key is the group's first position, which the tap handler passes back to the
            // click listener.
            mHeaderRects.put(firstPosition, new Rect(left, bottom - height, right, bottom));
        }
    }

    /**
     * True for position 0 when it has a name, or when a position's name differs from the previous
     * one; an unnamed position never starts a group.
     */
    private boolean isFirstInGroup(int position) {
        String groupName = mGroupListener.getGroupName(position);
        return groupName != null && (position == 0 || !groupName.equals(mGroupListener.getGroupName(position - 1)));
    }

    /**
     * A linear walk back that costs one or two getGroupName calls per step; it stops at 0 even
     * when position 0 has no name.
     */
    private int firstInGroup(int position) {
        while (position > 0 && !isFirstInGroup(position)) {
            position--;
        }
        return position;
    }

    /**
     * 取得组 View 并按列表宽度测量、布局
     */
    private View getGroupView(RecyclerView parent, int firstPosition) {
        String groupName = mGroupListener.getGroupName(firstPosition);
        // A null name maps to id 0. Because the cache key comes from the name, separate groups
        // with equal names share one cached View.
        int groupId = groupName == null ? 0 : groupName.hashCode();
        View groupView = mCacheEnable ? mViewCache.get(groupId) : null;
        if (groupView == null) {
            groupView = mGroupListener.getGroupView(firstPosition);
            if (groupView == null) {
                return null;
            }
            // A View returned without params gets full width and wrap-content height.
            if (groupView.getLayoutParams() == null) {
                groupView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            if (mCacheEnable) {
                mViewCache.put(groupId, groupView);
            }
        }
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        // Remeasures only when the list's content width changed or the View requested layout, so a
        // cached View is not measured on every frame. Height is unconstrained, and the View is
        // laid out at the origin.
        if (groupView.getWidth() != width || groupView.isLayoutRequested()) {
            groupView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            groupView.layout(0, 0, width, groupView.getMeasuredHeight());
        }
        return groupView;
    }

    /**
     * 点击组头：回调组内第一个 position 和被点中的带 id 的子 View 的 id（没有则为组 View 的 id）
     */
    private void addClickListener(RecyclerView parent) {
        mGestureDetector = new GestureDetector(parent.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Only headers drawn in the last frame can be hit, and the first rectangle that
                // contains the tap wins.
                for (int i = 0; i < mHeaderRects.size(); i++) {
                    Rect rect = mHeaderRects.valueAt(i);
                    if (!rect.contains((int) e.getX(), (int) e.getY())) {
                        continue;
                    }
                    int position = mHeaderRects.keyAt(i);
                    // With caching off this may create and measure a new View, so the child
                    // rectangles come from that fresh View.
                    View groupView = getGroupView(parent, position);
                    // The header's own id is the fallback when no child with an id contains the
                    // tap.
                    int id = groupView.getId();
                    // Each child rectangle is converted into header coordinates and then shifted
                    // by the header's on-screen origin. A later matching child overwrites an
                    // earlier one, so the last match in ViewUtil's order wins. The cast requires
                    // the header to be a ViewGroup.
                    for (View child : ViewUtil.getChildViewWithId(groupView)) {
                        Rect childRect = new Rect();
                        child.getDrawingRect(childRect);
                        ((ViewGroup) groupView).offsetDescendantRectToMyCoords(child, childRect);
                        childRect.offset(rect.left, rect.top);
                        if (childRect.contains((int) e.getX(), (int) e.getY())) {
                            id = child.getId();
                        }
                    }
                    if (mOnGroupClickListener != null) {
                        mOnGroupClickListener.onClick(position, id);
                    }
                    // Consumes the tap even when no click listener was set.
                    return true;
                }
                return false;
            }
        });
        parent.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // Intercepts only the ACTION_UP that completes a tap on a header, so the item
                // underneath does not also get the click; all other events still reach the list.
                return mGestureDetector.onTouchEvent(e) && e.getAction() == MotionEvent.ACTION_UP;
            }
        });
    }

    /**
     * Fluent configuration. init is the only way to create a Builder, and it takes the group
     * listener up front.
     */
    public static class Builder {
        private final PowerGroupListener groupListener;
        private OnGroupClickListener onGroupClickListener;
        private int groupBackground;
        private boolean cacheEnable;

        private Builder(PowerGroupListener groupListener) {
            this.groupListener = groupListener;
        }

        public static Builder init(PowerGroupListener listener) {
            return new Builder(listener);
        }

        /**
         * 组头背景色
         */
        public Builder setGroupBackground(int background) {
            groupBackground = background;
            return this;
        }

        /**
         * 是否缓存组 View
         */
        public Builder setCacheEnable(boolean cacheEnable) {
            this.cacheEnable = cacheEnable;
            return this;
        }

        public Builder setOnClickListener(OnGroupClickListener listener) {
            onGroupClickListener = listener;
            return this;
        }

        public PowerfulStickyDecoration build() {
            return new PowerfulStickyDecoration(this);
        }
    }
}
