/*
 * Shows booked courses in a RecyclerView, one card per MoocCourse.DataBean. Each card has a cover,
 * a title, edition, grade and subject tags, a live time, knowledge-point labels, the owner's
 * avatar and name, and an access label. The adapter owns one list: setData replaces its contents,
 * addData appends to it, and both then refresh every row. onBindViewHolder passes the index to the
 * holder's setPosition, which reads that entry and fills the card, using createTextView to build
 * one label per knowledge point for the row's FlowLayout.
 */
package com.selsaza.mooc.ui.children.myCourse.adapter;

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
import com.selsaza.mooc.model.MoocCourse;
import com.selsaza.mooc.util.DensityUtil;
import com.selsaza.mooc.util.glide.CircleBitmapTarget;
import com.selsaza.mooc.widgets.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：预约课视图 Adapter
 */
public class OrderCourseAdapter extends RecyclerView.Adapter {

    private Activity activity;
    /**
     * Owned by the adapter and never replaced, so getItemCount and every holder read the same
     * list; changes made through getData only take effect on screen after a notify call.
     */
    private List<MoocCourse.DataBean> data;

    private final BaseAdapterHelper adapterHelper;

    public OrderCourseAdapter(Activity activity) {
        this.activity = activity;
        this.data = new ArrayList<>();
        this.adapterHelper = new BaseAdapterHelper();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_course_data, parent, false));
        // Called once per created holder rather than per bind, so whatever bindListener attaches
        // stays with the holder as RecyclerView reuses it.
        adapterHelper.bindListener(viewHolder);
        return viewHolder;
    }

    /**
     * The cast holds because onCreateViewHolder only creates this adapter's ViewHolder; binding is
     * delegated to setPosition with the index.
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
     * Copies the entries into the owned list rather than keeping the caller's, then redraws all
     * rows; an empty list leaves none, and a null list throws from addAll.
     */
    public void setData(List<MoocCourse.DataBean> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Appends a page after the existing rows, e.g. 20 plus 10 gives 30, and all 30 are rebound by
     * notifyDataSetChanged.
     */
    public void addData(List<MoocCourse.DataBean> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so edits through it change what later binds read.
     */
    public List<MoocCourse.DataBean> getData() {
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

        private final ImageView img_bg;
        private final TextView tv_edition;
        private final TextView tv_grade;
        private final TextView tv_course;
        private final TextView tv_title;
        private final TextView tv_time;
        private final FlowLayout flowLayout;
        private final ImageView img_avatar;
        private final TextView tv_name;
        private final LinearLayout ll_gold;
        private final ImageView img_gold;
        private final TextView tv_gold;


        public ViewHolder(View itemView) {
            super(itemView);
            img_bg = itemView.findViewById(R.id.img_bg);
            tv_edition = itemView.findViewById(R.id.tv_edition);
            tv_grade = itemView.findViewById(R.id.tv_grade);
            tv_course = itemView.findViewById(R.id.tv_course);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_time = itemView.findViewById(R.id.tv_time);
            flowLayout = itemView.findViewById(R.id.flowLayout);
            img_avatar = itemView.findViewById(R.id.img_avatar);
            tv_name = itemView.findViewById(R.id.tv_name);
            ll_gold = itemView.findViewById(R.id.ll_gold);
            img_gold = itemView.findViewById(R.id.img_gold);
            tv_gold = itemView.findViewById(R.id.tv_gold);
        }

        /**
         * Reads the entry at call time, so the index must be within the current list size; because
         * the holder is recycled, the card is refilled from this entry on every bind.
         */
        public void setPosition(int position) {
            activity.getResources();
            this.position = position;
            MoocCourse.DataBean dataBean = data.get(position);
            // Loads the cover into img_bg, with im_skin_icon_imageload_failed shown if the load
            // fails.
            Glide.with(activity).load(dataBean.getCover_url())
                    .error(R.drawable.im_skin_icon_imageload_failed)
                    .into(img_bg);
            tv_title.setText(dataBean.getName());
            // A tag gets its text and is shown when that text is non-empty, and hidden otherwise.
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
            // Shows the live time string as it arrives, with no formatting.
            tv_time.setText(dataBean.getLive_time());
            // Reused rows still hold the previous course's labels, so the FlowLayout is emptied
            // before the new labels are added; otherwise labels would accumulate across binds.
            flowLayout.removeAllViews();
            // Adds one label per knowledge point in list order; an empty list leaves the area
            // blank.
            for (int j = 0; j < dataBean.getKnowledge_point().size(); j++) {
                MoocCourse.DataBean.KnowledgePointBean knowledgePointBean = dataBean.getKnowledge_point().get(j);
                flowLayout.addView(createTextView(knowledgePointBean.getName()));
            }
            // The avatar is delivered to CircleBitmapTarget for img_avatar, and the same
            // failed-load image as the cover is used when loading fails.
            Glide.with(activity)
                    .load(dataBean.getAvatar_url())
                    .error(R.drawable.im_skin_icon_imageload_failed)
                    .into(new CircleBitmapTarget(img_avatar));
            tv_name.setText(dataBean.getCustomer_name());
            // Maps the access code to the price area: "0" hides the coin icon and shows 免费, "1"
            // hides it and shows 密码, and "2" shows ll_gold and the icon with the price, e.g. 30
            // gives "30". Other codes change nothing, and a null code throws from the string
            // switch.
            switch (dataBean.getAccess_right()) {
                case "0":
                    img_gold.setVisibility(View.GONE);
                    tv_gold.setText("免费");
                    break;
                case "1":
                    img_gold.setVisibility(View.GONE);
                    tv_gold.setText("密码");
                    break;
                case "2":
                    ll_gold.setVisibility(View.VISIBLE);
                    img_gold.setVisibility(View.VISIBLE);
                    tv_gold.setText(dataBean.getCourse_price() + "");
                    break;
            }
        }
    }
}
