/*
 * Shows the to-do task list in a RecyclerView and reports taps back to the screen that owns it.
 * The adapter keeps its own list, which setData replaces and addData extends, and each ViewHolder
 * reads its row from that list when it is bound. Click handlers are attached once per holder when
 * it is created. At tap time they look up the holder's current position and pass that row's item
 * to the listener set for the whole row or the one set for the check image.
 */
package com.selsaza.mooc.ui.task.main.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsaza.mooc.R;
import com.selsaza.mooc.model.TaskTodoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 待办任务列表：点击一行看详情，点击勾选框完成任务
 */
public class TodoAdapter extends RecyclerView.Adapter {

    /**
     * Rows shown. The adapter copies items into this list and never hands it out, so changes to a
     * caller's list do not reach it.
     */
    private List<TaskTodoInfo.DataBean> data;

    /**
     * Used only to format the plan-time string resource.
     */
    private Activity activity;

    /**
     * Row tap listener; while it is null, row taps are ignored.
     */
    private OnClickListener onClickListener;

    /**
     * Check image tap listener; while it is null, the tap does nothing.
     */
    private OnChildClickListener onChildClickListener;

    public TodoAdapter(Activity activity) {
        this.activity = activity;
        this.data = new ArrayList<>();
    }

    public interface OnClickListener {
        void onClick(int position, TaskTodoInfo.DataBean item);
    }

    public interface OnChildClickListener {
        void onClick(int position, TaskTodoInfo.DataBean item);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnChildClickListener(OnChildClickListener onChildClickListener) {
        this.onChildClickListener = onChildClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_todo_data, parent, false));
        // Position is read when the tap happens, not when the holder is made, because a recycled
        // holder shows different rows over time. NO_POSITION occurs while the row is being removed
        // or the list is being rebuilt.
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (onClickListener != null && position != RecyclerView.NO_POSITION) {
                onClickListener.onClick(position, data.get(position));
            }
        });
        holder.img_check.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (onChildClickListener != null && position != RecyclerView.NO_POSITION) {
                onChildClickListener.onClick(position, data.get(position));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).setPosition(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Copies the given items into the adapter's own list, so the argument must not be null. A full
     * refresh follows because rows may differ anywhere.
     */
    public void setData(List<TaskTodoInfo.DataBean> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Appends after the current rows, for example a next page, then refreshes the whole list.
     */
    public void addData(List<TaskTodoInfo.DataBean> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView img_check;
        private final TextView tv_title;
        private final TextView tv_plan_time;
        private final TextView tv_over_time;

        public ViewHolder(View itemView) {
            super(itemView);
            img_check = itemView.findViewById(R.id.img_check);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_plan_time = itemView.findViewById(R.id.tv_plan_time);
            tv_over_time = itemView.findViewById(R.id.tv_over_time);
        }

        /**
         * Fills the row from data at the bound position. The overdue label is set to GONE for
         * every other status, so a recycled row does not keep it.
         */
        public void setPosition(int position) {
            TaskTodoInfo.DataBean item = data.get(position);
            tv_title.setText(item.getName());
            tv_plan_time.setText(activity.getString(R.string.str_task_plan_time, item.getPlan_time_text()));
            // 77：已超过计划时间仍未完成
            tv_over_time.setVisibility("77".equals(item.getStatus()) ? View.VISIBLE : View.GONE);
        }
    }
}
