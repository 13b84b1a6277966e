/*
 * Shows course cards in a RecyclerView from a list of MoocInfo.DataBean items, using the
 * item_mooc_record_data layout. setData or addData copy entries into the adapter's own list and
 * trigger a full rebind. Holders are created and registered with the shared helper in
 * onCreateViewHolder, then filled through ViewHolder.setPosition on every bind. These cards have
 * no knowledge-point labels. Grade and textbook version are joined into one description line built
 * with SpanUtils. The horizontal flag, fixed at construction, only sets the card width.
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
import com.selsaza.mooc.util.SpanUtils;
import com.selsaza.mooc.util.glide.CircleBitmapTarget;

import java.util.ArrayList;
import java.util.List;

public class RecordAdapter extends RecyclerView.Adapter {

    /**
     * Context for Glide requests, dp conversion and createTextView.
     */
    private Activity activity;
    /**
     * The list rows are read from. It is owned here and filled by copying in setData and addData.
     */
    private List<MoocInfo.DataBean> data;
    private final BaseAdapterHelper adapterHelper;
    /**
     * When true, onCreateViewHolder fixes each card's ll_box width in pixels.
     */
    private boolean isHorizontal;

    public RecordAdapter(Activity activity) {
        this(activity, false);
    }

    public RecordAdapter(Activity activity, boolean isHorizontal) {
        this.activity = activity;
        data = new ArrayList<MoocInfo.DataBean>();
        adapterHelper = new BaseAdapterHelper();
        this.isHorizontal = isHorizontal;
    }

    /**
     * Inflates without attaching so RecyclerView can add the view. In horizontal mode the ll_box
     * width becomes the value DensityUtil.dip2px returns for 200. Each holder is registered with
     * the helper only at creation.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewGroup group = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mooc_record_data, parent, false);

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
     * The cast is valid since this adapter creates only its own ViewHolder. position must index an
     * existing entry.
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
     * Clears, then copies. An empty list leaves no rows, and a null list throws from addAll after
     * the clear. Every row is rebound afterwards.
     */
    public void setData(List<MoocInfo.DataBean> dataList) {
        data.clear();
        this.data.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * Appends entries, duplicates included, and reports a full change so every visible row
     * rebinds.
     */
    public void addData(List<MoocInfo.DataBean> dataList) {
        this.data.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * Exposes the live list. Edits through it are shown only after a later notify.
     */
    public List<MoocInfo.DataBean> getData() {
        return data;
    }


    /**
     * Builds a bold, single-line label at size 14 in color_44 with no padding and a right margin
     * of dip2px(activity, 10) pixels. Each call creates a new TextView.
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
     * Card views looked up by id once. A holder is rebound to different items as the list scrolls.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private int position;
        private final ImageView img_bg;
        private final TextView tv_course, tv_title, tv_time;
        private final TextView tv_desc;
        private final ImageView img_avatar;
        private final TextView tv_name;
        private final LinearLayout ll_gold;
        private final ImageView img_gold;
        private final TextView tv_gold;

        public ViewHolder(View itemView) {
            super(itemView);
            img_bg = itemView.findViewById(R.id.img_bg);
            tv_course = itemView.findViewById(R.id.tv_course);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_desc = itemView.findViewById(R.id.tv_desc);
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

            // The cover is loaded asynchronously, with the default background mipmap on failure.
            Glide.with(activity).load(bean.getCover_url()).error(R.mipmap.img_default_item_bg).into(img_bg);
            tv_title.setText(bean.getName());

            // The subject tag is shown only when it is present, and it is hidden otherwise.
            if (!TextUtils.isEmpty(bean.getSubject_text())) {
                tv_course.setText(bean.getSubject_text());
                tv_course.setVisibility(View.VISIBLE);
            } else {
                tv_course.setVisibility(View.GONE);
            }

            // The description is assembled from parts. For grade "G3" and version "V2" it reads
            // "G3/V2". With an empty grade it is just "V2", with no slash. With an empty version
            // only the grade is appended.
            SpanUtils spanUtils = SpanUtils.with(tv_desc);
            spanUtils.append(bean.getGrade_text());
            if (!TextUtils.isEmpty(bean.getTextbook_version_text())) {
                spanUtils.append((TextUtils.isEmpty(bean.getGrade_text()) ? "" : "/") + bean.getTextbook_version_text());
            }
            // create is called after all parts are appended, so the finished description is built
            // for tv_desc only once per bind.
            spanUtils.create();

            // The empty-string concatenation yields text. A numeric duration is thus not treated
            // by setText as a string resource id.
            tv_time.setText(bean.getCourse_duration() + "");

            // The avatar is loaded through a CircleBitmapTarget around img_avatar, falling back to
            // the circular default avatar.
            Glide.with(activity).load(bean.getAvatar_url()).error(R.mipmap.default_avatar_circle).into(new CircleBitmapTarget(img_avatar));
            tv_name.setText(bean.getCustomer_name());

            // A null access right throws NullPointerException in this String switch. Values
            // outside the three cases change none of these views.
            switch (bean.getAccess_right()) {
                case "0": // 免费
                    img_gold.setVisibility(View.GONE);
                    tv_gold.setText("免费");
                    break;
                case "1": // 密码
                    img_gold.setVisibility(View.GONE);
                    tv_gold.setText("密码");
                    break;
                // The course price is shown as text, for example 5 as "5", with the coin icon and
                // its container made visible.
                case "2": // 小金币
                    ll_gold.setVisibility(View.VISIBLE);
                    img_gold.setVisibility(View.VISIBLE);
                    tv_gold.setText(bean.getCourse_price() + "");
                    break;
            }

        }
    }
}
