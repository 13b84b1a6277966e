/*
 * Shows the screen for inviting members to a group: it hands the GroupInfo from its arguments to
 * GroupMemberInviteLayout and wires the title bar's back icon to backward.
 */
package com.selsaza.mooc.ui.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.selsaza.mooc.R;
import com.tencent.qcloud.tim.uikit.base.BaseFragment;
import com.tencent.qcloud.tim.uikit.component.TitleBar;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;

/**
 * For allow add members to group
 */
public class GroupMemberInviteFragment extends BaseFragment {

    private View mBaseView;
    private GroupMemberInviteLayout mInviteLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.group_fragment_invite_members, container, false);
        mInviteLayout = mBaseView.findViewById(R.id.group_member_invite_layout);
        // The layout receives this fragment before init runs, so it is set before any data or
        // actions are attached.
        mInviteLayout.setParentLayout(this);
        init();
        return mBaseView;
    }

    private void init() {
        // Arguments must exist and carry a groupInfo entry, as built by GroupInfoFragment and
        // GroupMemberManagerFragment; getArguments() is used here without a null check.
        GroupInfo groupInfo = (GroupInfo) getArguments().getSerializable("groupInfo");
        mInviteLayout.setDataSource(groupInfo);
        mInviteLayout.getTitleBar().addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                backward();
            }
        });
    }
}
