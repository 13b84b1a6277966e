/*
 * Shows course cards in a RecyclerView from a list of MoocInfo.DataBean items, one
 * item_mooc_living_data card per entry. Callers fill the adapter's own list with setData or
 * addData, and each call rebinds every row. RecyclerView calls onCreateViewHolder for each
 * reusable row and onBindViewHolder whenever a row takes a new index. Binding goes through
 * ViewHolder.setPosition, which reads the entry at that index and writes the cover, title, tags,
 * duration, knowledge-point labels from createTextView, author and access label into the card. The
 * horizontal flag is fixed at construction and changes only the card width.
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

public class LivingAdapter extends RecyclerView.Adapter {

    /**
     * Context for the Glide loads, the dp conversions and the labels built in createTextView.
     */
    private Activity activity;
    /**
     * Backing list owned by the adapter. setData and addData copy entries into it rather than
     * keeping the caller's list, and getItemCount and every bind read from it.
     */
    private List<MoocInfo.DataBean> data;
    private final BaseAdapterHelper adapterHelper;
    /**
     * When true, onCreateViewHolder gives each card's ll_box a fixed width. When false, the width
     * declared in the inflated layout is kept.
     */
    private boolean isHorizontal;

    /**
     * Defaults to the non-horizontal mode, so cards keep their inflated width.
     */
    public LivingAdapter(Activity activity) {
        this(activity, false);
    }

    public LivingAdapter(Activity activity, boolean isHorizontal) {
        this.activity = activity;
        data = new ArrayList<MoocInfo.DataBean>();
        adapterHelper = new BaseAdapterHelper();
        this.isHorizontal = isHorizontal;
    }

    /**
     * Inflating with parent and attachToRoot false creates layout params suited to the parent but
     * leaves attaching to RecyclerView. In horizontal mode the ll_box width is replaced by the
     * pixel value DensityUtil.dip2px returns for 200. Each holder is passed to the shared helper
     * once, when it is created, not on every bind.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewGroup group = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mooc_living_data, parent, false);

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
     * The cast holds because this adapter only ever creates its own ViewHolder type. position must
     * be below getItemCount, since setPosition indexes the list directly.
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
     * Clears the list, then copies the given entries, so later changes to the caller's list do not
     * show here. An empty list leaves zero rows. A null list makes addAll throw after the old rows
     * are already gone.
     */
    public void setData(List<MoocInfo.DataBean> dataList) {
        data.clear();
        this.data.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * Appends after the current entries and keeps duplicates as separate rows. It still reports a
     * full data-set change, so every visible row is rebound, not just the new range.
     */
    public void addData(List<MoocInfo.DataBean> dataList) {
        this.data.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, so edits made through it change what rows show. The view
     * learns of those edits only at the next notify call.
     */
    public List<MoocInfo.DataBean> getData() {
        return data;
    }

    /**
     * Views of one card, looked up by id once per holder. Holders are reused across items, which
     * is why each bind toggles the tags and empties the flow layout.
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

            // The cover loads asynchronously. If the load fails, the default background mipmap is
            // shown instead.
            Glide.with(activity).load(bean.getCover_url()).error(R.mipmap.img_default_item_bg).into(img_bg);
            tv_title.setText(bean.getName());

            // Each tag view is shown when the item's field has text and hidden when it is empty,
            // so a reused holder does not keep the text of an earlier item.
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
            // Hidden on every bind, so this card never shows a start time.
            tv_start_time.setVisibility(View.GONE);

            // Appending an empty string turns the duration into text. A numeric value is then
            // never passed to the setText overload that treats an int as a string resource id.
            tv_time.setText(bean.getCourse_duration() + "");

            // Without this clear, a reused row would show the previous item's points followed by
            // the new ones. getKnowledge_point must not return null. An empty list leaves the
            // layout empty.
            flowLayout.removeAllViews();
            for (int i = 0; i < bean.getKnowledge_point().size(); i++) {
                MoocInfo.DataBean.KnowledgePointBean pointBean = bean.getKnowledge_point().get(i);
                flowLayout.addView(createTextView(pointBean.getName()));
            }

            // The avatar is loaded into a CircleBitmapTarget wrapping img_avatar. The circular
            // default avatar is used when loading fails.
            Glide.with(activity).load(bean.getAvatar_url()).error(R.mipmap.default_avatar_circle).into(new CircleBitmapTarget(img_avatar));
            tv_name.setText(bean.getCustomer_name());

            // A switch on a String throws NullPointerException if getAccess_right returns null.
            // Any value other than the three cases below leaves the gold icon, its container and
            // the label as they were.
            switch (bean.getAccess_right()) {
                case "0": // 免费
                    img_gold.setVisibility(View.GONE);
                    tv_gold.setText("免费");
                    break;
                case "1": // 密码
                    img_gold.setVisibility(View.GONE);
                    tv_gold.setText("密码");
                    break;
                // For paid courses the price becomes text, so a price of 30 shows as "30". Both
                // the coin icon and its container are made visible.
                case "2": // 小金币
                    ll_gold.setVisibility(View.VISIBLE);
                    img_gold.setVisibility(View.VISIBLE);
                    tv_gold.setText(bean.getCourse_price() + "");
                    break;
            }

        }
    }


    /**
     * Builds one knowledge-point label: bold, single line, size 14 in the default scaled-pixel
     * unit, colour color_44, no padding and wrapped to its text. A right margin of
     * DensityUtil.dip2px(activity, 10) separates neighbouring labels. A new view is made on each
     * call, so every bind creates one label per point.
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
}
