/*
 * Feeds a RecyclerView with one-to-one session rows, each showing sender and receiver avatars and
 * names, a start time, a duration, a coin amount and a heart icon. Callers fill the adapter-owned
 * list through setData or addData, and RecyclerView sizes itself from getItemCount. RecyclerView
 * then inflates rows in onCreateViewHolder and routes every bind to ViewHolder.setPosition, which
 * reads that row's bean straight from the shared list. Every holder is also handed once, at
 * creation, to the BaseAdapterHelper that getAdapterHelper exposes.
 */
package com.selsaza.mooc.ui.children.studyCourse.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseAdapterHelper;
import com.selsaza.mooc.model.StudyCourseInfo;
import com.selsaza.mooc.util.DensityUtil;
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class MicroCourseAdapter extends RecyclerView.Adapter {
    /**
     * Backing list owned by the adapter; it is only assigned in the constructor and afterwards
     * just cleared and refilled, so getData always returns this same instance.
     */
    private List<StudyCourseInfo.DataBean.ListBean> data;
    private Activity activity;


    private final BaseAdapterHelper adapterHelper;

    public MicroCourseAdapter(Activity activity) {
        super();
        this.activity = activity;
        data = new ArrayList<>();
        adapterHelper = new BaseAdapterHelper();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout's own root layout params are applied.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_micro_course_data, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // Registration happens once per created holder, not on every bind, so a recycled holder
        // keeps whatever the helper attached to it.
        adapterHelper.bindListener(viewHolder);
        return viewHolder;

    }

    /**
     * The cast always holds because onCreateViewHolder is the only source of holders here; all
     * view updates are done in setPosition.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((ViewHolder) viewHolder).setPosition(position);

    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    public BaseAdapterHelper getAdapterHelper() {
        return adapterHelper;
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView img_send_avatar;
        private final ImageView img_receive_avatar;
        private final TextView tv_send_name;
        private final TextView tv_receive_name;
        private final TextView tv_start_time;
        private final TextView tv_course_time;
        private final TextView tv_course_money;
        private final ImageView img_heart_status;
        private int position;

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

        public void setPosition(int position) {
            activity.getResources();
            this.position = position;
            // position comes from RecyclerView and lies in 0..getItemCount()-1, that is, within
            // data.size().
            StudyCourseInfo.DataBean.ListBean dataBean = data.get(position);

            GlideEngine.loadCornerImage(img_send_avatar, dataBean.getAvatar_url(), R.mipmap.default_avatar, null,  ScreenUtil.getPxByDp(5f));
            tv_send_name.setText(dataBean.getCustomer_name());

            GlideEngine.loadCornerImage(img_receive_avatar, dataBean.getTo_avatar_url(), R.mipmap.default_avatar, null, ScreenUtil.getPxByDp(5f));
            tv_receive_name.setText(dataBean.getTo_customer_name());

            tv_start_time.setText(dataBean.getStart_time());
            // Duration and amount are placed before a fixed suffix, so a used_time of 30 renders
            // as 30分钟 and an order_amount of 200 renders as 200金币.
            tv_course_time.setText(String.format("%s分钟",dataBean.getUsed_time()));
            tv_course_money.setText(String.format("%s金币",dataBean.getOrder_amount()));

            // red_heart_num must be a decimal integer string for parseInt; a count of 1 or more
            // selects the filled heart, while 0 or less shows the normal one, and both branches
            // set an image so a recycled row gets an icon every time.
            if (Integer.parseInt(dataBean.getRed_heart_num())>0){
                img_heart_status.setImageResource(R.mipmap.ico_heart_selected);
            }else {
                img_heart_status.setImageResource(R.mipmap.ico_heart_normal);
            }
        }
    }


    /**
     * Replaces every row with the given elements, which are copied into the backing list, then
     * redraws all rows; the caller's list is not kept.
     */
    public void setData(List<StudyCourseInfo.DataBean.ListBean> datas) {
        data.clear();
        this.data.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Appends after the current rows for paging but still redraws everything instead of notifying
     * only the inserted range.
     */
    public void addData(List<StudyCourseInfo.DataBean.ListBean> datas) {
        this.data.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, so changing it directly alters the rows without any notify
     * call.
     */
    public List<StudyCourseInfo.DataBean.ListBean> getData() {
        return data;
    }


    /**
     * Builds a bold 14sp single-line label sized to wrap its content, with
     * LinearLayout.LayoutParams whose 10dp right margin is converted to pixels through DensityUtil
     * for the activity's display.
     */
    public TextView createTextView(String name) {

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(activity);
        textView.setPadding(0, 0, 0, 0);
        textView.setText(name);
        textView.setTextSize(14);
        textView.setTextColor(activity.getResources().getColor(R.color.color_44));
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.setSingleLine();
        params.rightMargin = DensityUtil.dip2px(activity, 10);
        textView.setLayoutParams(params);
        return textView;
    }

}
