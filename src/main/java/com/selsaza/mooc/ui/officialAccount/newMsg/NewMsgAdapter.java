/*
 * Binds OfficialAccountPushInfo records to message cards in a RecyclerView. The adapter owns one
 * list: setData replaces its contents, addData extends it, and both then refresh every row. The
 * fragment reads that same list through getData to resolve clicks. Each holder is registered with
 * the shared BaseAdapterHelper when it is created, so one listener set on the helper serves every
 * row. Binding loads the avatar and cover through Glide, fills text and subject tags, rebuilds the
 * knowledge-point tags, and sets badge visibility by push event type and then by access right.
 */
package com.selsaza.mooc.ui.officialAccount.newMsg;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseAdapterHelper;
import com.selsaza.mooc.model.OfficialAccountPushInfo;
import com.selsaza.mooc.util.DensityUtil;
import com.selsaza.mooc.util.TimeUtils;
import com.selsaza.mooc.widgets.FlowLayout;
import com.selsaza.mooc.util.glide.CircleBitmapTarget;

import java.util.ArrayList;
import java.util.List;

public class NewMsgAdapter extends RecyclerView.Adapter {
    /**
     * One helper for the whole adapter; the fragment installs its item-click listener here through
     * getAdapterHelper.
     */
    private final BaseAdapterHelper adapterHelper;
    /**
     * Created once in the constructor and only ever cleared or appended to, never reassigned, so
     * the reference handed out by getData stays valid.
     */
    private List<OfficialAccountPushInfo> data;
    /**
     * Used as the Glide request context and as the context for the knowledge-point TextViews built
     * in createTextView.
     */
    private AppCompatActivity activity;

