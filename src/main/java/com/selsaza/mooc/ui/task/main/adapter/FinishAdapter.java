/*
 * Shows finished tasks in a RecyclerView, each row with its title, a normal or overdue finish
 * badge and the finish time, and reports row clicks with position and item. The adapter keeps its
 * own list: setData replaces its contents, addData appends, and both redraw every row.
 */
package com.selsaza.mooc.ui.task.main.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsaza.mooc.R;
import com.selsaza.mooc.model.TaskTodoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 已完成任务列表：点击一行看详情
 */
public class FinishAdapter extends RecyclerView.Adapter {

    /**
     * The adapter's own list; setData and addData copy elements into it instead of keeping the
     * caller's list.
     */
    private List<TaskTodoInfo.DataBean> data;

    /**
     * Used only to format the finish-time string.
     */
    private Activity activity;

    private OnClickListener onClickListener;

    public FinishAdapter(Activity activity) {
        this.activity = activity;
        this.data = new ArrayList<>();
    }

    public interface OnClickListener {
        void onClick(int pos, TaskTodoInfo.DataBean item);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_finish_data, parent, false));
        // One listener per holder reads the position at click time, so a recycled holder reports
        // the row it currently shows; NO_POSITION, when the holder is not tied to an adapter item,
        // is ignored.
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (onClickListener != null && position != RecyclerView.NO_POSITION) {
                onClickListener.onClick(position, data.get(position));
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
     * The list passed in must not be null, since addAll throws on null.
     */
    public void setData(List<TaskTodoInfo.DataBean> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * New rows go after the existing ones; notifyDataSetChanged rebinds all rows, not just the
     * added range.
     */
    public void addData(List<TaskTodoInfo.DataBean> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_title;
        private final TextView tv_finish;
        private final TextView tv_overdue_finish;
        private final TextView tv_finish_time;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_finish = itemView.findViewById(R.id.tv_finish);
            tv_overdue_finish = itemView.findViewById(R.id.tv_overdue_finish);
            tv_finish_time = itemView.findViewById(R.id.tv_finish_time);
        }

        public void setPosition(int position) {
            TaskTodoInfo.DataBean item = data.get(position);
            tv_title.setText(item.getName());
            // 2：超时完成
            boolean overdue = "2".equals(item.getStatus());
            // Both badges are set on every bind because a recycled holder may still show the other
            // state; any status other than "2", null included, shows the normal badge.
            tv_finish.setVisibility(overdue ? View.GONE : View.VISIBLE);
            tv_overdue_finish.setVisibility(overdue ? View.VISIBLE : View.GONE);
            // The finish time text is inserted into the str_task_finish_time format string as its
            // argument.
            tv_finish_time.setText(activity.getString(R.string.str_task_finish_time, item.getReally_time_text()));
        }
    }
}
