/*
 * Binds a RecyclerView of recorded-course cards showing a cover, title, optional edition, grade
 * and subject badges, an elapsed-time line, knowledge-point tags, an avatar and name, and an
 * access label. Callers fill the adapter-owned list with setData or addData, and getItemCount
 * reports its size to RecyclerView. onCreateViewHolder inflates item_study_record_course_data and
 * registers each new holder with the BaseAdapterHelper, after which each bind calls
 * ViewHolder.setPosition to read the bean at that index. The tag row is rebuilt on each bind from
 * createTextView labels, all made with the constructor's activity.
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

public class RecordCourseAdapter extends RecyclerView.Adapter {
    /**
     * The adapter's only list instance, refilled in place by setData and addData and returned
     * as-is by getData.
     */
    private List<StudyCourseInfo.DataBean.ListBean> data;
    private Activity activity;


    private final BaseAdapterHelper adapterHelper;

    public RecordCourseAdapter(Activity activity) {
        super();
        this.activity = activity;
        data = new ArrayList<>();
        adapterHelper = new BaseAdapterHelper();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false since RecyclerView attaches the row, while the parent still
        // supplies the layout params.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_study_record_course_data, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // Helper registration runs once per created holder and is not repeated on rebinding.
        adapterHelper.bindListener(viewHolder);
        return viewHolder;

    }

    /**
     * The cast relies on onCreateViewHolder being the sole creator of holders for this adapter.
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
        }

        public void setPosition(int position) {
            activity.getResources();
            this.position = position;
            // RecyclerView passes an index in 0..data.size()-1, matching getItemCount.
            StudyCourseInfo.DataBean.ListBean dataBean = data.get(position);

            // The cover uses img_default_item_bg as its fallback, with 5dp converted to pixels for
            // GlideEngine.
            GlideEngine.loadCornerImage(img_cover, dataBean.getCover_url(), R.mipmap.img_default_item_bg, null,  ScreenUtil.getPxByDp(5f));
            tv_title.setText(dataBean.getName());

            // Both null and empty text hide the badge; only a non-empty value is written and made
            // visible, and the next two badges work the same way.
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

            // start_time is wrapped in a fixed prefix and suffix, so a value of 15 renders as
            // 已开课15分钟.
            tv_start_time.setText(String.format("已开课%s分钟",dataBean.getStart_time()));

            // Recycled holders still hold the previous row's tags, so they are removed before
            // adding; 4 old tags plus 1 new point would otherwise show 5.
            flowLayout.removeAllViews();
            // getKnowledge_point must not be null; an empty list leaves the tag row blank.
            for (int i = 0; i < dataBean.getKnowledge_point().size(); i++) {
                StudyCourseInfo.DataBean.ListBean.KnowledgePointBean pointBean = dataBean.getKnowledge_point().get(i);
                flowLayout.addView(createTextView(pointBean.getName()));
            }


            // The request follows the activity's lifecycle through Glide.with and falls back to
            // default_avatar when the load fails.
            Glide.with(activity).load(dataBean.getAvatar_url()).error(R.mipmap.default_avatar).into(new CircleBitmapTarget(img_avatar));
            tv_name.setText(dataBean.getCustomer_name());

            // access_right must be non-null for the string switch; "0", "1" and "2" map to
            // matching ints, and anything else maps to -1.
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

            // Code "2" with order_amount 80 shows the coin icon and "80", while "0" and "1" hide
            // the icon behind a fixed label. -1 hits no case and leaves these views as they were.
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
        }
    }


    /**
     * Clears the list, copies in the given elements, and redraws all rows.
     */
    public void setData(List<StudyCourseInfo.DataBean.ListBean> datas) {
        data.clear();
        this.data.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Adds another page to the end and redraws the whole list.
     */
    public void addData(List<StudyCourseInfo.DataBean.ListBean> datas) {
        this.data.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Returns the backing list itself, so outside changes skip any notify call.
     */
    public List<StudyCourseInfo.DataBean.ListBean> getData() {
        return data;
    }


    /**
     * Creates a tag label for the FlowLayout: bold 14sp single-line text in color_44, with no
     * padding and a 10dp right margin converted to pixels.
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
