/*
 * Binds a RecyclerView of course cards showing a cover, title, optional edition, grade and subject
 * badges, a start time, knowledge-point tags, an avatar and name, an access label and a reward
 * value. setData or addData fill the adapter-owned list, getItemCount reports its size, and
 * onCreateViewHolder inflates a row and registers the holder with the shared BaseAdapterHelper.
 * Each bind goes through ViewHolder.setPosition, which reads the bean at that index. It rebuilds
 * the tag row from scratch using createTextView, and the activity passed to the constructor
 * supplies both the Glide lifecycle and the context for those tags.
 */
package com.selsaza.mooc.ui.children.studyCourse.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseAdapterHelper;
import com.selsaza.mooc.model.StudyCourseInfo;
import com.selsaza.mooc.util.DensityUtil;
import com.selsaza.mooc.util.glide.CircleBitmapTarget;
import com.selsaza.mooc.widgets.FlowLayout;
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class MoocCourseAdapter extends RecyclerView.Adapter {
    /**
     * Single list instance for the adapter's lifetime; setData and addData mutate it in place and
     * getData hands it out directly.
     */
    private List<StudyCourseInfo.DataBean.ListBean> data;
    private Activity activity;


    private final BaseAdapterHelper adapterHelper;

    public MoocCourseAdapter(Activity activity) {
        super();
        this.activity = activity;
        data = new ArrayList<>();
        adapterHelper = new BaseAdapterHelper();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Rows are inflated with attachToRoot false because RecyclerView adds them itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_study_living_course_data, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // Each holder is registered with the helper exactly once, when it is created, not again
        // when it is rebound.
        adapterHelper.bindListener(viewHolder);
        return viewHolder;

    }

    /**
     * Holders only come from onCreateViewHolder, so the cast to the inner ViewHolder always
     * succeeds.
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
        private final ImageView img_cover;
        private final TextView tv_edition;
        private final TextView tv_grade;
        private final TextView tv_course;
        private final TextView tv_title;
        private final TextView tv_start_time;


        private final FlowLayout flowLayout;
        private final ImageView img_avatar;
        private final TextView tv_name;
        private final LinearLayout ll_gold;
        private final ImageView img_gold;
        private final TextView tv_gold;
        private final LinearLayout ll_reward;
        private final TextView tv_reward;
        private int position;

        public ViewHolder(View itemView) {
            super(itemView);
            img_cover = itemView.findViewById(R.id.img_cover);
            tv_edition = itemView.findViewById(R.id.tv_edition);
            tv_grade = itemView.findViewById(R.id.tv_grade);
            tv_course = itemView.findViewById(R.id.tv_course);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_start_time = itemView.findViewById(R.id.tv_start_time);
            flowLayout = itemView.findViewById(R.id.flowLayout);
            img_avatar = itemView.findViewById(R.id.img_avatar);
            tv_name = itemView.findViewById(R.id.tv_name);
            ll_gold = itemView.findViewById(R.id.ll_gold);
            img_gold = itemView.findViewById(R.id.img_gold);
            tv_gold = itemView.findViewById(R.id.tv_gold);
            ll_reward = itemView.findViewById(R.id.ll_reward);
            tv_reward = itemView.findViewById(R.id.tv_reward);
        }

        public void setPosition(int position) {
            activity.getResources();
            this.position = position;
            // position is within 0..data.size()-1, since getItemCount reports data.size().
            StudyCourseInfo.DataBean.ListBean dataBean = data.get(position);

            // The cover falls back to img_default_item_bg, and 5dp is converted to pixels before
            // being handed to GlideEngine.
            GlideEngine.loadCornerImage(img_cover, dataBean.getCover_url(), R.mipmap.img_default_item_bg, null,  ScreenUtil.getPxByDp(5f));
            tv_title.setText(dataBean.getName());

            // TextUtils.isEmpty treats null and "" alike, so either value hides this badge; only
            // non-empty text is written and made visible. The grade and subject badges below
            // follow the same rule.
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

            tv_start_time.setText(String.format("%s",dataBean.getStart_time()));

            // Holders are reused, so the old tags must be cleared first; a row bound with 3 points
            // and then reused for a course with 2 shows 2 tags, not 5.
            flowLayout.removeAllViews();
            // getKnowledge_point must return a non-null list; an empty list leaves the FlowLayout
            // with no children, and each point gets a fresh label from createTextView.
            for (int i = 0; i < dataBean.getKnowledge_point().size(); i++) {
                StudyCourseInfo.DataBean.ListBean.KnowledgePointBean pointBean = dataBean.getKnowledge_point().get(i);
                flowLayout.addView(createTextView(pointBean.getName()));
            }


            // Glide ties this request to the activity's lifecycle and shows default_avatar if
            // loading the URL fails.
            Glide.with(activity).load(dataBean.getAvatar_url()).error(R.mipmap.default_avatar).into(new CircleBitmapTarget(img_avatar));
            tv_name.setText(dataBean.getCustomer_name());

            // The access code string is first reduced to an int; Java's string switch needs a
            // non-null value, and any code other than "0", "1" or "2" becomes -1.
            int accessRight = 0;
            String access_right = dataBean.getAccess_right();
            switch (access_right) {
                case "0":
                    accessRight = 0;
                    break;
                case "1":
                    accessRight = 1;
                    break;
                case "2":
                    accessRight = 2;
                    break;
                default:
                    accessRight = -1;
                    break;
            }

            // "0" and "1" hide the coin icon and show a fixed label, while "2" shows the icon with
            // the amount, so code "2" with order_amount 50 displays the icon and "50". A -1
            // matches no case, so the gold views are left untouched.
            switch (accessRight) {
                case 0:
                    img_gold.setVisibility(View.GONE);
                    tv_gold.setText("免费");
                    break;
                case 1:
                    img_gold.setVisibility(View.GONE);
                    tv_gold.setText("密码");
                    break;
                case 2:
                    // a recycled holder may have hidden the coin icon
                    img_gold.setVisibility(View.VISIBLE);
                    tv_gold.setText(""+dataBean.getOrder_amount());
                    break;
            }

            // Concatenating with "" turns gift_money into text whatever its type, so a value of 12
            // shows as "12".
            tv_reward.setText(""+dataBean.getGift_money());
        }
    }


    /**
     * Copies the given elements into the backing list after clearing it, then redraws every row.
     */
    public void setData(List<StudyCourseInfo.DataBean.ListBean> datas) {
        data.clear();
        this.data.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Appends a further page but triggers a full redraw rather than a range insert.
     */
    public void addData(List<StudyCourseInfo.DataBean.ListBean> datas) {
        this.data.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Exposes the live list; edits made through it are not announced to RecyclerView.
     */
    public List<StudyCourseInfo.DataBean.ListBean> getData() {
        return data;
    }


    /**
     * Makes one knowledge-point tag: bold, 14sp, single line, color_44, no padding, wrap-content
     * size and a 10dp right margin converted to pixels via DensityUtil.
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
