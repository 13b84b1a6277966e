/*
 * Lists complaint reasons in a RecyclerView, with one LineWidgetView row per entry showing its
 * name. A tap reports that row's position and entry to the single registered listener. The adapter
 * keeps its own list: setData replaces the contents, addData appends to them, and both redraw
 * every row.
 */
package com.selsaza.mooc.ui.contact.complaint;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsaza.mooc.R;
import com.selsaza.mooc.model.config.Complaint;
import com.selsaza.mooc.widgets.LineWidgetView;

import java.util.ArrayList;
import java.util.List;

public class ComplaintAdapter extends RecyclerView.Adapter {

    private Activity activity;
    /**
     * The adapter's own list, which setData and addData copy entries into, so later changes to a
     * caller's list are not seen until the next call.
     */
    private List<Complaint.DataBean> data;

    public ComplaintAdapter(Activity activity) {
        this.activity = activity;
        this.data = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_complaint_data, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).setPosition(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private LineWidgetView ll_item;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ll_item = itemView.findViewById(R.id.ll_item);
        }

        /**
         * Binds the entry at this position. The click listener captures both the position and the
         * entry, so a tap reports the values from this holder's most recent bind.
         */
        public void setPosition(final int position) {
            final Complaint.DataBean info = data.get(position);
            ll_item.setName(info.getName());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener registered, taps are ignored.
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(position, info);
                    }
                }
            });
        }
    }

    /**
     * Clearing first makes the shown list match the given one exactly, for example three old
     * entries plus two new gives two.
     */
    public void setData(List<Complaint.DataBean> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(List<Complaint.DataBean> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Only one listener is held, and setting another replaces it.
     */
    private OnClickListener mOnClickListener;

    public interface OnClickListener {

        public void onClick(int position, Complaint.DataBean info);

    }

    public void setOnClickListener(OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

}
