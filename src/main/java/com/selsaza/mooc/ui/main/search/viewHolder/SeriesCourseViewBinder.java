/*
 * Shows series-course search results as list rows and opens the course in a web view screen when a
 * row is tapped. onBindViewHolder fills in the account avatar and name, course name, description,
 * lesson count and a price label that depends on the access right. It also shows the divider only
 * inside runs of the same item type. A tap sends the numeric course id and a fixed type value
 * either to a web view fragment in the right pane, in horizontal mode, or to a web view activity.
 * The fragment path needs setView to have been called first.
 */
package com.selsaza.mooc.ui.main.search.viewHolder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.model.SearchInfo;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.ui.profile.JsWebViewActivity;
import com.selsaza.mooc.ui.profile.JsWebViewFragment;
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

import me.drakeet.multitype.ItemViewBinder;

public class SeriesCourseViewBinder extends ItemViewBinder<SearchInfo.DataBean.SeriesCourseBean, SeriesCourseViewBinder.TextHolder> implements CallBack {
    /**
     * These five fields are written only by setView and are read by the click handler in
     * horizontal mode.
     */
    FragmentManager fragmentManager;
    ViewGroup targetView;
    FrameLayout flLeft;
    FrameLayout flRight;
    FrameLayout flContent;
    private BaseActivity mActivity;
    private boolean isHorizontal;

    public SeriesCourseViewBinder(BaseActivity activity, boolean isHorizontal) {
        this.mActivity = activity;
        this.isHorizontal = isHorizontal;
    }

    @Override
    protected TextHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_search_series_course, parent, false);
        return new TextHolder(root);
    }


    @Override
    protected void onBindViewHolder(TextHolder holder, SearchInfo.DataBean.SeriesCourseBean item) {
        // The avatar and the title line come from the owning official account, not from the course
        // itself.
        GlideEngine.loadCornerImage(holder.img_avatar, item.getOfficial_account_avatar(), R.mipmap.default_avatar, null, ScreenUtil.getPxByDp(5));
        holder.tv_title.setText(item.getOfficial_account_name());
        holder.tv_name.setText(item.getName());
        holder.tv_desc.setText(item.getDescription());
        // The lesson count fills the format, so a course with 12 lessons shows 共12节.
        // getTotal_course must produce an integer type, or %d throws
        // IllegalFormatConversionException.
        holder.tv_num.setText(String.format("共%d节", item.getTotal_course()));
        // The switch compares strings, so only the exact values "0", "1" and "2" match. Any other
        // value leaves img_gold and tv_gold as a previous bind of this recycled holder set them.
        switch (item.getAccess_right()) {
            case "0"://免费
                holder.img_gold.setVisibility(View.GONE);
                holder.tv_gold.setText("免费");
                break;
            case "1"://密码
                holder.img_gold.setVisibility(View.GONE);
                holder.tv_gold.setText("密码");
                break;
            case "2"://收费
                // Only the paid case shows the coin icon, next to the price as text. For example,
                // a price of 30 displays as 30.
                holder.img_gold.setVisibility(View.VISIBLE);
                holder.tv_gold.setText(item.getArticle_price() + "");
                break;
        }
        // A row shows its divider only if the row after it has the same item type. The last row
        // compares against -1 and always hides the divider.
        int curViewType = getAdapter().getItemViewType(getPosition(holder));
        int nextPosition = getPosition(holder) + 1;
        int nextViewType = nextPosition < getAdapter().getItems().size() ? getAdapter().getItemViewType(nextPosition) : -1;
        if (curViewType != nextViewType) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();
                // The item id must be a decimal integer string, because parseInt throws
                // NumberFormatException for anything else. That exception would surface inside the
                // click.
                mBundle.putInt("id", Integer.parseInt(item.getId()));
                // The value 6 is passed unchanged in the type key to both the fragment and the
                // activity.
                mBundle.putInt("type", 6);
                if (isHorizontal) {
                    mBundle.putBoolean("isHorizontal", true);
                    JsWebViewFragment jsWebViewFragment = new JsWebViewFragment();
                    jsWebViewFragment.setArguments(mBundle);
                    jsWebViewFragment.setView(fragmentManager, targetView, flLeft, flRight, flContent);
                    // Each tap adds another web view fragment to fl_right under the same tag.
                    // commitAllowingStateLoss commits even after state saving, and the change is
                    // then not kept in the saved state.
                    fragmentManager.beginTransaction()
                            .add(R.id.fl_right, jsWebViewFragment, "fragmentRightTag")
                            .commitAllowingStateLoss();
                } else {
                    // The activity receives the id and type but not the isHorizontal flag.
                    mActivity.startAnimActivity(JsWebViewActivity.class, mBundle);
                }
            }
        });
    }

    /**
     * This stores the host's fragment manager and panes for later taps. Calling it again replaces
     * them for all rows.
     */
    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup targetView, FrameLayout flLeft, FrameLayout flRight, FrameLayout flContent) {
        this.fragmentManager = fragmentManager;
        this.targetView = targetView;
        this.flLeft = flLeft;
        this.flRight = flRight;
        this.flContent = flContent;
    }


    static class TextHolder extends RecyclerView.ViewHolder {
        private ImageView img_avatar;
        private TextView tv_title;
        private TextView tv_name;
        private TextView tv_desc;
        private TextView tv_num;
        private ImageView img_gold;
        private TextView tv_gold;
        private View line;

        /**
         * Eight views are cached per row, including the coin icon and the price label that the
         * access-right switch changes.
         */
        TextHolder(View itemView) {
            super(itemView);
            img_avatar = itemView.findViewById(R.id.img_avatar);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_desc = itemView.findViewById(R.id.tv_desc);
            tv_num = itemView.findViewById(R.id.tv_num);
            img_gold = itemView.findViewById(R.id.img_gold);
            tv_gold = itemView.findViewById(R.id.tv_gold);
            line = itemView.findViewById(R.id.line);
        }
    }
}
