/*
 * Shows student search results as list rows and opens a contact info screen when a row is tapped.
 * Rows use the teacher row layout and show avatar, customer name and user name. The divider
 * appears only when the next row is also a student. On a tap, the id, avatar URL and name are
 * copied into a contact bean, which is sent with from set to circle. The bean goes to an info
 * fragment added to the right pane in horizontal mode, or to an info activity otherwise. The
 * fragment path depends on setView having stored the fragment manager and frames.
 */
package com.selsaza.mooc.ui.main.search.viewHolder;

import android.content.Intent;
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
import com.selsaza.mooc.ui.circle.info.InfoActivity;
import com.selsaza.mooc.ui.circle.info.InfoFragment;
import com.kathline.friendcircle.bean.User;
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

import me.drakeet.multitype.ItemViewBinder;

public class StudentViewBinder extends ItemViewBinder<SearchInfo.DataBean.StudentBean, StudentViewBinder.TextHolder> implements CallBack {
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

    public StudentViewBinder(BaseActivity activity, boolean isHorizontal) {
        this.mActivity = activity;
        this.isHorizontal = isHorizontal;
    }

    @Override
    protected TextHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // The teacher row layout is shared, so TextHolder's lookups must match the ids it defines.
        View root = inflater.inflate(R.layout.item_search_teacher, parent, false);
        return new TextHolder(root);
    }


    @Override
    protected void onBindViewHolder(TextHolder holder, SearchInfo.DataBean.StudentBean item) {
        GlideEngine.loadCornerImage(holder.img_avatar, item.getAvatar_url(), R.mipmap.default_avatar, null, ScreenUtil.getPxByDp(5));
        holder.tv_name.setText(item.getCustomer_name());
        holder.tv_account.setText(item.getUser_name());
        // The divider appears only between two rows of the same type. A student row followed by a
        // teacher row, or the last row (-1), hides it.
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
                // The User object only carries id, avatar and name into the ContactItemBean, which
                // is the only data the target screen receives.
                User user = new User();
                user.setId(item.getId());
                user.setHeadUrl(item.getAvatar_url());
                user.setName(item.getCustomer_name());
                ContactItemBean bean = new ContactItemBean();
                bean.setId(user.getId());
                bean.setAvatarurl(user.getHeadUrl());
                bean.setNickname(user.getName());
                if (isHorizontal) {
                    InfoFragment infoFragment = new InfoFragment();
                    Bundle mBundle = new Bundle();
                    // Only the fragment gets the isHorizontal flag; the intent below carries from
                    // and content only.
                    mBundle.putBoolean("isHorizontal", true);
                    mBundle.putString("from", "circle");
                    mBundle.putSerializable("content", bean);
                    infoFragment.setArguments(mBundle);
                    infoFragment.setView(fragmentManager, targetView, flLeft, flRight, flContent);
                    // Each tap adds another InfoFragment to fl_right under the same tag.
                    // commitAllowingStateLoss allows the commit after state saving, but the change
                    // is then not part of the saved state.
                    fragmentManager.beginTransaction()
                            .add(R.id.fl_right, infoFragment, "fragmentRightTag")
                            .commitAllowingStateLoss();
                } else {
                    Intent intent = new Intent(mActivity, InfoActivity.class);
                    intent.putExtra("from", "circle");
                    intent.putExtra("content", bean);
                    mActivity.startActivity(intent);
                }
            }
        });
    }

    /**
     * This keeps the host's fragment manager and panes for the click handler and overwrites any
     * earlier call.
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
        private TextView tv_name;
        private TextView tv_account;
        private View line;

        /**
         * Views are found once per inflated row, so later binds only set their content.
         */
        TextHolder(View itemView) {
            super(itemView);
            img_avatar = itemView.findViewById(R.id.img_avatar);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_account = itemView.findViewById(R.id.tv_account);
            line = itemView.findViewById(R.id.line);
        }
    }
}
