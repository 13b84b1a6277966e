/*
 * Binds live-course search results into item_search_live_course rows. It fills the avatar, the
 * teacher name, optional edition, grade and subject labels, the title, the start time,
 * knowledge-point chips and a price label. It shows a divider only when the next list item is also
 * a live course. A click passes the id to MoocJoinPreFragment, added to fl_right when isHorizontal
 * is set, or to MoocJoinPreActivity otherwise. As in the other binders, setView must store the
 * fragment manager and frames before a horizontal click.
 */
package com.selsaza.mooc.ui.main.search.viewHolder;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.model.SearchInfo;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.ui.mooc.joinPre.MoocJoinPreActivity;
import com.selsaza.mooc.ui.mooc.joinPre.MoocJoinPreFragment;
import com.selsaza.mooc.util.DensityUtil;
import com.selsaza.mooc.widgets.FlowLayout;
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

import me.drakeet.multitype.ItemViewBinder;

public class LivingCourseViewBinder extends ItemViewBinder<SearchInfo.DataBean.LiveCourseBean, LivingCourseViewBinder.TextHolder> implements CallBack {
    private BaseActivity mActivity;
    /**
     * Fixed at construction, this flag picks the fragment or activity path for every click.
     */
    private boolean isHorizontal;
    /**
     * This field and the frames below stay null until setView runs. They are read only in the
     * horizontal click path.
     */
    FragmentManager fragmentManager;
    ViewGroup targetView;
    FrameLayout flLeft;
    FrameLayout flRight;
    FrameLayout flContent;

    public LivingCourseViewBinder(BaseActivity act, boolean isHorizontal) {
        mActivity = act;
        this.isHorizontal = isHorizontal;
    }