    public NewMsgAdapter(AppCompatActivity activity) {
        this.activity = activity;
        data = new ArrayList<>();
        adapterHelper = new BaseAdapterHelper();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_new_offical_account_msg_data, parent, false));
        // Registering here rather than in onBindViewHolder wires each holder once, however often
        // it is rebound.
        adapterHelper.bindListener(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // All binding work happens in ViewHolder.setPosition, which reads the row straight from
        // this adapter's list.
        viewHolder.setPosition(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public BaseAdapterHelper getAdapterHelper() {
        return adapterHelper;
    }

    /**
     * Returns the live list itself, so changes made through it affect the rows until the next
     * notify call.
     */
    public List<OfficialAccountPushInfo> getData() {
        return data;
    }

    /**
     * 设置数据
     */
    public void setData(List<OfficialAccountPushInfo> pushInfoList) {
        // Clearing comes first, so the argument must not be the list returned by getData; that
        // list would be emptied before it is copied.
        data.clear();
        data.addAll(pushInfoList);
        notifyDataSetChanged();
    }

    /**
     * 增加数据
     */
    public void addData(List<OfficialAccountPushInfo> pushInfoList) {
        // Appends after the existing rows, e.g. 10 rows plus a list of 5 gives 15, and then
        // redraws all of them.
        data.addAll(pushInfoList);
        notifyDataSetChanged();
    }

    /**
     * Inner, non-static class, so it reads the adapter's data and activity directly.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name, tv_create_time, tv_label, tv_audition, tv_title, tv_desc, tv_edition, tv_grade, tv_course, tv_order_time, tv_duration,
                tv_address, tv_gold;
        private ImageView img_avatar, img_cover;
        private LinearLayout ll_box, ll_order_time, ll_knowledge_point, ll_gold, ll_duration;
        private FlowLayout flowLayout;
        /**
         * The record this holder showed most recently; it is replaced on every bind.
         */
        private OfficialAccountPushInfo timeData;
        private int position;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ll_box = itemView.findViewById(R.id.ll_box);
            img_avatar = itemView.findViewById(R.id.img_avatar);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_create_time = itemView.findViewById(R.id.tv_create_time);
            img_cover = itemView.findViewById(R.id.img_cover);
            tv_label = itemView.findViewById(R.id.tv_label);
            tv_audition = itemView.findViewById(R.id.tv_audition);
            tv_edition = itemView.findViewById(R.id.tv_edition);
            tv_grade = itemView.findViewById(R.id.tv_grade);
            tv_course = itemView.findViewById(R.id.tv_course);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_desc = itemView.findViewById(R.id.tv_desc);
            ll_order_time = itemView.findViewById(R.id.ll_order_time);
            tv_order_time = itemView.findViewById(R.id.tv_order_time);
            ll_duration = itemView.findViewById(R.id.ll_duration);
            tv_duration = itemView.findViewById(R.id.tv_duration);
            ll_knowledge_point = itemView.findViewById(R.id.ll_knowledge_point);
            flowLayout = itemView.findViewById(R.id.flowLayout);
            tv_address = itemView.findViewById(R.id.tv_address);
            ll_gold = itemView.findViewById(R.id.ll_gold);
            tv_gold = itemView.findViewById(R.id.tv_gold);
        }

        @SuppressLint("SetTextI18n")
        public void setPosition(int position) {
            this.position = position;
            // Only fields set inside the branches below are reset per row; edition, grade and
            // course tags are made visible when text is present and hidden when it is empty.
            timeData = data.get(position);
            OfficialAccountPushInfo.DataBean dataBean = timeData.getData();
            // A row with no DataBean returns here before any view is set.
            if (dataBean == null) return;
            //圆形头像
            Glide.with(activity).load(dataBean.getHead_portrait_url())
                    .error(R.mipmap.default_avatar_circle).into(new CircleBitmapTarget(img_avatar));
            //封面图
            Glide.with(activity).load(dataBean.getCover_url())
                    .error(R.mipmap.img_default_item_bg).into(img_cover);
            tv_name.setText(dataBean.getOfficial_account_name());
            tv_title.setText(dataBean.getName());
            tv_desc.setText(dataBean.getDescription());
            // The 1000L literal keeps the multiplication in long arithmetic: a push_time of
            // 1600000000 becomes 1600000000000 rather than overflowing int.
            String createTime = TimeUtils.format(timeData.getPush_time() * 1000L);
            tv_create_time.setText(createTime);

            //版本
            if (!TextUtils.isEmpty(dataBean.getTextbook_version_text())) {
                tv_edition.setText(dataBean.getTextbook_version_text());
                tv_edition.setVisibility(View.VISIBLE);
            } else {
                tv_edition.setVisibility(View.GONE);
            }
            //年级
            if (!TextUtils.isEmpty(dataBean.getGrade_text())) {
                tv_grade.setText(dataBean.getGrade_text());
                tv_grade.setVisibility(View.VISIBLE);
            } else {
                tv_grade.setVisibility(View.GONE);
            }
            //科目
            if (!TextUtils.isEmpty(dataBean.getSubject_text())) {
                tv_course.setText(dataBean.getSubject_text());
                tv_course.setVisibility(View.VISIBLE);
            } else {
                tv_course.setVisibility(View.GONE);
            }
            //知识点
            flowLayout.removeAllViews();
            // Each knowledge point becomes one bold tag; an empty list leaves the FlowLayout
            // empty.
            for (int i = 0; i < dataBean.getKnowledge_point().size(); i++) {
                OfficialAccountPushInfo.DataBean.KnowledgePointBean dataKnowledge = dataBean.getKnowledge_point().get(i);
                //设置知识点标签
                flowLayout.addView(createTextView(dataKnowledge.getName()));
            }
            //权限状态
            String course_right = dataBean.getAccess_right();
            //根据类型显示相关数据
            switch (timeData.getEvent()) {
                //公众号文章
                case "official_account_article":
                    tv_label.setVisibility(View.GONE);
                    tv_audition.setVisibility(View.GONE);
                    ll_order_time.setVisibility(View.GONE);
                    ll_duration.setVisibility(View.GONE);
                    break;
                //视频课
                case "official_account_course":
                    //标签
                    tv_label.setVisibility(View.VISIBLE);
                    tv_audition.setVisibility(View.VISIBLE);
                    ll_order_time.setVisibility(View.GONE);
                    ll_duration.setVisibility(View.GONE);

                    tv_label.setText("视频课");
                    // An empty or null audition value shows as 0, so "" fills the template with 0
                    // and "15" fills it with 15.
                    tv_audition.setText(String.format("试听%s分钟", TextUtils.isEmpty(dataBean.getAudition()) ? "0" : dataBean.getAudition()));
                    break;
                //系列课
                case "official_account_series_course":
                    tv_label.setVisibility(View.VISIBLE);
                    tv_audition.setVisibility(View.VISIBLE);
                    ll_order_time.setVisibility(View.GONE);
                    ll_duration.setVisibility(View.GONE);

                    // The total lesson count is placed into the label template as given, with no
                    // empty check, unlike the audition field.
                    tv_label.setText(String.format("共%s讲", dataBean.getTotal_course()));
                    tv_audition.setText(String.format("试听%s分钟", TextUtils.isEmpty(dataBean.getAudition()) ?
                            "0" : dataBean.getAudition()));
                    break;
                //直播课
                case "official_account_mooc":
                    // The course state selects the label text below; it is read before the
                    // visibility calls.
                    String course_state = dataBean.getCourse_state();
                    tv_label.setVisibility(View.VISIBLE);
                    tv_audition.setVisibility(View.GONE);
                    ll_order_time.setVisibility(View.VISIBLE);
                    ll_duration.setVisibility(View.VISIBLE);
                    // "1" gives the live-course label, "2" the booked-course label, and any other
                    // value an empty string while tv_label stays visible.
                    String label = course_state.equals("1") ? "直播课" : course_state.equals("2") ? "预约课" : "";
                    tv_label.setText(label);
                    tv_order_time.setText(dataBean.getLive_time());
                    tv_duration.setText(dataBean.getCourse_duration());
                    break;
            }
            // This switch runs after the event switch, so its GONE wins: a video course with
            // access "0" or "1" ends with the audition text hidden even though the event branch
            // showed it. A value outside "0", "1" and "2" leaves ll_gold as it was.
            switch (course_right) {
                case "0"://课程免费
                    ll_gold.setVisibility(View.GONE);
                    tv_audition.setVisibility(View.GONE);
                    break;
                case "1"://无限观看课程
                    ll_gold.setVisibility(View.GONE);
                    tv_audition.setVisibility(View.GONE);
                    break;
                case "2"://限时观看课程
                    // Limited-time access ("2") keeps whatever the event switch set for
                    // tv_audition, and shows ll_gold.
                    ll_gold.setVisibility(View.VISIBLE);
                    break;
            }
            // Province, city and area are joined with single spaces in that order.
            tv_address.setText(dataBean.getProvince_text() + " " + dataBean.getCity_text() + " " + dataBean.getArea_text());
            // The price text is always set, but it is only seen when the access switch made
            // ll_gold visible.
            tv_gold.setText(dataBean.getCourse_price());
        }
    }

    /**
     * 创建一个知识点标签
     */
    public TextView createTextView(String tip) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(activity);
        textView.setPadding(0, 0, 0, 0);
        textView.setText(tip);
        textView.setTextSize(14);
        textView.setTextColor(activity.getResources().getColor(R.color.color_44));
        //加粗字体
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.setSingleLine();
        // The 10 passes through DensityUtil.dip2px, so the gap is not a raw pixel count.
        params.rightMargin = DensityUtil.dip2px(activity, 10);
        textView.setLayoutParams(params);
        return textView;
    }
}
