/*
 * Adapter for the overdue task list shown by OverdueTaskFragment, which calls setData after a pull
 * refresh and addData for each non-empty appended page. It owns its list, and both methods end
 * with a full notifyDataSetChanged. Binding goes through each holder's setPosition, which reads
 * the item at that index and fills title, time range, used time and creation time. Status "2"
 * shows the overdue marker and hides the normal one, any other status the reverse; unlike
 * FinishTaskAdapter no text colours change. formatSeconds turns the used time, multiplied by 60,
 * into day, hour, minute and second text.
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

public class OverdueTaskAdapter extends RecyclerView.Adapter {

    /**
     * Filled only by copying in setData and addData; getData hands out this same list, so edits to
     * it bypass the notify calls.
     */
    private List<TaskFinishInfo.DataBean.ListBean> data;

    private Activity activity;

    private BaseAdapterHelper adapterHelper;

    public OverdueTaskAdapter(Activity activity) {
        this.activity = activity;
        this.data = new ArrayList<>();
        this.adapterHelper = new BaseAdapterHelper();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_add_up_finish_data, parent, false));
        // Attached once per created holder, so recycled holders keep the same listener.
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
     * Clears before copying, so after a pull refresh only the first page is shown.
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
        private final TextView tv_finish_time;
        private final TextView tv_create_time;
        private int position;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_finish = itemView.findViewById(R.id.tv_finish);
            tv_overdue_finish = itemView.findViewById(R.id.tv_overdue_finish);
            tv_start_end_time = itemView.findViewById(R.id.tv_start_end_time);
            tv_finish_time = itemView.findViewById(R.id.tv_finish_time);
            tv_create_time = itemView.findViewById(R.id.tv_create_time);
        }

        public void setPosition(int position) {
            Resources resources = activity.getResources();

            this.position = position;
            TaskFinishInfo.DataBean.ListBean listBean = data.get(position);
            tv_title.setText(listBean.getName());
            // Both branches set both markers, so a recycled holder never shows the previous item's
            // marker.
            if(listBean.getStatus().equals("2")){
                tv_finish.setVisibility(View.GONE);
                tv_overdue_finish.setVisibility(View.VISIBLE);
            }else {
                tv_finish.setVisibility(View.VISIBLE);
                tv_overdue_finish.setVisibility(View.GONE);
            }
            tv_finish_time.setText(formatSeconds(listBean.getUse_time()*60));
            // Shows the start text and the really-time text joined by " ~ ".
            tv_start_end_time.setText(String.format("%s ~ %s", listBean.getStart_time_text(), listBean.getReally_time_text()));
            tv_finish_time.setText(formatSeconds(listBean.getUse_time()*60));
            tv_create_time.setText(listBean.getCreate_time_text());
        }
    }

    /**
     * 0 or less gives "0秒"; otherwise fields are zero-padded to two digits, e.g. 3700 seconds is
     * under 86400 and gives "01时01分40秒".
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
