/*
 * Binds course search results into item_search_course rows. It fills the subject, the title, the
 * teacher name and a price label. It also builds a "/"-joined description from grade, textbook
 * version and knowledge points on tv_desc through SpanUtils. A click opens the course with its id
 * and type 3, either as a JsWebViewFragment added to fl_right when isHorizontal is set, or as
 * JsWebViewActivity. The horizontal path needs setView to have run first.
 */
package com.selsaza.mooc.ui.main.search.viewHolder;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.model.SearchInfo;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.ui.profile.JsWebViewActivity;
import com.selsaza.mooc.ui.profile.JsWebViewFragment;
import com.selsaza.mooc.util.SpanUtils;
import com.selsaza.mooc.util.glide.CircleBitmapTarget;
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

import me.drakeet.multitype.ItemViewBinder;

public class CourseViewBinder extends ItemViewBinder<SearchInfo.DataBean.CourseBean, CourseViewBinder.TextHolder> implements CallBack {
    private BaseActivity mActivity;
    private boolean isHorizontal;
    FragmentManager fragmentManager;
    ViewGroup targetView;
    FrameLayout flLeft;
    FrameLayout flRight;
    FrameLayout flContent;

    public CourseViewBinder(BaseActivity act, boolean isHorizontal) {
        mActivity = act;
        this.isHorizontal = isHorizontal;
    }

    @Override
    protected TextHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root;
        // attachToRoot is false because RecyclerView attaches the row itself.
        root = inflater.inflate(R.layout.item_search_course, parent, false);
        return new TextHolder(root);
    }

    @Override
    protected void onBindViewHolder(TextHolder holder, final SearchInfo.DataBean.CourseBean item) {
        // Loads the avatar with 5dp rounded corners and default_avatar as the default image.
        GlideEngine.loadCornerImage(holder.img_avatar, item.getAvatar_url(), R.mipmap.default_avatar, null, ScreenUtil.getPxByDp(5));
        holder.tv_course.setText(item.getSubject_text());//学科名
        holder.tv_title.setText(item.getName());//标题
        // The builder is tied to tv_desc, so the parts appended below end up in that view.
        SpanUtils sb = SpanUtils.with(holder.tv_desc);
        // A "/" is only placed between parts, never before the first one shown.
        sb.append(item.getGrade_text());//年级
        // hasText records whether anything was written yet. For example, grade "", version "V1"
        // and points ["A","B"] give "V1/A/B", and grade "G7" with no version and points ["A"]
        // gives "G7/A".
        boolean hasText = !TextUtils.isEmpty(item.getGrade_text());
        if (!TextUtils.isEmpty(item.getTextbook_version_text())) {//教材版本
            sb.append((hasText ? "/" : "") + item.getTextbook_version_text());
            hasText = true;
        }
        // The list is read without a null check, so it must be non-null. An empty list adds
        // nothing.
        for (int i = 0; i < item.getKnowledge_point().size(); i++) {//知识点
            SearchInfo.DataBean.CourseBean.KnowledgePointBean bean = item.getKnowledge_point().get(i);
            sb.append((hasText ? "/" : "") + bean.getName());
            hasText = true;
        }
        // create() completes the builder begun on tv_desc. Without it the appended parts are not
        // applied.
        sb.create();
        ((RequestBuilder) Glide.with(mActivity).load(item.getAvatar_url()).error(R.mipmap.default_avatar_circle)).into(new CircleBitmapTarget(holder.img_avatar));
        holder.tv_name.setText(item.getCustomer_name());//老师名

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
                // The charge branch shows img_gold again, as a reused holder may have hidden it.
                holder.img_gold.setVisibility(View.VISIBLE);
                // The empty-string prefix makes the price a String, so setText shows it as text
                // and not as a resource id.
                holder.tv_gold.setText("" + item.getCourse_price());
                break;
        }
        //点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The id string is parsed here, so it must hold a decimal int.
                bundle.putInt("id", Integer.parseInt(item.getId()));
                // Type 3 marks a course, where ArticleViewBinder sends 2 to the same screens.
                bundle.putInt("type", 3);
                if (isHorizontal) {
                    bundle.putBoolean("isHorizontal", true);
                    JsWebViewFragment fragment = new JsWebViewFragment();
                    fragment.setArguments(bundle);
                    fragment.setView(fragmentManager, targetView, flLeft, flRight, flContent);
                    // The fragment is added to fl_right under the tag "fragmentRightTag".
                    // commitAllowingStateLoss lets the commit go through even after state is
                    // saved.
                    fragmentManager.beginTransaction().add(R.id.fl_right, fragment, "fragmentRightTag").commitAllowingStateLoss();
                } else {
                    mActivity.startAnimActivity(JsWebViewActivity.class, bundle);
                }
            }
        });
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
     * Caches the row's child views once per inflated layout for reuse across binds.
     */
    static class TextHolder extends RecyclerView.ViewHolder {
        private ImageView img_bg;
        private TextView tv_course;
        private TextView tv_title;
        private TextView tv_desc;
        private ImageView img_avatar;
        private TextView tv_name;
        private ImageView img_gold;
        private TextView tv_gold;

        TextHolder(View itemView) {
            super(itemView);
            img_bg = itemView.findViewById(R.id.img_bg);
            tv_course = itemView.findViewById(R.id.tv_course);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_desc = itemView.findViewById(R.id.tv_desc);
            img_avatar = itemView.findViewById(R.id.img_avatar);
            tv_name = itemView.findViewById(R.id.tv_name);
            img_gold = itemView.findViewById(R.id.img_gold);
            tv_gold = itemView.findViewById(R.id.tv_gold);
        }
    }
}
