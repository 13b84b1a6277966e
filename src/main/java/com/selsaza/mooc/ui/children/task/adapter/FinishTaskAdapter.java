/*
 * Adapter for a list of finished task items that it owns: setData replaces the list and addData
 * appends to it, each followed by a full notifyDataSetChanged. Each ViewHolder is bound through
 * setPosition, which reads the item at that index and fills the title, time range, creation time
 * and used time. Status "2" shows the overdue marker and colours the time label and value with
 * color_FF3B30, any other status shows the normal marker with color_357CFF. The used time is
 * multiplied by 60 and turned into text by formatSeconds.
 */
package com.selsaza.mooc.ui.children.task.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseAdapterHelper;
import com.selsaza.mooc.model.TaskFinishInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FinishTaskAdapter extends RecyclerView.Adapter {

    /**
     * Owned by the adapter; setData and addData copy into it, so later changes to a caller's list
     * are not seen.
     */
    private List<TaskFinishInfo.DataBean.ListBean> data;

    private Activity activity;

    private BaseAdapterHelper adapterHelper;

    public FinishTaskAdapter(Activity activity) {
        this.activity = activity;
        this.data = new ArrayList<>();
        this.adapterHelper = new BaseAdapterHelper();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_add_up_finish_data, parent, false));
        // The helper's listener is attached once per holder at creation, not on every bind.
        adapterHelper.bindListener(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.setPosition(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Clears before copying, so the result holds exactly the given items; a null list throws from
     * addAll.
     */
    public void setData(List<TaskFinishInfo.DataBean.ListBean> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(List<TaskFinishInfo.DataBean.ListBean> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public List<TaskFinishInfo.DataBean.ListBean> getData() {
        return data;
    }

    public BaseAdapterHelper getAdapterHelper() {
        return adapterHelper;
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_title;
        private final TextView tv_finish;
        private final TextView tv_overdue_finish;
        private final TextView tv_start_end_time;
        private final TextView tv_finish_time_desc;
        private final TextView tv_finish_time;
        private final TextView tv_create_time;
        private int position;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_finish = itemView.findViewById(R.id.tv_finish);
            tv_overdue_finish = itemView.findViewById(R.id.tv_overdue_finish);
            tv_start_end_time = itemView.findViewById(R.id.tv_start_end_time);
            tv_finish_time_desc = itemView.findViewById(R.id.tv_finish_time_desc);
            tv_finish_time = itemView.findViewById(R.id.tv_finish_time);
            tv_create_time = itemView.findViewById(R.id.tv_create_time);
        }

        public void setPosition(int position) {
            Resources resources = activity.getResources();
            this.position = position;
            TaskFinishInfo.DataBean.ListBean listBean = data.get(position);
            tv_title.setText(listBean.getName());

            // Both branches set every visibility and colour because holders are recycled, and a
            // row would otherwise keep the previous item's look.
            if(listBean.getStatus().equals("2")){
                tv_finish.setVisibility(View.GONE);
                tv_overdue_finish.setVisibility(View.VISIBLE);
                tv_finish_time_desc.setTextColor(activity.getResources().getColor(R.color.color_FF3B30));
                tv_finish_time.setTextColor(activity.getResources().getColor(R.color.color_FF3B30));
            }else {
                tv_finish.setVisibility(View.VISIBLE);
                tv_overdue_finish.setVisibility(View.GONE);
                tv_finish_time_desc.setTextColor(activity.getResources().getColor(R.color.color_357CFF));
                tv_finish_time.setTextColor(activity.getResources().getColor(R.color.color_357CFF));

            }
            tv_start_end_time.setText(String.format("%s ~ %s", listBean.getStart_time_text(), listBean.getReally_time_text()));
            // use_time is multiplied by 60 before formatting, e.g. 90 becomes 5400 seconds and
            // shows "01时30分00秒".
            tv_finish_time.setText(formatSeconds(listBean.getUse_time()*60));
            tv_create_time.setText(listBean.getCreate_time_text());
        }
    }

    /**
     * Picks the largest unit that fits: 0 or less gives "0秒", 5 gives "05秒", 90061 gives
     * 90061/86400=1 day, 3661 left gives 1 hour, 61 left gives 1 minute and 1 second, so
     * "01天01时01分01秒".
     */
    private String formatSeconds(int second) {
        if(second<=0){
            return "0秒";
        }else if(second<60){
            return String.format(Locale.getDefault(), "%02d秒", second % 60);
        }else if(second<3600){
            return String.format(Locale.getDefault(), "%02d分%02d秒", second / 60, second % 60);
        }else if(second<24*3600){
            return String.format(Locale.getDefault(), "%02d时%02d分%02d秒", second / 3600, second % 3600 / 60, second % 60);
        }else{
            return String.format(Locale.getDefault(), "%02d天%02d时%02d分%02d秒", second / (24 * 3600), second % (24 * 3600) / 3600, second % 3600 / 60, second % 60);
        }
    }
}
