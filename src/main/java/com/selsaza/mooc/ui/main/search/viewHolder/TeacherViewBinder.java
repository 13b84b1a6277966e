/*
 * Binds a teacher search-result row. It shows the avatar, display name and account, and hides the
 * divider on the last row of its group. When the row is tapped it opens that person's info page.
 * In horizontal mode the click adds an InfoFragment into the right-hand pane through the
 * FragmentManager and containers stored by setView, so setView must run before any row is tapped.
 * Otherwise it starts InfoActivity from mActivity. In both cases the same ContactItemBean travels
 * under "content", with "from" set to "circle".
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

import androidx.annotation.NonNull;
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

/**
 * Implements CallBack so the owning screen can hand over its fragment host and pane containers
 * through setView.
 */
public class TeacherViewBinder extends ItemViewBinder<SearchInfo.DataBean.TeacherBean, TeacherViewBinder.TextHolder>  implements CallBack {

    private BaseActivity mActivity;
    /**
     * These are null until setView runs, and only the horizontal click path reads them.
     */
    FragmentManager fragmentManager;
    ViewGroup targetView;
    FrameLayout flLeft;
    FrameLayout flRight;
    FrameLayout flContent;
    /**
     * True opens the info page as a fragment in the right pane; false opens it as a separate
     * activity.
     */
    private boolean isHorizontal;
    public TeacherViewBinder(BaseActivity mActivity,boolean isHorizontal) {
        this.mActivity = mActivity;
        this.isHorizontal = isHorizontal;
    }

    @NonNull
    @Override
    protected TextHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View itemView = layoutInflater.inflate(R.layout.item_search_teacher, viewGroup, false);
        return new TextHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull TextHolder holder, @NonNull SearchInfo.DataBean.TeacherBean item) {

        // The last argument is a 5 dp corner radius converted to pixels for the current screen
        // density. default_avatar is passed as the fallback drawable.
        GlideEngine.loadCornerImage(holder.img_avatar,item.getAvatar_url(), R.mipmap.default_avatar,null,ScreenUtil.getPxByDp(5));
        holder.tv_name.setText(item.getCustomer_name());
        holder.tv_account.setText(item.getUser_name());
        // Compares this row's view type with the next row's; past the end of the list the next
        // type is -1. Example: teachers at positions 5 and 6, then a Category header at 7.
        // Position 6 sees a different type and hides its divider, and so does the very last item
        // in the list.
        int currentItemViewType = getAdapter().getItemViewType(getPosition(holder));
        int nextPosition = getPosition(holder) + 1;
        int nextViewType = (nextPosition < getAdapter().getItems().size()) ? getAdapter().getItemViewType(nextPosition):-1;
        if (currentItemViewType != nextViewType) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is copied into a User and from there into a ContactItemBean; only the
                // ContactItemBean is passed on.
                User user = new User();
                user.setId(item.getId());
                user.setHeadUrl(item.getAvatar_url());
                user.setName(item.getCustomer_name());
                ContactItemBean customerInfo = new ContactItemBean();
                customerInfo.setId(user.getId());
                customerInfo.setAvatarurl(user.getHeadUrl());
                customerInfo.setNickname(user.getName());
                if (isHorizontal) {
                    InfoFragment infoFragment = new InfoFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isHorizontal",isHorizontal);
                    bundle.putString("from","circle");
                    bundle.putSerializable("content",customerInfo);
                    infoFragment.setArguments(bundle);
                    // Hands the new fragment the same host and containers so it can manage the
                    // panes in turn.
                    infoFragment.setView(fragmentManager,targetView,flLeft,flRight,flContent);
                    // The fragment is added, not replaced, into fl_right under the tag
                    // fragmentRightTag. commitAllowingStateLoss lets the commit run even after the
                    // activity's state was saved, but the transaction is then not restored.
                    fragmentManager.beginTransaction()
                            .add(R.id.fl_right, infoFragment, "fragmentRightTag")
                            .commitAllowingStateLoss();
                } else {
                    Intent intent = new Intent(mActivity, InfoActivity.class);
                    intent.putExtra("content",customerInfo);
                    intent.putExtra("from","circle");
                    mActivity.startActivity(intent);
                }
            }
        });
    }

    /**
     * Looks up the row's child views once per inflated layout, so binding does not repeat
     * findViewById.
     */
    static class TextHolder extends RecyclerView.ViewHolder {

        private ImageView img_avatar;
        private TextView tv_name;
        private TextView tv_account;
        private View line;

        TextHolder(View itemView) {
            super(itemView);
            img_avatar = itemView.findViewById(R.id.img_avatar);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_account = itemView.findViewById(R.id.tv_account);
            line = itemView.findViewById(R.id.line);
        }


    }

    /**
     * Only stores the references; nothing is attached or opened here.
     */
    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup targetView, FrameLayout flLeft, FrameLayout flRight, FrameLayout flContent) {
        this.fragmentManager = fragmentManager;
        this.targetView = targetView;
        this.flLeft = flLeft;
        this.flRight = flRight;
        this.flContent = flContent;
    }

}
