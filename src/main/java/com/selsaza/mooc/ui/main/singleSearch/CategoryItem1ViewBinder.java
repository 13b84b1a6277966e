/*
 * Binds a Category header row that shows only its desc text. The title, tv_1 and tv_more views of
 * item_category are hidden once, when each holder is built. Every new holder is passed to a single
 * BaseAdapterHelper owned by this binder. Callers reach that helper through getAdapterHelper to
 * set clickable child ids and a child-click listener, and those settings then apply to these rows.
 */
package com.selsaza.mooc.ui.main.singleSearch;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseAdapterHelper;
import com.selsaza.mooc.ui.main.search.viewHolder.Category;

import me.drakeet.multitype.ItemViewBinder;

public class CategoryItem1ViewBinder extends ItemViewBinder<Category, CategoryItem1ViewBinder.ViewHolder> {

    private BaseAdapterHelper adapterHelper = new BaseAdapterHelper();

    @NonNull
    @Override
    protected CategoryItem1ViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater,
                                                                    @NonNull ViewGroup viewGroup) {
        CategoryItem1ViewBinder.ViewHolder holder = new CategoryItem1ViewBinder.ViewHolder(layoutInflater.inflate
                (R.layout.item_category, viewGroup, false));
        // Hooked up at creation rather than in onBindViewHolder, so each holder is registered once
        // and not again on every rebind.
        adapterHelper.bindListener(holder);
        return holder;
    }

    @Override
    protected void onBindViewHolder(@NonNull CategoryItem1ViewBinder.ViewHolder holder, @NonNull Category category) {
        // Only the description changes per item; the rest of the header is fixed.
        holder.title_desc.setText(category.desc);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView title;
        final TextView title_desc;
        final TextView tv_1;
        final TextView tv_more;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            title_desc = itemView.findViewById(R.id.title_desc);
            tv_1 = itemView.findViewById(R.id.tv_1);
            tv_more = itemView.findViewById(R.id.tv_more);
            // Hidden at construction and never shown again by this binder, so recycled holders
            // keep the same layout.
            title.setVisibility(View.GONE);
            tv_1.setVisibility(View.GONE);
            tv_more.setVisibility(View.GONE);
        }
    }

    public BaseAdapterHelper getAdapterHelper() {
        return adapterHelper;
    }
}
