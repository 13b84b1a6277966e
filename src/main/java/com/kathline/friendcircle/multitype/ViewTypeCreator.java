/*
 * Defines one row type of a multi-type list: match decides whether an item belongs to it, and the
 * two final methods are the entry points the adapter calls to create and bind its holders.
 */
package com.kathline.friendcircle.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 多类型列表中一种条目的创建与绑定；match 判断某条数据是否由它显示
 */
public abstract class ViewTypeCreator<T, VH extends RecyclerView.ViewHolder> {

    protected abstract VH onCreateViewHolder(LayoutInflater inflater, ViewGroup parent);

    protected abstract void onBindViewHolder(VH holder, int position, T item);

    public abstract boolean match(T item);

    public final VH createViewHolder(ViewGroup parent) {
        // The inflater comes from the parent's context, so inflated rows use the list's theme.
        return onCreateViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @SuppressWarnings("unchecked")
    public final void bindViewHolder(RecyclerView.ViewHolder holder, int position, Object item) {
        // Both casts are unchecked, so a holder or item of the wrong type fails only inside the
        // subclass's bind.
        onBindViewHolder((VH) holder, position, (T) item);
    }
}
