/*
 * Binds article search results into rows of a MultiType list. onCreateViewHolder inflates
 * item_search_article and caches its views in TextHolder, and onBindViewHolder fills each row from
 * one ArticleBean: the cover, the title, a price label, optional tag labels and knowledge-point
 * chips. A click opens the article with its id and type 2. When isHorizontal is set it adds a
 * JsWebViewFragment to fl_right; otherwise it starts JsWebViewActivity. The horizontal path needs
 * setView, from CallBack, to have stored the fragment manager and the frames first.
 */
package com.selsaza.mooc.ui.main.search.viewHolder;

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
import com.selsaza.mooc.ui.profile.JsWebViewActivity;
import com.selsaza.mooc.ui.profile.JsWebViewFragment;
import com.selsaza.mooc.util.DensityUtil;
import com.selsaza.mooc.widgets.FlowLayout;
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

import me.drakeet.multitype.ItemViewBinder;

public class ArticleViewBinder extends ItemViewBinder<SearchInfo.DataBean.ArticleBean, ArticleViewBinder.TextHolder> implements CallBack {
    private BaseActivity mActivity;
    /**
     * Fixed at construction, this flag picks the click target for every row bound by this binder.
     */
    private boolean isHorizontal;
    /**
     * This field and the three frames below stay null until setView runs. They are read only in
     * the horizontal click path, which also hands them on to the new fragment.
     */
    FragmentManager fragmentManager;
    ViewGroup targetView;
    FrameLayout flLeft;
    FrameLayout flRight;
    FrameLayout flContent;

    public ArticleViewBinder(BaseActivity act, boolean isHorizontal) {
        mActivity = act;
        this.isHorizontal = isHorizontal;
    }

    @Override
    protected TextHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root;
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the layout params resolve.
        root = inflater.inflate(R.layout.item_search_article, parent, false);
        return new TextHolder(root);
    }

    @Override
    protected void onBindViewHolder(TextHolder holder, final SearchInfo.DataBean.ArticleBean item) {
        // The corner radius is 5dp converted to pixels. img_default_item_bg is passed as the
        // default image for the cover.
        GlideEngine.loadCornerImage(holder.img_bg, item.getCover_url(), R.mipmap.img_default_item_bg, null, ScreenUtil.getPxByDp(5));
        holder.tv_title.setText(item.getName());//标题
        // access_right is compared as a string code: "0" free, "1" password, "2" charge.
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
                holder.ll_gold.setVisibility(View.VISIBLE);
                holder.img_gold.setVisibility(View.VISIBLE);
                // The empty-string prefix turns the price into a String. If the getter returns a
                // number, passing it bare would pick setText(int), which takes a resource id.
                holder.tv_gold.setText("" + item.getArticle_price());
                break;
        }
        // The label is made visible when its text is present and hidden when the text is empty.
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
        // Holders are reused, so old chips must be cleared first. For example, a row that showed 2
        // points and is rebound to an item with 1 point would otherwise show 3 chips.
        holder.flowLayout.removeAllViews();//知识点
        // The knowledge-point list is read without a null check, so it must be non-null. An empty
        // list leaves the flow layout empty.
        for (int i = 0; i < item.getKnowledge_point().size(); i++) {
            SearchInfo.DataBean.ArticleBean.KnowledgePointBean bean = item.getKnowledge_point().get(i);
            holder.flowLayout.addView(createTextView(bean.getName()));
        }
        //点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The id is kept as a string in the bean and parsed here, so it must hold a
                // decimal int.
                bundle.putInt("id", Integer.parseInt(item.getId()));
                // Type 2 is sent for articles, while CourseViewBinder sends 3 for the same target
                // screens.
                bundle.putInt("type", 2);
                if (isHorizontal) {
                    bundle.putBoolean("isHorizontal",true);
                    JsWebViewFragment fragment=new JsWebViewFragment();
                    fragment.setArguments(bundle);
                    // The fragment gets the same manager and frames that setView stored here.
                    fragment.setView(fragmentManager,targetView,flLeft,flRight,flContent);
                    // The fragment is added, not swapped in, to fl_right under the tag
                    // "fragmentRightTag". commitAllowingStateLoss lets the commit go through even
                    // after the activity state is saved, at the cost of the change not being kept
                    // in that saved state.
                    fragmentManager.beginTransaction().add(R.id.fl_right, fragment,"fragmentRightTag").commitAllowingStateLoss();
                }else {
                    mActivity.startAnimActivity(JsWebViewActivity.class, bundle);
                }
            }
        });
    }

    /**
     * Builds one knowledge-point chip: bold 14sp text with no padding and a 10dp right margin
     * converted to pixels. Colour and density come from mActivity.
     */
    public TextView createTextView(String text) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView tv = new TextView(mActivity);
        tv.setPadding(0, 0, 0, 0);
        tv.setText(text);
        tv.setTextSize(14);
        tv.setTextColor(mActivity.getResources().getColor(R.color.color_44));
        tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // Kept to one line so a long point name does not wrap inside its chip.
        tv.setSingleLine();
        layoutParams.rightMargin = DensityUtil.dip2px(mActivity, 10);
        tv.setLayoutParams(layoutParams);
        return tv;
    }

    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup targetView, FrameLayout fl_left, FrameLayout fl_right, FrameLayout fl_content) {
        this.fragmentManager=fragmentManager;
        this.targetView=targetView;
        this.flLeft=fl_left;
        this.flRight=fl_right;
        this.flContent=fl_content;
    }

    /**
     * Looks up each child view once per inflated row, so rebinding a reused row does no
     * findViewById calls.
     */
    static class TextHolder extends RecyclerView.ViewHolder {
        private ImageView img_bg;
        private TextView tv_edition;
        private TextView tv_grade;
        private TextView tv_course;
        private TextView tv_title;
        private FlowLayout flowLayout;
        private LinearLayout ll_gold;
        private ImageView img_gold;
        private TextView tv_gold;

        TextHolder(View itemView) {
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
    }
}
