/*
 * Attaches itself as a scroll listener to a RecyclerView and asks the caller to load the next page
 * when the list nears its end. Each time scrolling stops, processOnMore compares the last visible
 * position with the item count and calls loadMore once the gap is small enough. On every scroll
 * event, checkFullScreen also starts a load when the isFullScreen test returns false. The
 * isLoadingMore flag blocks repeat requests until the caller reports back through
 * setLoadMoreComplete, and isFinish stops all further loads. OnLoadMoreStateListener receives the
 * enabled flag and the loading or finished state, for example to drive a footer view.
 */
package com.kathline.friendcircle.adapter;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class RecyclerViewHelper extends RecyclerView.OnScrollListener {
    /** 被代理的RecyclerView */
    private RecyclerView mRecyclerView;
    /** 被代理的LayoutManager */
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Supplies the item count that isFullScreen compares against.
     */
    private AdapterWrapper mAdapterWrapper;
    /**
     * Set true when a load starts and cleared only by setLoadMoreComplete, so each loadMore call
     * must be answered by one completion call.
     */
    private boolean isLoadingMore;
    /**
     * Once true, processOnMore and checkFullScreen start no further loads until
     * setLoadMoreComplete(false) clears it.
     */
    private boolean isFinish;
    /**
     * When false, onScrolled does nothing and only the idle-state check in onScrollStateChanged
     * can start a load.
     */
    private boolean isCheckFullScreen = true;

    /**
     * Resolved lazily on the first position lookup and never reset, so replacing the layout
     * manager later keeps the old type.
     */
    protected LAYOUT_MANAGER_TYPE layoutManagerType;
    /**
     * Sized to the span count when first used and reused for every later staggered lookup.
     */
    private int[] lastScrollPositions;
    /**
     * Largest gap between item count and last visible position that still triggers a load.
     */
    protected int ITEM_LEFT_TO_LOAD_MORE = 1;
    private OnLoadMoreStateListener mOnLoadMoreStateListener;
    private OnLoadMoreListener mOnMoreListener;

    public enum LAYOUT_MANAGER_TYPE {
        LINEAR,
        GRID,
        STAGGERED_GRID
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener){
        mOnMoreListener = listener;
    }

    public void setOnLoadMoreStateListener(OnLoadMoreStateListener listener){
        mOnLoadMoreStateListener = listener;
        // Registering a state listener switches load more on straight away.
        if (mOnLoadMoreStateListener != null) mOnLoadMoreStateListener.setLoadMoreEnable(true);
    }

    public RecyclerViewHelper(RecyclerView recyclerView, AdapterWrapper adapterWrapper){
        mRecyclerView = recyclerView;
        mAdapterWrapper = adapterWrapper;
        // Cached once here, so the RecyclerView needs its layout manager before this helper is
        // built; setLoadMoreComplete still reads this cached reference.
        mLayoutManager = recyclerView.getLayoutManager();
        init();
    }

    public void setCheckFullScreen(boolean checkFullScreen){
        isCheckFullScreen = checkFullScreen;
    }

    private void init(){
        mRecyclerView.addOnScrollListener(this);

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        if(!isCheckFullScreen)return;
        // Skips the check while the state listener reports load more as disabled.
        if(mOnLoadMoreStateListener != null && !mOnLoadMoreStateListener.isEnableLoadMore())return;
        // 防止加载两次异常
        if (isLoadingMore) {
            return;
        }
        checkFullScreen(recyclerView);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        // 判断加载更多是否启用(表现形式和是否有view对应，不是判断接口数据)
        if (mOnLoadMoreStateListener != null && !mOnLoadMoreStateListener.isEnableLoadMore()) {
            return;
        }

        if(newState == RecyclerView.SCROLL_STATE_IDLE){
            // 防止加载两次异常
            if(isLoadingMore){
                return;
            }
            processOnMore();
        }
    }

    private void processOnMore(){
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        int last = getLastVisibleItemPosition(layoutManager);
        // A null layout manager gives zero counts here, but getLastVisibleItemPosition has already
        // thrown for it when the type was unresolved.
        int visibleCount = layoutManager != null ? layoutManager.getChildCount() : 0;
        int totalCount = layoutManager != null ? layoutManager.getItemCount() : 0;
        // Despite its name, this is the distance from the item count to the last visible position:
        // with 20 items and position 19 visible, 20 - 19 = 1, which is at most 1, so a load
        // starts; with position 18 the gap is 2 and nothing happens.
        int lastCompletelyVisibleItemPosition = totalCount - last;
        // 当最后一个可见item 距离最后的条目 = ITEM_LEFT_TO_LOAD_MORE 或者可见的 = 总数，并且总数大于可见条目
        boolean hasLoadMore = (lastCompletelyVisibleItemPosition <= ITEM_LEFT_TO_LOAD_MORE
                || lastCompletelyVisibleItemPosition == 0 && totalCount > visibleCount);
        if(hasLoadMore){
            // Flags are set before loadMore so that a listener completing synchronously can clear
            // them again.
            if(!isLoadingMore && !isFinish){
                isLoadingMore = true;
                if(mOnLoadMoreStateListener != null){
                    mOnLoadMoreStateListener.setLoadMoreState(true,false);
                }
                if (mOnMoreListener != null) {
                    mOnMoreListener.loadMore();
                }
            }
        }
    }


    private int getLastVisibleItemPosition(RecyclerView.LayoutManager layoutManager) {
        int last = -1;
        if(layoutManagerType == null){
            // GridLayoutManager is tested before LinearLayoutManager because it extends it.
            if (layoutManager instanceof GridLayoutManager) {
                layoutManagerType = LAYOUT_MANAGER_TYPE.GRID;
            } else if (layoutManager instanceof LinearLayoutManager) {
                layoutManagerType = LAYOUT_MANAGER_TYPE.LINEAR;
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                layoutManagerType = LAYOUT_MANAGER_TYPE.STAGGERED_GRID;
            } else {
                // Any other layout manager fails on the first lookup.
                throw new RuntimeException(
                        "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
            }
        }

        switch (layoutManagerType) {
            case LINEAR:
                last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                break;
            case GRID:
                last = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                break;
            case STAGGERED_GRID:
                last = caseStaggeredGrid(layoutManager);
                break;
        }
        return last;
    }

    private int caseStaggeredGrid(RecyclerView.LayoutManager layoutManager) {
        StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
        if (lastScrollPositions == null) {
            lastScrollPositions = new int[staggeredGridLayoutManager.getSpanCount()];
        }

        staggeredGridLayoutManager.findLastVisibleItemPositions(lastScrollPositions);
        // In a staggered grid, the furthest visible position across all spans counts as the last
        // one.
        return findMax(lastScrollPositions);
    }

    private int findMax(int[] lastPositions) {
        // An empty array returns Integer.MIN_VALUE.
        int max = Integer.MIN_VALUE;
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * 启用禁用加载更多
     */
    public void setLoadMoreEnable(boolean enable){
        if(mOnLoadMoreStateListener != null){
            mOnLoadMoreStateListener.setLoadMoreEnable(enable);
        }
    }

    public void setLoadMoreComplete(boolean finish){
        // Clears the guard first so that a follow-up load can start below.
        isLoadingMore = false;
        isFinish = finish;
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        int last = getLastVisibleItemPosition(layoutManager);
        int totalCount = mLayoutManager.getItemCount();
        // Example: with 21 items and position 19 as the last visible one, this branch measures the
        // empty space under that item.
        if(!finish && last == totalCount -2){
            int firstCompletelyVisibleItemPosition = ((LinearLayoutManager) mLayoutManager).findFirstCompletelyVisibleItemPosition();
            View view = mLayoutManager.findViewByPosition(last);
            if(view == null)return;
            // Space between the bottom of the last visible item and the list's bottom padding
            // edge; positive means the item ends above that edge.
            int recyclerViewVisibleHeight = mRecyclerView.getHeight() - mRecyclerView.getPaddingBottom() - view.getBottom();
            if(recyclerViewVisibleHeight > 0){
                // A negative dy scrolls toward the start by that space, skipped when the first
                // item is already fully visible.
                if(firstCompletelyVisibleItemPosition != 0)mRecyclerView.smoothScrollBy(0, -recyclerViewVisibleHeight);
            }
        }else if(!finish && last == totalCount -1){
            // The final item is visible, so the next load starts at once and the idle state is not
            // reported.
            isLoadingMore = true;
            if(mOnLoadMoreStateListener != null){
                mOnLoadMoreStateListener.setLoadMoreState(true,finish);
            }
            if (mOnMoreListener != null) {
                mOnMoreListener.loadMore();
            }
            return;
        }
        // Reached after the second-to-last branch or when no branch matched.
        if(mOnLoadMoreStateListener != null){
            mOnLoadMoreStateListener.setLoadMoreState(false,finish);
        }
    }

    private void checkFullScreen(RecyclerView recyclerView){
        if (recyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }

        // 不需要加载更多了
        if(isFinish)return;

        // Loads immediately when isFullScreen returns false, without waiting for the scroll to go
        // idle.
        if(!isFullScreen(layoutManager)){
            // 启用加载更多
            if(mOnLoadMoreStateListener != null){
                mOnLoadMoreStateListener.setLoadMoreEnable(true);
            }
            isLoadingMore = true;
            if(mOnLoadMoreStateListener != null){
                mOnLoadMoreStateListener.setLoadMoreState(true,false);
            }
            if (mOnMoreListener != null) {
                mOnMoreListener.loadMore();
            }
        }

    }

    private boolean isFullScreen(RecyclerView.LayoutManager layoutManager){
        if (layoutManager instanceof LinearLayoutManager) {
            // Also covers GridLayoutManager, which is a LinearLayoutManager subclass. Returns true
            // unless the last completely visible position is exactly the final adapter item.
            if(((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition() + 1 != mAdapterWrapper.getItemCount())
                return true;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // 这里仅判断最后一个条目。
            StaggeredGridLayoutManager staggeredGridLayoutManager = ((StaggeredGridLayoutManager) layoutManager);
            int[] lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
            staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(lastPositions);
            // Only the largest completely visible position across the spans is compared with the
            // adapter count.
            if (getTheBiggestNumber(lastPositions) + 1 != mAdapterWrapper.getItemCount()) {
                return true;
            }
        }
        return false;
    }
    private int getTheBiggestNumber(int[] numbers) {
        // Returns -1 for a null or empty array, or when all values are -1.
        int tmp = -1;
        if (numbers == null || numbers.length == 0) {
            return tmp;
        }
        for (int num : numbers) {
            if (num > tmp) {
                tmp = num;
            }
        }
        return tmp;
    }


    /**
     * Called when a page should be fetched; the caller must then call setLoadMoreComplete.
     */
    public interface OnLoadMoreListener{
        void loadMore();
    }

    public interface OnLoadMoreStateListener{
        boolean isEnableLoadMore();

        void setLoadMoreEnable(boolean enable);

        /**
         * The first argument tells whether a load is in progress; the second passes on the
         * finished flag.
         */
        void setLoadMoreState(boolean state, boolean finish);
    }


}
