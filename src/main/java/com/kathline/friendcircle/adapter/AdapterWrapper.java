/*
 * Wraps another RecyclerView adapter so that a list of header Views comes before its rows and a
 * list of footer Views comes after them. Outer positions run as headers, then inner rows, then
 * footers, and every notification from the inner adapter is shifted by the current header count
 * before it is passed on. Header and footer Views get negative view types from a lookup list,
 * which keeps them apart from the inner types. The layout and recycling callbacks go to the inner
 * adapter only for its own rows. Headers and footers are stretched across a full row in grid and
 * staggered layouts.
 */
package com.kathline.friendcircle.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 包一层 RecyclerView.Adapter，在内层条目前后加头部、尾部 View（如加载更多）。
 * 位置 = 头部数 + 内层位置；内层 adapter 的数据变化按这个偏移转发。
 * 头部、尾部在网格里占满一行。
 */
public class AdapterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** 头尾 View 的 viewType 从这里起，内层的 viewType 都不小于 0，不会撞上 */
    private static final int TYPE_VIEW_BASE = Integer.MIN_VALUE;

    /**
     * Held for the wrapper's whole life; the constructor registers the observer on it, so its own
     * notify calls reach the RecyclerView through the wrapper.
     */
    private final RecyclerView.Adapter mInnerAdapter;
    /**
     * List order is display order: the first added header sits at position 0.
     */
    private final List<View> mHeaderViews = new ArrayList<>();
    private final List<View> mFooterViews = new ArrayList<>();
    /** 出现过的头尾 View，下标 + TYPE_VIEW_BASE 即其 viewType；同一个 View 重新加入时沿用原 viewType */
    private final List<View> mTypeViews = new ArrayList<>();

    public AdapterWrapper(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
        // Each inner range is moved down by the header count read at the time of the event. For
        // example, with 2 headers an insert at inner position 3 becomes an insert at outer
        // position 5.
        mInnerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(getHeadersCount() + positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(getHeadersCount() + positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(getHeadersCount() + positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(getHeadersCount() + positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // Moves are passed on one item at a time. For example, 3 items moved from 1 to 4
                // with 2 headers become the moves 3→6, 4→7 and 5→8.
                for (int i = 0; i < itemCount; i++) {
                    notifyItemMoved(getHeadersCount() + fromPosition + i, getHeadersCount() + toPosition + i);
                }
            }
        });
    }

    /**
     * A View already in the list is ignored. Otherwise the whole list is refreshed, because every
     * inner and footer position moves by one.
     */
    public void addHeaderView(View view) {
        if (!mHeaderViews.contains(view)) {
            mHeaderViews.add(view);
            notifyDataSetChanged();
        }
    }

    public void removeHeaderView(View view) {
        if (mHeaderViews.remove(view)) {
            notifyDataSetChanged();
        }
    }

    public void addFooterView(View view) {
        if (!mFooterViews.contains(view)) {
            mFooterViews.add(view);
            notifyDataSetChanged();
        }
    }

    public int getHeadersCount() {
        return mHeaderViews.size();
    }

    /**
     * Example with 2 headers, 5 inner rows and 1 footer: positions 0–1 are headers, 2–6 are inner
     * rows and 7 is the footer.
     */
    private boolean isHeaderOrFooter(int position) {
        return position < getHeadersCount() || position >= getHeadersCount() + mInnerAdapter.getItemCount();
    }

    private View headerOrFooterAt(int position) {
        if (position < getHeadersCount()) {
            return mHeaderViews.get(position);
        }
        // In the same example, position 7 maps to footer index 7 − 2 − 5 = 0.
        return mFooterViews.get(position - getHeadersCount() - mInnerAdapter.getItemCount());
    }

    @Override
    public int getItemCount() {
        return getHeadersCount() + mInnerAdapter.getItemCount() + mFooterViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderOrFooter(position)) {
            View view = headerOrFooterAt(position);
            // The lookup compares by View equality, so a View that was removed and added again
            // gets back its first view type, and each new View takes the next slot.
            int index = mTypeViews.indexOf(view);
            if (index < 0) {
                mTypeViews.add(view);
                index = mTypeViews.size() - 1;
            }
            // The first View ever seen gets Integer.MIN_VALUE, the next gets MIN_VALUE + 1, and so
            // on.
            return TYPE_VIEW_BASE + index;
        }
        // Inner rows keep the inner adapter's own view type, read at the inner position.
        return mInnerAdapter.getItemViewType(position - getHeadersCount());
    }

    @Override
    public long getItemId(int position) {
        if (isHeaderOrFooter(position)) {
            // Headers and footers report no stable id.
            return RecyclerView.NO_ID;
        }
        return mInnerAdapter.getItemId(position - getHeadersCount());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType − MIN_VALUE cannot overflow for a negative viewType; it gives 0 for MIN_VALUE
        // and up to Integer.MAX_VALUE for −1. An inner negative type such as −1 therefore falls
        // outside the lookup list and goes to the inner adapter.
        if (viewType < 0 && viewType - TYPE_VIEW_BASE < mTypeViews.size()) {
            View view = mTypeViews.get(viewType - TYPE_VIEW_BASE);
            // The holder wraps the stored View itself and has nothing to bind, so each header or
            // footer View is shown through this one instance.
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header and footer holders are left as they are; only inner rows are bound, at their
        // inner position.
        if (!isHeaderOrFooter(position)) {
            mInnerAdapter.onBindViewHolder(holder, position - getHeadersCount());
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (!isHeaderOrFooter(position)) {
            mInnerAdapter.onBindViewHolder(holder, position - getHeadersCount(), payloads);
        }
    }

    private boolean isInnerHolder(RecyclerView.ViewHolder holder) {
        int viewType = holder.getItemViewType();
        // This uses the same range test as onCreateViewHolder, so a holder counts as the wrapper's
        // own exactly when its type came from the lookup list.
        return !(viewType < 0 && viewType - TYPE_VIEW_BASE < mTypeViews.size());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (isInnerHolder(holder)) {
            mInnerAdapter.onViewRecycled(holder);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean onFailedToRecycleView(@NonNull RecyclerView.ViewHolder holder) {
        if (isInnerHolder(holder)) {
            return mInnerAdapter.onFailedToRecycleView(holder);
        }
        // Returning false for header and footer holders tells RecyclerView not to recycle them.
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (isInnerHolder(holder)) {
            mInnerAdapter.onViewAttachedToWindow(holder);
            return;
        }
        // In a staggered grid, header and footer items take every span so they fill the whole
        // width.
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (isInnerHolder(holder)) {
            mInnerAdapter.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        mInnerAdapter.onAttachedToRecyclerView(recyclerView);
        // The wrapper only sees the layout manager that is set when the adapter is attached. A
        // grid lookup set afterwards replaces this wrapper's lookup.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // The lookup in place before attachment is captured here and asked for the span sizes
            // of every other position.
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isHeaderOrFooter(position)) {
                        // Headers and footers take the full span count, so each fills its own row.
                        return gridLayoutManager.getSpanCount();
                    }
                    // Other positions keep the span size from the captured lookup, or 1 when there
                    // is none.
                    return spanSizeLookup != null ? spanSizeLookup.getSpanSize(position) : 1;
                }
            });
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        mInnerAdapter.onDetachedFromRecyclerView(recyclerView);
    }
}
