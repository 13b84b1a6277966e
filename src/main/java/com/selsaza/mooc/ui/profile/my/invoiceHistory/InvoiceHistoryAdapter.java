/*
 * Holds the invoice rows in one list it owns and binds each row's time, status and amount into
 * item_invoice_history_data. The activity can replace or extend that list. Click handling lives in
 * a BaseAdapterHelper that is attached to every holder as it is created.
 */
package com.selsaza.mooc.ui.profile.my.invoiceHistory;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseAdapterHelper;
import com.selsaza.mooc.model.InvoiceHistory;

import java.util.ArrayList;
import java.util.List;

public class InvoiceHistoryAdapter extends RecyclerView.Adapter {
    /**
     * One helper shared by all holders; the activity registers its item click listener on it
     * through getAdapterHelper.
     */
    private final BaseAdapterHelper adapterHelper;
    private Activity activity;
    private List<InvoiceHistory.DataBean> data;


    public InvoiceHistoryAdapter(Activity activity) {
        this.activity = activity;
        this.data = new ArrayList<>();
        adapterHelper = new BaseAdapterHelper();
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ViewHolder itemView = new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_invoice_history_data,
                viewGroup, false));
        adapterHelper.bindListener(itemView);//此条语句不要遗漏
        return itemView;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((ViewHolder) viewHolder).setPosition(position);
    }

    public int getItemCount() {
        return this.data.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tv_time;
        private final TextView tv_status;
        private final TextView tv_money;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            tv_money = (TextView) itemView.findViewById(R.id.tv_money);
        }

        public void setPosition(int position) {
            InvoiceHistory.DataBean dataBean = data.get(position);
            tv_time.setText(dataBean.getCreate_time_text());
            tv_status.setText(dataBean.getStatus_text());
            // Concatenating with an empty string turns the amount into its string form for the
            // TextView.
            tv_money.setText(""+dataBean.getInvoice_amount());
        }
    }

    public BaseAdapterHelper getAdapterHelper() {
        return this.adapterHelper;
    }

    public void setData(List<InvoiceHistory.DataBean> data) {
        // The list is cleared and refilled in place rather than swapped, so a reference returned
        // earlier by getData stays current. An empty input empties the adapter.
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(List<InvoiceHistory.DataBean> data) {
        // notifyDataSetChanged redraws every row, though only the appended rows are new.
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public List<InvoiceHistory.DataBean> getData() {
        // Returns the live list, not a copy. The activity's click handler indexes it by position.
        return data;
    }
}
