/*
 * Shows a list of micro-course records in a RecyclerView, one row per MicroCourse.DataBean. Each
 * row shows the sender's and receiver's avatar and name, the start time, the duration, the coin
 * amount and a heart icon. The adapter owns a single list: setData replaces its contents, addData
 * appends to it, and both then refresh every row. onBindViewHolder passes the row index to the
 * holder's setPosition, which reads that entry from the shared list and fills the views. Each
 * holder is handed to the BaseAdapterHelper once, when it is created.
 */
package com.selsaza.mooc.ui.children.myCourse.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseAdapterHelper;
import com.selsaza.mooc.model.MicroCourse;
import com.selsaza.mooc.util.DensityUtil;
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class MicroCourseAdapter extends RecyclerView.Adapter {

    private Activity activity;
    /**
     * Owned by the adapter and never replaced, so getItemCount and every holder read the same
     * list; outside changes made through getData only show after a notify call.
     */
    private List<MicroCourse.DataBean> data;

    private final BaseAdapterHelper adapterHelper;

    public MicroCourseAdapter(Activity activity) {
        this.activity = activity;
        this.data = new ArrayList<>();
        this.adapterHelper = new BaseAdapterHelper();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_micro_course_data, parent, false));
        // Called once per created holder, not once per bind, so whatever bindListener attaches
        // stays with the holder as it is reused for other rows.
        adapterHelper.bindListener(viewHolder);
        return viewHolder;
    }

    /**
     * The cast holds because onCreateViewHolder only creates this adapter's ViewHolder; all
     * filling is delegated to setPosition with the bound index.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).setPosition(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public BaseAdapterHelper getAdapterHelper() {
        return adapterHelper;
    }

    /**
     * Copies the entries into the owned list instead of keeping the caller's list, then redraws
     * everything; an empty list leaves no rows, and a null list throws from addAll before anything
     * is notified.
     */
    public void setData(List<MicroCourse.DataBean> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Appends a page after the existing entries, e.g. 10 rows plus 5 new gives 15, and
     * notifyDataSetChanged rebinds all 15 rather than only the new five.
     */
    public void addData(List<MicroCourse.DataBean> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so edits through it change what later binds read.
     */
    public List<MicroCourse.DataBean> getData() {
        return data;
    }

    public TextView createTextView(String editionStr) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(activity);
        textView.setPadding(0, 0, 0, 0);
        textView.setText(editionStr);
        textView.setTextSize(14);
        textView.setTextColor(activity.getResources().getColor(R.color.color_44));
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.setSingleLine();
        layoutParams.rightMargin = DensityUtil.dip2px(activity, 10);
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private int position;

        private final ImageView img_send_avatar;
        private final ImageView img_receive_avatar;
        private final TextView tv_send_name;
        private final TextView tv_receive_name;
        private final TextView tv_start_time;
        private final TextView tv_course_time;
        private final TextView tv_course_money;
        private final ImageView img_heart_status;


        public ViewHolder(View itemView) {
            super(itemView);
            img_send_avatar = itemView.findViewById(R.id.img_send_avatar);
            img_receive_avatar = itemView.findViewById(R.id.img_receive_avatar);

            tv_send_name = itemView.findViewById(R.id.tv_send_name);
            tv_receive_name = itemView.findViewById(R.id.tv_receive_name);
            tv_start_time = itemView.findViewById(R.id.tv_start_time);
            tv_course_time = itemView.findViewById(R.id.tv_course_time);
            tv_course_money = itemView.findViewById(R.id.tv_course_money);
            img_heart_status = itemView.findViewById(R.id.img_heart_status);
        }

        /**
         * Reads the entry at call time, so the index must lie within the current list size; every
         * view in the row is overwritten on each bind.
         */
        public void setPosition(int position) {
            activity.getResources();
            this.position = position;
            MicroCourse.DataBean dataBean = data.get(position);
            // Both avatars go through GlideEngine with R.mipmap.default_avatar and a 5dp corner
            // radius converted to pixels.
            GlideEngine.loadCornerImage(img_send_avatar, dataBean.getFrom_avatar_url(), R.mipmap.default_avatar, null,
                    ScreenUtil.getPxByDp(5));
            tv_send_name.setText(dataBean.getFrom_customer_name());

            GlideEngine.loadCornerImage(img_receive_avatar, dataBean.getTo_avatar_url(), R.mipmap.default_avatar, null,
                    ScreenUtil.getPxByDp(5));
            tv_receive_name.setText(dataBean.getTo_customer_name());

            tv_start_time.setText(dataBean.getStart_time());
            // The duration and coin count are shown as their string forms followed by a unit, e.g.
            // a used time of 30 gives 30分钟 and 12 coins gives 12金币.
            tv_course_time.setText(String.format("%s分钟", dataBean.getUsed_time()));
            tv_course_money.setText(String.format("%s金币", dataBean.getGold_coin_num()));

            // Parses the heart count as a decimal integer, e.g. "3" selects ico_heart_selected and
            // "0" selects ico_heart_normal; a null or non-numeric value throws
            // NumberFormatException.
            if (Integer.parseInt(dataBean.getRed_heart_num()) > 0) {
                img_heart_status.setImageResource(R.mipmap.ico_heart_selected);
            } else {
                img_heart_status.setImageResource(R.mipmap.ico_heart_normal);
            }
        }
    }
}
