/*
 * Shows a chat group's info screen through GroupInfoLayout and turns its button and member
 * callbacks into navigation, in one of two modes chosen by the isHorizontal argument. In
 * horizontal mode, the QR code and complaint pages are added as fragments into the fl_right
 * container using the FragmentManager and frames given to setView, and closing removes this
 * fragment. Otherwise those pages open as activities and closing finishes the host activity. The
 * member list, invite and delete screens go through forward in both modes. The fragment also
 * listens on the LiveDataBus MODIFY_GROUP_NOTICE key, so a notice saved in GroupNoticeActivity is
 * pushed back into the layout while this view exists.
 */
package com.selsaza.mooc.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.selsaza.mooc.R;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.ui.contact.complaint.ComplaintActivity;
import com.selsaza.mooc.ui.contact.complaint.ComplaintFragment;
import com.selsaza.mooc.ui.contact.complaint.ComplaintType;
import com.selsaza.mooc.util.LiveDataBus;
import com.tencent.qcloud.tim.uikit.base.BaseFragment;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfoLayout;
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberDeleteFragment;
import com.tencent.qcloud.tim.uikit.modules.group.member.IGroupMemberRouter;

public class GroupInfoFragment extends BaseFragment implements CallBack {

    private View mBaseView;
    private GroupInfoLayout mGroupInfoLayout;
    private String groupId;

    private boolean isHorizontal;
    /**
     * These are keys for LiveDataBus channels. This fragment subscribes only to
     * MODIFY_GROUP_NOTICE, which GroupNoticeActivity posts after a successful save.
     */
    public static final String MODIFY_GROUP_NAME = "MODIFY_GROUP_NAME";
    public static final String MODIFY_GROUP_NOTICE = "MODIFY_GROUP_NOTICE";
    public static final String MODIFY_MEMBER_NAME = "MODIFY_MEMBER_NAME";

    /**
     * These are set only through setView. In horizontal mode the back, delete, QR code and
     * complaint handlers use fragmentManager and the frames, so setView must run before any of
     * them fires.
     */
    ViewGroup targetView;

    FragmentManager fragmentManager;
    FrameLayout flLeft;
    FrameLayout flRight;
    FrameLayout flContent;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, before onCreateView, because initView passes groupId to the
        // layout. With no arguments, groupId stays null and isHorizontal stays false, which
        // selects the activity-based mode.
        if (getArguments() != null) {
            isHorizontal = getArguments().getBoolean("isHorizontal");
            groupId = getArguments().getString("group_id");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        mBaseView = inflater.inflate(R.layout.group_info_fragment, container, false);
        initView();
        return mBaseView;
    }

    private void initView() {
        mGroupInfoLayout = mBaseView.findViewById(R.id.group_info_layout);
        mGroupInfoLayout.setGroupId(groupId);
        // Member routes stack a new fragment with forward in either mode. Only the member manager
        // is told about isHorizontal.
        mGroupInfoLayout.setRouter(new IGroupMemberRouter() {
            @Override
            public void forwardListMember(GroupInfo data) {
                GroupMemberManagerFragment fragment = new GroupMemberManagerFragment();
                Bundle bundle = new Bundle();
                if (isHorizontal)
                    bundle.putBoolean("isHorizontal", true);
                // GroupInfo travels as a Serializable under the groupInfo key, which
                // GroupMemberManagerFragment and GroupMemberInviteFragment read back.
                bundle.putSerializable("groupInfo", data);
                fragment.setArguments(bundle);
                forward(fragment, false);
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
                GroupMemberDeleteFragment fragment = new GroupMemberDeleteFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("groupInfo", data);
                fragment.setArguments(bundle);
                forward(fragment, false);
            }
        });
        // The fragment is captured here because inside the anonymous listener "this" refers to the
        // listener, while the removal transaction needs the fragment itself.
        GroupInfoFragment fragment = this;
        mGroupInfoLayout.setOnButtonClickListener(new GroupInfoLayout.OnButtonClickListener() {
            @Override
            public void back() {
                if (isHorizontal) {
                    // commitAllowingStateLoss lets the removal go through even after the host has
                    // saved its state, rather than throwing; the removal may then be lost if that
                    // state is restored.
                    fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                } else {
                    getActivity().finish();
                }
            }

            @Override
            public void deleteGroup() {
                // An empty value is posted on the delete_group key before this screen closes, so
                // observers elsewhere learn that the group is gone.
                LiveDataBus.get().postValue("delete_group", "");
                if (isHorizontal) {
                    fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                } else {
                    getActivity().finish();
                }
            }

            @Override
            public void openGroupNotice(GroupInfo groupInfo) {
                Bundle bundle = new Bundle();
                // The notice always opens as GroupNoticeActivity in both modes, which reads the
                // group from the data extra.
                bundle.putSerializable("data", groupInfo);
                Intent intent = new Intent(mContext, GroupNoticeActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void groupQrCode(GroupInfo groupInfo) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", groupInfo);
                if (isHorizontal) {
                    bundle.putBoolean("isHorizontal", true);
                    GroupQrCodeFragment fragment = new GroupQrCodeFragment();
                    fragment.setArguments(bundle);
                    // The new fragment receives the same manager and frames so it can manage the
                    // side panes itself; it is added under the fragmentRightTag tag.
                    fragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                    fragmentManager.beginTransaction().add(R.id.fl_right, fragment, "fragmentRightTag").commitAllowingStateLoss();
                } else {
                    Intent intent = new Intent(mContext, GroupQrCodeActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }

            @Override
            public void onComplaint() {
                Bundle bundle = new Bundle();
                // The complaint is identified by the CHAT_GROUP type and the group id, and the
                // bundle is the same in both modes apart from the horizontal flag.
                bundle.putInt("complaint_type", ComplaintType.CHAT_GROUP);
                bundle.putString("business_id", groupId);
                if (isHorizontal) {
                    bundle.putBoolean("isHorizontal", true);
                    ComplaintFragment fragment = new ComplaintFragment();
                    fragment.setArguments(bundle);
                    fragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                    fragmentManager.beginTransaction().add(R.id.fl_right, fragment, "fragmentRightTag").commitAllowingStateLoss();
                } else {
                    Intent intent = new Intent(mContext, ComplaintActivity.class);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            }
        });
        // Observation is tied to the view lifecycle owner, so updates stop when the view is
        // destroyed and a re-created view registers its own observer.
        LiveDataBus.get().subscribe(MODIFY_GROUP_NOTICE).observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {

                // 2 = notice modification
                mGroupInfoLayout.onGroupInfoModified(s, 2);
            }
        });

    }

    /**
     * Stores the host's fragment manager and containers for the horizontal-mode handlers above.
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
