/*
 * Binds live course entries into cards: a cover through Glide with a fallback image, a status
 * label, a title, an access label, optional edition, grade and subject tags, knowledge-point
 * labels, and the live time. The adapter keeps its own list. setData replaces the list, addData
 * appends to it, and both redraw all rows. Each holder is registered with one BaseAdapterHelper
 * when created. Binding goes through ViewHolder.setPosition, which indexes that list.
 */
package com.selsaza.mooc.ui.officialAccount.info.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseAdapterHelper;
import com.selsaza.mooc.model.officialAccount.LiveCourse;
import com.selsaza.mooc.util.DensityUtil;
import com.selsaza.mooc.widgets.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class LiveClassAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private List<LiveCourse.DataBean> data;
    /**
     * One helper per adapter, returned by getAdapterHelper; onCreateViewHolder hands it every new
     * holder.
     */
    private final BaseAdapterHelper adapterHelper;

    public LiveClassAdapter(Activity activity) {
        this.activity = activity;
        data = new ArrayList<>();
        adapterHelper = new BaseAdapterHelper();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext())
                                                         .inflate(R.layout.item_official_account_live_class_data, parent, false));
        // Done when a holder is created, not when it is bound, so each holder is registered once.
        adapterHelper.bindListener(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder h = (ViewHolder) holder;
        // The holder does all binding from the adapter's list at this position.
        h.setPosition(position);

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView img_bg;
        private final TextView tv_live_type;
        private final TextView tv_edition;
        private final TextView tv_grade;
        private final TextView tv_course;
        private final TextView tv_title;
        private final FlowLayout flowLayout;
        private final LinearLayout ll_gold;
        private final ImageView img_gold;
        private final TextView tv_gold;
        private final TextView tv_last_time;
        /**
         * Position of the entry most recently bound here.
         */
        private int position;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            img_bg = itemView.findViewById(R.id.img_bg);
            tv_live_type = itemView.findViewById(R.id.tv_live_type);
            tv_edition = itemView.findViewById(R.id.tv_edition);
            tv_grade = itemView.findViewById(R.id.tv_grade);
            tv_course = itemView.findViewById(R.id.tv_course);
            tv_title = itemView.findViewById(R.id.tv_title);
            flowLayout = itemView.findViewById(R.id.flowLayout);
            ll_gold = itemView.findViewById(R.id.ll_gold);
            img_gold = itemView.findViewById(R.id.img_gold);
            tv_gold = itemView.findViewById(R.id.tv_gold);
            tv_last_time = itemView.findViewById(R.id.tv_last_time);

        }

        public void setPosition(int position) {
            activity.getResources();
            this.position = position;
            LiveCourse.DataBean dataBean = data.get(position);
            // A failed cover load shows img_default_item_bg instead.
            Glide.with(activity).load(dataBean.getCover_url()).error(R.mipmap.img_default_item_bg).into(img_bg);
            // Status and title are set on every bind, so a reused card always shows the current
            // entry's text.
            tv_live_type.setText(dataBean.getStatus_text());
            tv_title.setText(dataBean.getName());
            // Compared as strings. The paid case shows getCourse_price, made into text by
            // concatenating it with an empty string.
            switch (dataBean.getAccess_right()) {
                case "0":// 免费
                    img_gold.setVisibility(View.GONE);
                    tv_gold.setText("免费");
                    break;
                case "1":// 密码
                    img_gold.setVisibility(View.GONE);
                    tv_gold.setText("密码");
                    break;
                case "2":// 付费
                    ll_gold.setVisibility(View.VISIBLE);
                    img_gold.setVisibility(View.VISIBLE);
                    tv_gold.setText("" + dataBean.getCourse_price());
                    break;
            }
            // These tags are hidden when empty, so a reused view does not keep what it showed before.
            if (!TextUtils.isEmpty(dataBean.getTextbook_version_text())) {
                tv_edition.setText(dataBean.getTextbook_version_text());
                tv_edition.setVisibility(View.VISIBLE);
            } else {
                tv_edition.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(dataBean.getGrade_text())) {
                tv_grade.setText(dataBean.getGrade_text());
                tv_grade.setVisibility(View.VISIBLE);
            } else {
                tv_grade.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(dataBean.getSubject_text())) {
                tv_course.setText(dataBean.getSubject_text());
                tv_course.setVisibility(View.VISIBLE);
            } else {
                tv_course.setVisibility(View.GONE);
            }
            // Emptied before the loop because holders are recycled; otherwise the old labels would
            // remain and the new ones would be added after them.
            flowLayout.removeAllViews();
            for (int i = 0; i < dataBean.getKnowledge_point().size(); i++) {
                LiveCourse.DataBean.KnowledgePointBean knowledge_point = dataBean.getKnowledge_point().get(i);
                TextView textView = createTextView(knowledge_point.getName());
                flowLayout.addView(textView);
            }
            // Set on every bind, like the title, so no earlier text survives reuse.
            tv_last_time.setText(dataBean.getLive_time());
        }
    }

    public BaseAdapterHelper getAdapterHelper() {
        return adapterHelper;
    }

    /**
     * Hands out the adapter's own list rather than a copy; edits through it bypass the change
     * notifications.
     */
    public List<LiveCourse.DataBean> getData() {
        return data;
    }

    /**
     * Clears, copies the argument, and redraws everything; called with getData() itself, it would
     * leave the list empty.
     */
    public void setData(List<LiveCourse.DataBean> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Adds to the end and redraws all rows, not only the appended ones.
     */
    public void addData(List<LiveCourse.DataBean> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Makes one label for the flow layout: bold, 14sp, single line, no padding, with a 10dp right
     * margin turned into pixels by DensityUtil to space labels apart.
     */
    public TextView createTextView(String s) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(activity);
        textView.setPadding(0, 0, 0, 0);
        textView.setText(s);
        textView.setTextSize(14);
        textView.setTextColor(activity.getResources().getColor(R.color.color_44));
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.setSingleLine();
        layoutParams.rightMargin = DensityUtil.dip2px(activity, 10);
        textView.setLayoutParams(layoutParams);
        return textView;
    }
}
