/*
 * Stores three optional listeners and a list of child view ids, and bindListener attaches
 * item-click, long-click and child-click handlers to a ViewHolder. Each handler reads the holder's
 * adapter position when the click happens and does nothing if it is NO_POSITION. Listeners can be
 * set before or after bindListener, because the lambdas read the fields on every click. Child ids
 * must be added before bindListener runs, because the lookup loop runs once per holder.
 */
package com.selsaza.mooc.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 适配器的点击事件帮助类
 */
public class BaseAdapterHelper {

    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    /**
     * Starts empty, so bindListener attaches no child handlers until ids are added.
     */
    private int[] childClickViewIds = new int[0];

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemChildClickListener {
        void onClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener onItemChildClickListener) {
        this.onItemChildClickListener = onItemChildClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public void addChildClickViewIds(int... viewIds) {
        // Replaces any ids given earlier instead of adding to them, so all child ids must be
        // passed in one call.
        childClickViewIds = viewIds;
    }

    /**
     * 在 onCreateViewHolder 中调用，点击时取 holder 当前的位置
     */
    public void bindListener(RecyclerView.ViewHolder holder) {
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time rather than captured at bind time, so an item
            // that has moved since binding reports its current index.
            if (onItemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        // Returns false when there is no listener or no valid position, so the long press is not
        // consumed. Otherwise the listener's return value decides whether it is consumed.
        holder.itemView.setOnLongClickListener(v -> onItemLongClickListener != null
                && holder.getAdapterPosition() != RecyclerView.NO_POSITION
                && onItemLongClickListener.onItemLongClick(v, holder.getAdapterPosition()));
        // Ids that are not found in this item's layout are skipped instead of failing.
        for (int id : childClickViewIds) {
            View child = holder.itemView.findViewById(id);
            if (child != null) {
                child.setOnClickListener(v -> {
                    if (onItemChildClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onItemChildClickListener.onClick(v, holder.getAdapterPosition());
                    }
                });
            }
        }
    }
}