    @Override
    protected TextHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root;
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // the layout params.
        root = inflater.inflate(R.layout.item_search_live_course, parent, false);
        return new TextHolder(root);
    }

    @Override
    protected void onBindViewHolder(TextHolder holder, final SearchInfo.DataBean.LiveCourseBean item) {
        // The avatar gets 5dp rounded corners, with default_avatar as the default image.
        GlideEngine.loadCornerImage(holder.img_avatar, item.getAvatar_url(), R.mipmap.default_avatar, null, ScreenUtil.getPxByDp(5));
        holder.tv_name.setText(item.getCustomer_name());//老师名
        // These labels are shown when their text is set and hidden when it is empty.
        if (!TextUtils.isEmpty(item.getTextbook_version_text())) {//教材版本
            holder.tv_edition.setText(item.getTextbook_version_text());
            holder.tv_edition.setVisibility(View.VISIBLE);
        } else {
            holder.tv_edition.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.getGrade_text())) {//年级
            holder.tv_grade.setText(item.getGrade_text());
            holder.tv_grade.setVisibility(View.VISIBLE);
        } else {
            holder.tv_grade.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.getSubject_text())) {//学科
            holder.tv_course.setText(item.getSubject_text());
            holder.tv_course.setVisibility(View.VISIBLE);
        } else {
            holder.tv_course.setVisibility(View.GONE);
        }
        holder.tv_title.setText(item.getName());//标题
        // The empty-string prefix turns the start time into a String. If it is a number, this
        // keeps setText from treating it as a resource id.
        holder.tv_start_time.setText("" + item.getStart_class_time());//开课时间
        // Clears chips left from the item this reused holder showed before. Otherwise they would
        // pile up with the new ones.
        holder.flowLayout.removeAllViews();//知识点
        // The knowledge-point list must be non-null; an empty list leaves the flow layout empty.
        for (int i = 0; i < item.getKnowledge_point().size(); i++) {
            SearchInfo.DataBean.LiveCourseBean.KnowledgePointBean bean = item.getKnowledge_point().get(i);
            // The chip is built with the row's own context rather than the stored activity.
            holder.flowLayout.addView(createTextView(holder.itemView.getContext(), bean.getName()));
        }
        // access_right is a string code: "0" free, "1" password, "2" charge.
        switch (item.getAccess_right()) {
            case "0"://free
                holder.img_gold.setVisibility(View.GONE);
                holder.tv_gold.setText("免费");
                break;
            case "1"://password
                holder.img_gold.setVisibility(View.GONE);
                holder.tv_gold.setText("密码");
                break;
            case "2"://charge
                holder.img_gold.setVisibility(View.VISIBLE);
                // The empty-string prefix makes the price a String for setText.
                holder.tv_gold.setText("" + item.getCourse_price());
                break;
        }
        // hide the divider when the next item is of another type or this is the last item
        int next = -1;
        // getPosition gives this holder's index in the adapter's items, and the adapter maps each
        // index to its view type.
        int current = getAdapter().getItemViewType(getPosition(holder));
        // The bound check keeps the lookup inside the list. On the last item, next stays -1 and is
        // treated as a different type.
        if (getPosition(holder) + 1 < getAdapter().getItems().size()) {
            next = getAdapter().getItemViewType(getPosition(holder) + 1);
        }
        // For items [live, live, article], row 0 sees the same type next and shows its line, while
        // row 1 sees the article type and hides its line. The last row always hides its line.
        if (current != next) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }

        //点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The id string is parsed here, so it must be a decimal int. No "type" key is sent
                // on this path.
                bundle.putInt("id", Integer.parseInt(item.getId()));
                if (isHorizontal) {
                    bundle.putBoolean("isHorizontal", true);
                    MoocJoinPreFragment fragment = new MoocJoinPreFragment();
                    fragment.setArguments(bundle);
                    fragment.setView(fragmentManager, targetView, flLeft, flRight, flContent);
                    // The fragment is added to fl_right under the tag "fragmentRightTag".
                    // commitAllowingStateLoss lets the commit go through even after state is
                    // saved.
                    fragmentManager.beginTransaction().add(R.id.fl_right, fragment, "fragmentRightTag").commitAllowingStateLoss();
                } else {
                    mActivity.startAnimActivity(MoocJoinPreActivity.class, bundle);
                }
            }
        });
    }

    /**
     * Builds one bold 14sp single-line chip with no padding and a 10dp right margin. The margin is
     * converted to pixels with the given context.
     */
    public TextView createTextView(Context context, String text) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView tv = new TextView(context);
        tv.setPadding(0, 0, 0, 0);
        tv.setText(text);
        tv.setTextSize(14);
        tv.setTextColor(context.getResources().getColor(R.color.color_44));
        tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tv.setSingleLine();
        layoutParams.rightMargin = DensityUtil.dip2px(context, 10);
        tv.setLayoutParams(layoutParams);
        return tv;
    }

    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup targetView, FrameLayout fl_left, FrameLayout fl_right, FrameLayout fl_content) {
        this.fragmentManager = fragmentManager;
        this.targetView = targetView;
        this.flLeft = fl_left;
        this.flRight = fl_right;
        this.flContent = fl_content;
    }

    /**
     * Caches the row's child views, including the divider line, once per inflated layout.
     */
    static class TextHolder extends RecyclerView.ViewHolder {
        private ImageView img_avatar;
        private TextView tv_name;
        private TextView tv_edition;
        private TextView tv_grade;
        private TextView tv_course;
        private TextView tv_title;
        private TextView tv_start_time;
        private FlowLayout flowLayout;
        private ImageView img_gold;
        private TextView tv_gold;
        private View line;

        TextHolder(View itemView) {
            super(itemView);
            img_avatar = itemView.findViewById(R.id.img_avatar);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_edition = itemView.findViewById(R.id.tv_edition);
            tv_grade = itemView.findViewById(R.id.tv_grade);
            tv_course = itemView.findViewById(R.id.tv_course);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_start_time = itemView.findViewById(R.id.tv_start_time);
            flowLayout = itemView.findViewById(R.id.flowLayout);
            img_gold = itemView.findViewById(R.id.img_gold);
            tv_gold = itemView.findViewById(R.id.tv_gold);
            line = itemView.findViewById(R.id.line);
        }
    }
}
