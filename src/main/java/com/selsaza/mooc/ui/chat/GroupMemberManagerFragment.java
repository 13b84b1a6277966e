/*
 * Shows a group's member grid through GroupMemberManagerLayout and sends its add and delete
 * actions to the invite and delete fragments with forward. The group and the isHorizontal flag are
 * taken from the arguments in onCreate, so they are ready when onCreateView fills the layout. The
 * list-member route does nothing on this screen.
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
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberDeleteFragment;
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberManagerLayout;
import com.tencent.qcloud.tim.uikit.modules.group.member.IGroupMemberRouter;

public class GroupMemberManagerFragment extends BaseFragment {

    private View mBaseView;
    private GroupMemberManagerLayout mMemberLayout;
    private GroupInfo mGroupInfo;
    private boolean isHorizontal;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mGroupInfo stays null, and that null is still passed to setDataSource
        // in init.
        if (getArguments() != null) {
            isHorizontal = getArguments().getBoolean("isHorizontal");
            mGroupInfo = (GroupInfo) getArguments().getSerializable("groupInfo");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.group_fragment_members, container, false);
        mMemberLayout = mBaseView.findViewById(R.id.group_member_grid_layout);
        init();
        return mBaseView;
    }

    private void init() {
        // The data source is set first, then the back action, then the router that handles the
        // layout's add and delete buttons.
        mMemberLayout.setDataSource(mGroupInfo);
        mMemberLayout.getTitleBar().addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                backward();
            }
        });
        mMemberLayout.setRouter(new IGroupMemberRouter() {
            // This is left empty, so a list-member request from this layout has no effect.
            @Override
            public void forwardListMember(GroupInfo data) {

            }

            @Override
            public void forwardAddMember(GroupInfo data) {
                GroupMemberInviteFragment fragment = new GroupMemberInviteFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("groupInfo", data);
                fragment.setArguments(bundle);
                forward(fragment, false);
            }

            @Override
            public void forwardDeleteMember(GroupInfo data) {
                // Delete uses the UI kit's GroupMemberDeleteFragment, as GroupInfoFragment does.
                // Both routes pass on the GroupInfo that the layout supplies, not mGroupInfo.
                GroupMemberDeleteFragment fragment = new GroupMemberDeleteFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("groupInfo", data);
                fragment.setArguments(bundle);
                forward(fragment, false);
            }
        });
    }
}
