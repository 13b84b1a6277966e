/*
 * Adapts a list of video entries into RecyclerView rows, one inflated item layout per entry. Each
 * row shows a cover image, a title, an access label or price, optional edition/grade/subject tags
 * and a flow of knowledge-point tags. The adapter owns a single list. setData replaces its
 * contents and redraws every row, while addData appends and reports only the inserted range. Each
 * new holder is registered with a shared BaseAdapterHelper. Binding reads the entry at the bound
 * index and builds tag views through createTextView.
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

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseAdapterHelper;
import com.selsaza.mooc.model.officialAccount.VideoInfo;
import com.selsaza.mooc.util.DensityUtil;
import com.selsaza.mooc.widgets.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter {
    private Activity activity;
    /**
     * Never reassigned after construction; every change goes through setData or addData, which
     * copy into this list.
     */
    private List<VideoInfo.DataBean> data;
    /**
     * Shared by all holders and exposed through getAdapterHelper.
     */
    private final BaseAdapterHelper adapterHelper;

    public VideoAdapter(Activity activity) {
        this.activity = activity;
        data = new ArrayList<>();
        adapterHelper = new BaseAdapterHelper();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false since RecyclerView adds the item view to the parent itself.
        ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_official_account_video_data, parent, false));
        // Registration happens only at creation, so each holder is registered once however often
        // it is rebound.
        adapterHelper.bindListener(holder);
        return holder;
    }

    /**
     * The cast is valid because onCreateViewHolder only creates VideoAdapter.ViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((VideoAdapter.ViewHolder) holder).setPosition(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public BaseAdapterHelper getAdapterHelper() {
        return adapterHelper;
    }

    /**
     * Hands out the live list, not a copy; direct edits need a matching notify call.
     */
    public List<VideoInfo.DataBean> getData() {
        return data;
    }

    /**
     * The clear happens before addAll, so passing this adapter's own list leaves it empty.
     */
    public void setData(List<VideoInfo.DataBean> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Inside this method, data refers to the parameter, not the field.
     */
    public void addData(List<VideoInfo.DataBean> data) {
        // The old size is read before appending because it is the index of the first new row. For
        // example, with 10 entries and 5 added, rows 10 to 14 are reported as inserted.
        int pos = this.data.size();
        this.data.addAll(data);
        notifyItemRangeInserted(pos, data.size());
    }

    /**
     * Caches the row's child views once so that rebinding only updates their contents.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView img_bg;
        private final TextView tv_edition, tv_grade, tv_course;
        private final TextView tv_title;
        private final FlowLayout flowLayout;
        private final LinearLayout ll_gold;
        private final ImageView img_gold;
        private final TextView tv_gold;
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
        }

        public void setPosition(int position) {
            activity.getResources();

            this.position = position;

            // position must be a valid index into the data list.
            VideoInfo.DataBean bean = data.get(position);
            //加载图片
            Glide.with(activity).load(bean.getCover_url()).error(R.mipmap.img_default_item_bg).into(img_bg);
            tv_title.setText(bean.getName());

            // Switching on a String needs a non-null value. Unmatched values keep flag at -1, so
            // the next switch changes no price views and they keep what the holder's previous
            // entry set.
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
            // Only some views change per branch: free and password never reset ll_gold, and
            // purchase shows both ll_gold and img_gold again.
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

            // Clearing first stops tags from an earlier entry bound to this recycled holder from
            // staying in the flow.
            flowLayout.removeAllViews();
            // A null knowledge-point list would throw here; otherwise there is one tag per point,
            // in order.
            for (int i = 0; i < bean.getKnowledge_point().size(); i++) {
                VideoInfo.DataBean.KnowledgePointBean info = bean.getKnowledge_point().get(i);

                View childView = createTextView(info.getName());
                flowLayout.addView(childView);
            }
        }
    }

    /**
     * 创建textView
     */
    public TextView createTextView(String title) {
        // Produces a zero-padding, bold, single-line label sized to its text, with its color taken
        // from the color_44 resource.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(activity);
        textView.setPadding(0, 0, 0, 0);
        textView.setText(title);
        // The single-argument setTextSize is measured in scaled pixels, so the label follows the
        // user's font-size setting.
        textView.setTextSize(14);
        textView.setTextColor(activity.getResources().getColor(R.color.color_44));
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.setSingleLine();
        // This margin alone separates adjacent tags.
        layoutParams.rightMargin = DensityUtil.dip2px(activity, 10);
        textView.setLayoutParams(layoutParams);

        return textView;
    }
}
