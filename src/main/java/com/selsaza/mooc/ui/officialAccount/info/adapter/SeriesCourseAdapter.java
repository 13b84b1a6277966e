/*
 * Adapts a list of series-course entries into RecyclerView rows, one inflated item layout per
 * entry. Each row shows a cover image, a title, an access label or price, optional
 * edition/grade/subject tags, a flow of knowledge-point tags, a chapter count and an update time.
 * The adapter owns one list that setData replaces and addData extends, and both redraw every row.
 * onCreateViewHolder registers each new holder with a shared BaseAdapterHelper. onBindViewHolder
 * hands the row index to ViewHolder.setPosition, which reads the entry from that list. setPosition
 * builds the tag views through createTextView.
 */
package com.selsaza.mooc.ui.officialAccount.info.adapter;

import android.app.Activity;
import android.content.res.Resources;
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
import com.selsaza.mooc.model.officialAccount.SeriesCourse;
import com.selsaza.mooc.util.DensityUtil;
import com.selsaza.mooc.widgets.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class SeriesCourseAdapter extends RecyclerView.Adapter {
    private Activity activity;
    /**
     * Created once and never reassigned: setData and addData copy into this list, so the reference
     * returned by getData stays the one the rows read.
     */
    private List<SeriesCourse.DataBean> data;
    /**
     * One helper instance is shared by every holder this adapter creates, and callers reach it
     * through getAdapterHelper.
     */
    private final BaseAdapterHelper adapterHelper;

    public SeriesCourseAdapter(Activity activity) {
        this.activity = activity;
        data = new ArrayList<>();
        adapterHelper = new BaseAdapterHelper();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself; passing parent
        // still lets the layout params from the XML apply.
        ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_official_account_series_course_data, parent, false));
        // This runs once per holder at creation, not on every rebind, so a recycled holder is
        // never registered twice.
        adapterHelper.bindListener(holder);
        return holder;
    }

    /**
     * All binding happens in ViewHolder.setPosition; the cast holds because onCreateViewHolder
     * only ever creates this adapter's ViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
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
     * Returns the adapter's own list rather than a copy, so a caller that changes it must call a
     * notify method itself.
     */
    public List<SeriesCourse.DataBean> getData() {
        return data;
    }

    /**
     * Clears first and then copies, so passing the list returned by getData empties it before the
     * copy and leaves the adapter with no rows.
     */
    public void setData(List<SeriesCourse.DataBean> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing entries and redraws all rows, not only the new ones.
     */
    public void addData(List<SeriesCourse.DataBean> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Looks up its child views once at construction so that each rebind only sets values on them.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView img_bg;
        private final TextView tv_edition, tv_grade, tv_course;
        private final TextView tv_title;
        private final FlowLayout flowLayout;
        private final LinearLayout ll_gold;
        private final ImageView img_gold;
        private final TextView tv_gold;
        private final TextView tv_chapters;
        private final TextView tv_last_time;
        private int position;

        public ViewHolder(View itemView) {
            super(itemView);
            img_bg = itemView.findViewById(R.id.img_bg);
            tv_edition = itemView.findViewById(R.id.tv_edition);
            tv_grade = itemView.findViewById(R.id.tv_grade);
            tv_course = itemView.findViewById(R.id.tv_course);
            tv_title = itemView.findViewById(R.id.tv_title);
            flowLayout = itemView.findViewById(R.id.flowLayout);
            ll_gold = itemView.findViewById(R.id.ll_gold);
            img_gold = itemView.findViewById(R.id.img_gold);
            tv_gold = itemView.findViewById(R.id.tv_gold);
            tv_chapters = itemView.findViewById(R.id.tv_chapters);
            tv_last_time = itemView.findViewById(R.id.tv_last_time);
        }

        public void setPosition(int position) {
            // Kept for the chapter-count format string read near the end of this method.
            Resources res = activity.getResources();

            this.position = position;

            // position must lie within the data list, otherwise get throws
            // IndexOutOfBoundsException.
            SeriesCourse.DataBean bean = data.get(position);
            //加载图片
            Glide.with(activity).load(bean.getCover_url()).error(R.mipmap.img_default_item_bg).into(img_bg);
            tv_title.setText(bean.getName());

            // A switch on a String throws NullPointerException when the value is null, so
            // access_right must be set; any value other than "0", "1" or "2" leaves flag at -1.
            String access_right = bean.getAccess_right();
            int flag = -1;
            switch (access_right) {
                case "0": //免费
                    flag = 0;
                    break;
                case "1": //密码
                    flag = 1;
                    break;
                case "2": //购买
                    flag = 2;
                    break;
            }
            // Each branch sets only some views: free and password hide img_gold but never touch
            // ll_gold, and purchase shows both ll_gold and img_gold.
            switch (flag) {
                case 0: //免费
                    img_gold.setVisibility(View.GONE);
                    tv_gold.setText("免费");
                    break;
                case 1: //密码
                    img_gold.setVisibility(View.GONE);
                    tv_gold.setText("密码");
                    break;
                case 2: //购买
                    ll_gold.setVisibility(View.VISIBLE);
                    img_gold.setVisibility(View.VISIBLE);
                    tv_gold.setText("" + bean.getArticle_price());
                    break;
            }

            //版本
            if (TextUtils.isEmpty(bean.getTextbook_version_text()) == false) {
                tv_edition.setText(bean.getTextbook_version_text());
                tv_edition.setVisibility(View.VISIBLE);
            } else {
                tv_edition.setVisibility(View.GONE);
            }

            //年级
            if (TextUtils.isEmpty(bean.getGrade_text()) == false) {
                tv_grade.setText(bean.getGrade_text());
                tv_grade.setVisibility(View.VISIBLE);
            } else {
                tv_grade.setVisibility(View.GONE);
            }

            //科目
            if (TextUtils.isEmpty(bean.getSubject_text()) == false) {
                tv_course.setText(bean.getSubject_text());
                tv_course.setVisibility(View.VISIBLE);
            } else {
                tv_course.setVisibility(View.GONE);
            }

            // Holders are recycled, so the previous entry's tags must be removed or they would
            // pile up with the new ones.
            flowLayout.removeAllViews();
            // The knowledge-point list must be non-null; each point becomes one tag, added in list
            // order.
            for (int i = 0; i < bean.getKnowledge_point().size(); i++) {
                SeriesCourse.DataBean.KnowledgePointBean info = bean.getKnowledge_point().get(i);

                View childView = createTextView(info.getName());
                flowLayout.addView(childView);
            }

            // The string resource is used as a format pattern, with the total course count as its
            // only argument.
            tv_chapters.setText(String.format(res.getString(R.string.str_total_course_d), bean.getTotal_course()));
            tv_last_time.setText(bean.getUpdate_time());
        }
    }

    /**
     * 创建textView
     */
    public TextView createTextView(String title) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(activity);
        textView.setPadding(0, 0, 0, 0);
        textView.setText(title);
        textView.setTextSize(14);
        textView.setTextColor(activity.getResources().getColor(R.color.color_44));
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.setSingleLine();
        // The only spacing between neighbouring tags is this right margin, because padding is
        // zero.
        layoutParams.rightMargin = DensityUtil.dip2px(activity, 10);
        textView.setLayoutParams(layoutParams);

        return textView;
    }

}
