/*
 * Shows a list of names, each with a checkbox icon, and tracks a multi-selection by row position.
 * A tap toggles that row's position in selectPosition and redraws the row. setData replaces the
 * rows and clears the selection. The two getters return the selection sorted into list order, as
 * positions or as names.
 */
package com.selsaza.mooc.ui.auth;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsaza.mooc.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 学科多选列表，点击一行切换选中状态
 */
public class SubjectAdapter extends RecyclerView.Adapter<SubjectAdapter.ViewHolder> {

    private final List<String> data = new ArrayList<>();
    private final List<Integer> selectPosition = new ArrayList<>();

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subject_check, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tvName.setText(data.get(position));
        holder.imgCheck.setImageResource(selectPosition.contains(position) ? R.mipmap.img_checkbox_yes : R.mipmap.img_checkbox_no);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's current position at click time, because the position bound
                // earlier can be stale after rows shift.
                int index = holder.getAdapterPosition();
                if (selectPosition.contains(index)) {
                    // Integer.valueOf makes this call remove(Object). With selectPosition [5, 2],
                    // tapping row 2 removes the value 2 and leaves [5], whereas remove(2) would
                    // treat 2 as an index and throw.
                    selectPosition.remove(Integer.valueOf(index));
                } else {
                    selectPosition.add(index);
                }
                notifyItemChanged(index);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setData(List<String> list) {
        data.clear();
        data.addAll(list);
        // Old positions would point at different names in the new list, so the selection is
        // dropped.
        selectPosition.clear();
        notifyDataSetChanged();
    }

    /**
     * 选中的位置，按列表顺序
     */
    public List<Integer> getSelectPosition() {
        // Sorts a copy: taps on rows 4, 1 and 3 are stored as [4, 1, 3] and returned as [1, 3, 4],
        // while the stored order stays unchanged.
        List<Integer> positions = new ArrayList<>(selectPosition);
        Collections.sort(positions);
        return positions;
    }

    /**
     * 选中的名称，按列表顺序
     */
    public List<String> getSelectItems() {
        List<String> items = new ArrayList<>();
        for (int position : getSelectPosition()) {
            items.add(data.get(position));
        }
        return items;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final ImageView imgCheck;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            imgCheck = itemView.findViewById(R.id.img_check);
        }
    }
}
