/*
 * Binds Category items into item_category rows, writing the title, a fixed " - " separator and the
 * description. Each new holder is handed once to a BaseAdapterHelper at creation, and
 * getAdapterHelper returns that same instance.
 */
package com.selsaza.mooc.ui.main.search.viewHolder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseAdapterHelper;

import me.drakeet.multitype.ItemViewBinder;

public class CategoryItemViewBinder extends ItemViewBinder<Category, CategoryItemViewBinder.ViewHolder> {
    /**
     * A single helper serves every holder this binder creates.
     */
    private BaseAdapterHelper adapterHelper = new BaseAdapterHelper();

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_category, parent, false);
        ViewHolder holder = new ViewHolder(root);
        // Registration happens at creation, not in onBindViewHolder, so each holder is registered
        // once however often it is rebound.
        adapterHelper.bindListener(holder);
        return holder;
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, Category category) {
        holder.title.setText(category.title);
        // The separator is a constant and does not depend on the bound category.
        holder.tv_1.setText(" - ");
        holder.title_desc.setText(category.desc);
    }

    /**
     * Gives callers the same helper instance that the holders were registered with.
     */
    public BaseAdapterHelper getAdapterHelper() {
        return adapterHelper;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        final TextView title_desc;
        final TextView tv_1;
        final TextView tv_more;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            title_desc = itemView.findViewById(R.id.title_desc);
            tv_1 = itemView.findViewById(R.id.tv_1);
            tv_more = itemView.findViewById(R.id.tv_more);
        }
    }
}
