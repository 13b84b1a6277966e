/*
 * RecyclerView adapter for child rows. It keeps its own list, which setData replaces and addData
 * extends, and each change triggers a full refresh. Every holder is inflated from one layout and
 * registered with a shared BaseAdapterHelper for child-view clicks. Binding fills the avatar and
 * names, and when the child has a course it fills the card from the first course: optional tag
 * views, the start-time text, knowledge-point labels in a FlowLayout, a round avatar, and a price
 * label chosen by access right.
 */
package com.selsaza.mooc.ui.children.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseAdapterHelper;
import com.selsaza.mooc.model.ChildrenInfo;
import com.selsaza.mooc.model.ChildrenLastCourse;
import com.selsaza.mooc.util.DensityUtil;
import com.selsaza.mooc.util.glide.CircleBitmapTarget;
import com.selsaza.mooc.widgets.FlowLayout;
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class ChildrenMainAdapter extends RecyclerView.Adapter {

    /**
     * One helper serves every holder. Each holder is registered with it at creation, and the
     * activity adds its click ids and listener through getAdapterHelper.
     */
    private final BaseAdapterHelper adapterHelper;
    /**
     * Holds references to the caller's items, not copies. getData returns this live list, so a
     * change made through it is not shown until something calls notify.
     */
    private List<ChildrenInfo.DataBean> data;
    private Activity activity;

    public ChildrenMainAdapter(Activity activity) {
        this.activity = activity;
        data = new ArrayList<>();
        adapterHelper = new BaseAdapterHelper();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_children_data, parent, false));
        adapterHelper.bindListener(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder= (ViewHolder) holder;
        // All binding is delegated to the holder, which reads data at this index.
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
     * Clears first and then copies the new items in, so a later change to the caller's list does
     * not alter the rows. A null list would throw after the old rows were already cleared.
     */
    public void setData(List<ChildrenInfo.DataBean> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows and redraws the whole list.
     */
    public void addData(List<ChildrenInfo.DataBean> list) {
        data.addAll(list);
        notifyDataSetChanged();
    }

    public List<ChildrenInfo.DataBean> getData() {
        return data;
    }


    /**
     * Builds one knowledge-point label: 14sp bold single-line text with a 10dp right margin,
     * converted to pixels, to space the labels apart in the FlowLayout.
     */
    @SuppressLint("RestrictedApi")
    public TextView createTextView(String text) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(activity);
        textView.setPadding(0, 0, 0, 0);
        textView.setText(text);
        textView.setTextSize(14);
        textView.setTextColor(activity.getResources().getColor(R.color.color_44));
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.setSingleLine();
        layoutParams.rightMargin = DensityUtil.dip2px(activity, 10);
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    /**
     * Inner class so that binding can read the adapter's data list and activity directly.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private int position;
        private final RelativeLayout ll_children;
        private final ImageView img_child_avatar;//学生头像
        private final TextView tv_child_name;//学生名称
        private final TextView tv_account;//用户名
        private final LinearLayout ll_last_course;//显示最后一个课程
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

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ll_children = itemView.findViewById(R.id.ll_children);
            img_child_avatar = itemView.findViewById(R.id.img_child_avatar);
            tv_child_name = itemView.findViewById(R.id.tv_child_name);
            tv_account = itemView.findViewById(R.id.tv_account);
            ll_last_course = itemView.findViewById(R.id.ll_last_course);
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

        /**
         * Holders are reused across rows, so each visibility below is set in both directions; a
         * state left over from an earlier row would otherwise stay on screen.
         */
        public void setPosition(int position) {
            Resources resources = activity.getResources();
            this.position = position;
            ChildrenInfo.DataBean dataBean = data.get(position);
            // Loads with 5dp rounded corners, converted to pixels, and falls back to
            // default_avatar.
            GlideEngine.loadCornerImage(img_child_avatar,dataBean.getAvatar_url(),R.mipmap.default_avatar,null, ScreenUtil.getPxByDp(5));
            tv_child_name.setText(dataBean.getCustomer_name());
            tv_account.setText(dataBean.getUser_name());
            // A missing or empty course list hides the whole card. Otherwise only the first course
            // is shown.
            if (dataBean.getLastCourses()!=null && dataBean.getLastCourses().size()>0) {
                ll_last_course.setVisibility(View.VISIBLE);
                ChildrenLastCourse.DataBean lastCourseBean = dataBean.getLastCourses().get(0);
                tv_title.setText(lastCourseBean.getName());
                // Each tag view is shown when its field has text and hidden when it is empty.
                if (!TextUtils.isEmpty(lastCourseBean.getTextbook_version_text())) {
                    tv_edition.setText(lastCourseBean.getTextbook_version_text());
                    tv_edition.setVisibility(View.VISIBLE);
                } else {
                    tv_edition.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(lastCourseBean.getGrade_text())){
                    tv_grade.setText(lastCourseBean.getGrade_text());
                    tv_grade.setVisibility(View.VISIBLE);
                } else {
                    tv_grade.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(lastCourseBean.getSubject_text())){
                    tv_course.setText(lastCourseBean.getSubject_text());
                    tv_course.setVisibility(View.VISIBLE);
                } else {
                    tv_course.setVisibility(View.GONE);
                }

                // The start-time value is put into the minutes text through the %s slot.
                tv_start_time.setText(String.format("已开课%s分钟",lastCourseBean.getStart_time()));

                // Clearing is required because a reused holder still carries the labels of the row
                // it showed before, and new labels would pile up after them.
                flowLayout.removeAllViews();

                for (int i = 0; i < lastCourseBean.getKnowledge_point().size(); i++) {
                    ChildrenLastCourse.DataBean.KnowledgePointBean pointBean = lastCourseBean.getKnowledge_point().get(i);
                    flowLayout.addView(createTextView(pointBean.getName()));
                }

                //显示头像
                Glide.with(activity)
                        .load(lastCourseBean.getAvatar_url())
                        .error(R.mipmap.default_avatar)
                        .into(new CircleBitmapTarget(img_avatar));

                tv_name.setText(lastCourseBean.getCustomer_name());

                // Access right "0" shows free text, "1" shows password text and "2" shows the
                // order amount with img_gold visible. Any other value clears the text and hides
                // img_gold.
                switch (lastCourseBean.getAccess_right()) {
                    case "0":
                        img_gold.setVisibility(View.GONE);
                        tv_gold.setText("免费");
                        break;
                    case "1":
                        img_gold.setVisibility(View.GONE);
                        tv_gold.setText("密码");
                        break;
                    case "2":
                        img_gold.setVisibility(View.VISIBLE);
                        // Concatenating "" turns the amount into a CharSequence. Passing a plain
                        // int to setText would instead be read as a string resource id.
                        tv_gold.setText(lastCourseBean.getOrder_amount()+"");
                        break;
                    default:
                        img_gold.setVisibility(View.GONE);
                        tv_gold.setText("");
                        break;
                }
                // Same string conversion as the amount above, for the same reason.
                tv_reward.setText(lastCourseBean.getGift_money()+"");


            }else {
                // Hides the card only. The course views inside it keep whatever an earlier row set
                // until a row with a course rebinds them.
                ll_last_course.setVisibility(View.GONE);
            }






        }
    }
}
