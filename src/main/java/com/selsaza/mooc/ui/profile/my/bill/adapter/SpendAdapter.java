/*
 * Binds bill entries to spending rows. Each row shows the transaction type text and remark, a
 * month/day time, and the order amount with a leading minus sign. The adapter owns its list and
 * fills it through setData or addData; getData returns that same list, so callers can look items
 * up by position.
 */
package com.selsaza.mooc.ui.profile.my.bill.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseAdapterHelper;
import com.selsaza.mooc.model.BillInfo;
import com.selsaza.mooc.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class SpendAdapter extends RecyclerView.Adapter {

    private Activity activity;
    /**
     * Never null: setData and addData change what it holds but never replace it, so a list taken
     * from getData keeps seeing later updates.
     */
    private List<BillInfo.DataBean> data;
    private final BaseAdapterHelper adapterHelper;

    public SpendAdapter(Activity activity) {
        this.activity = activity;
        data = new ArrayList<>();
        adapterHelper = new BaseAdapterHelper();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bill_spend_data, parent, false));
        // Each new holder is handed to the shared helper, which callers reach through
        // getAdapterHelper to set item click listeners.
        adapterHelper.bindListener(holder);
        return holder;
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

    public BaseAdapterHelper getAdapterHelper() {
        return adapterHelper;
    }

    /**
     * Clears the list, then copies the given items into it; a null argument makes addAll throw.
     * notifyDataSetChanged rebinds every row.
     */
    public void setData(List<BillInfo.DataBean> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows, so 10 rows plus a page of 10 gives 20; duplicate entries
     * are kept.
     */
    public void addData(List<BillInfo.DataBean> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public List<BillInfo.DataBean> getData(){
        return data;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_name;
        private final TextView tv_time;
        private final TextView tv_money;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_money = itemView.findViewById(R.id.tv_money);
        }

        public void setPosition(int pos) {
            activity.getResources();
            BillInfo.DataBean dataBean = data.get(pos);

            tv_name.setText(dataBean.getTransaction_type_text() + " - " + dataBean.getRemark());

            SimpleDateFormat format = new SimpleDateFormat("MM/dd HH:mm");
            // create_time is read as seconds and multiplied by 1000 to get milliseconds, then
            // shown as month/day hour:minute; Long.parseLong throws on non-numeric text.
            String time = TimeUtils.getTime(Long.parseLong(dataBean.getCreate_time()) * 1000L, format);
            tv_time.setText(time);
            // The minus sign is literal text put in front of whatever getOrder_amount returns.
            tv_money.setText("-" + dataBean.getOrder_amount());

        }
    }
}
