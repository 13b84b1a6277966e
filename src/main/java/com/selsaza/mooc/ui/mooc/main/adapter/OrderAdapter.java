/*
 * Shows course cards in a RecyclerView from a list of MoocInfo.DataBean items, using the
 * item_mooc_order_data layout. Callers load the adapter's own list with setData or addData, and
 * each call triggers a rebind of all rows. onCreateViewHolder inflates a card and registers its
 * holder with the shared helper. onBindViewHolder hands the index to ViewHolder.setPosition, which
 * fills cover, title, tags, start time, duration, knowledge-point labels from createTextView,
 * author and access label. The horizontal flag, set at construction, only fixes the card width.
 */
package com.selsaza.mooc.ui.mooc.main.adapter;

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
import com.selsaza.mooc.model.MoocInfo;
import com.selsaza.mooc.util.DensityUtil;
import com.selsaza.mooc.util.glide.CircleBitmapTarget;
import com.selsaza.mooc.widgets.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter {

    /**
     * Used as the context for image loading, dp conversion and the labels made by createTextView.
     */
    private Activity activity;
    /**
     * Private list the rows are bound from. Entries are copied in by setData and addData, never
     * shared with the caller's list.
     */
    private List<MoocInfo.DataBean> data;
    private final BaseAdapterHelper adapterHelper;
    /**
     * Chosen at construction. When true, every card's ll_box is given a fixed pixel width in
     * onCreateViewHolder.
     */
    private boolean isHorizontal;

    /**
     * Uses the non-horizontal mode, where the layout's own width for ll_box applies.
     */
    public OrderAdapter(Activity activity) {
        this(activity, false);
    }

    public OrderAdapter(Activity activity, boolean isHorizontal) {
        this.activity = activity;
        data = new ArrayList<MoocInfo.DataBean>();
        adapterHelper = new BaseAdapterHelper();
        this.isHorizontal = isHorizontal;
    }

    /**
     * The view is inflated against parent without attaching, so RecyclerView can add it itself. In
     * horizontal mode the ll_box width is overwritten with DensityUtil.dip2px's pixel result for
     * 200. The holder is registered with the helper here, once per holder, not per bind.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewGroup group = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mooc_order_data, parent, false);

        if (isHorizontal) {
            LinearLayout ll_box = group.findViewById(R.id.ll_box);
            ViewGroup.LayoutParams layoutParams = ll_box.getLayoutParams();
            layoutParams.width = DensityUtil.dip2px(activity, 200);
            ll_box.setLayoutParams(layoutParams);
        }

        ViewHolder viewHolder = new ViewHolder(group);
        adapterHelper.bindListener(viewHolder);
        return viewHolder;
    }

    /**
     * Safe to cast because onCreateViewHolder is the only source of holders and it returns this
     * ViewHolder. position must be a valid list index.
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
     * Old entries are dropped before the new ones are copied, so an empty argument clears the
     * list. A null argument throws from addAll once the clear has run. The full data-set notice
     * makes every row rebind.
     */
    public void setData(List<MoocInfo.DataBean> dataList) {
        data.clear();
        this.data.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * Adds entries at the end, keeping any duplicates, and reports a full change, not an insertion
     * range.
     */
    public void addData(List<MoocInfo.DataBean> dataList) {
        this.data.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * Hands out the backing list itself. Changes made through it reach the screen only after a
     * later notify.
     */
    public List<MoocInfo.DataBean> getData() {
        return data;
    }


    /**
     * Creates one bold, single-line knowledge-point label at size 14 in color_44, with no padding.
     * Its right margin is dip2px(activity, 10) pixels, to separate labels in the flow layout. A
     * new TextView is built on each call.
     */
    public TextView createTextView(String name) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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

    /**
     * Holds the card's views, found by id once. Holders are rebound to other items as the list
     * scrolls, so each bind rewrites the tags and the flow layout.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private int position;
        private final ImageView img_bg;
        private final TextView tv_edition, tv_grade, tv_course, tv_title, tv_start_time, tv_time;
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
            tv_start_time = itemView.findViewById(R.id.tv_start_time);
            tv_time = itemView.findViewById(R.id.tv_time);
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

            MoocInfo.DataBean bean = data.get(position);
            // The cover is fetched asynchronously, and the default background mipmap replaces it
            // if loading fails.
            Glide.with(activity).load(bean.getCover_url()).error(R.mipmap.img_default_item_bg).into(img_bg);
            tv_title.setText(bean.getName());

            // Empty tags are hidden, so stale text from a recycled row does not remain.
            if (!TextUtils.isEmpty(bean.getTextbook_version_text())) {
                tv_edition.setText(bean.getTextbook_version_text());
                tv_edition.setVisibility(View.VISIBLE);
            } else {
                tv_edition.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(bean.getGrade_text())) {
                tv_grade.setText(bean.getGrade_text());
                tv_grade.setVisibility(View.VISIBLE);
            } else {
                tv_grade.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(bean.getSubject_text())) {
                tv_course.setText(bean.getSubject_text());
                tv_course.setVisibility(View.VISIBLE);
            } else {
                tv_course.setVisibility(View.GONE);
            }
            // The live time is written as text here, but its visibility is left as the layout or
            // an earlier bind set it.
            tv_start_time.setText(bean.getLive_time());

            // Concatenating an empty string yields text. A numeric duration is thus never taken by
            // setText as a string resource id.
            tv_time.setText(bean.getCourse_duration() + "");

            // Emptying first keeps a reused card from stacking the old item's labels before the
            // new ones. The knowledge-point list must be non-null. If it is empty, no labels are
            // shown.
            flowLayout.removeAllViews();
            for (int i = 0; i < bean.getKnowledge_point().size(); i++) {
                MoocInfo.DataBean.KnowledgePointBean pointBean = bean.getKnowledge_point().get(i);
                flowLayout.addView(createTextView(pointBean.getName()));
            }
            // Loaded through a CircleBitmapTarget around img_avatar, falling back to the circular
            // default avatar when loading fails.
            Glide.with(activity).load(bean.getAvatar_url()).error(R.mipmap.default_avatar_circle).into(new CircleBitmapTarget(img_avatar));
            tv_name.setText(bean.getCustomer_name());

            // A null access right throws NullPointerException from this String switch. Unlisted
            // values change none of the views below.
            switch (bean.getAccess_right()) {
                case "0": // 免费
                    img_gold.setVisibility(View.GONE);
                    tv_gold.setText("免费");
                    break;
                case "1": // 密码
                    img_gold.setVisibility(View.GONE);
                    tv_gold.setText("密码");
                    break;
                // Shows the course price as text, for example 12 becomes "12", and makes both the
                // coin icon and its container visible.
                case "2": // 小金币
                    ll_gold.setVisibility(View.VISIBLE);
                    img_gold.setVisibility(View.VISIBLE);
                    tv_gold.setText(bean.getCourse_price() + "");
                    break;
            }

        }
    }
}
