/*
 * Builds an invite screen in code: a title bar with a confirm action, an empty-list hint and a
 * scrolling column of checkboxes. setDataSource keeps the group and asks the IM SDK for the friend
 * list. showFriends then adds one checkbox per friend not yet in the group, and checking a box
 * puts that friend's identifier in mInviteMembers. Confirm sends those identifiers as an invite;
 * on success it clears them and calls backward() on the parent, so setParentLayout must be called
 * before an invite can succeed.
 */
package com.selsaza.mooc.ui.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selsaza.mooc.R;
import com.selsaza.mooc.util.DensityUtil;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupMemberResult;
import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.qcloud.tim.uikit.base.BaseFragment;
import com.tencent.qcloud.tim.uikit.component.TitleBar;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请好友入群：列出还不在群里的好友，勾选后"确定"邀请
 */
public class GroupMemberInviteLayout extends LinearLayout {
    private TitleBar mTitleBar;
    private LinearLayout mFriendList;
    private TextView mEmptyText;
    /**
     * Identifiers of the checked friends, in the order they were checked; there are no duplicates
     * because the checkbox listener removes an identifier before adding it.
     */
    private List<String> mInviteMembers = new ArrayList<>();
    private BaseFragment mParentLayout;
    private GroupInfo mGroupInfo;

    public GroupMemberInviteLayout(Context context) {
        this(context, null);
    }

    public GroupMemberInviteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        mTitleBar = new TitleBar(context);
        mTitleBar.setTitle("邀请成员");
        mTitleBar.setTitleColor(getResources().getColor(R.color.color_44));
        mTitleBar.addRightAction(new TitleBar.TextAction("确定") {
            @Override
            public void performAction(View view) {
                inviteMembers();
            }
        });
        addView(mTitleBar, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 48)));
        mEmptyText = new TextView(context);
        mEmptyText.setText("没有可邀请的好友");
        mEmptyText.setPadding(0, DensityUtil.dip2px(context, 40), 0, 0);
        mEmptyText.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
        mEmptyText.setVisibility(GONE);
        addView(mEmptyText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ScrollView scrollView = new ScrollView(context);
        mFriendList = new LinearLayout(context);
        mFriendList.setOrientation(VERTICAL);
        scrollView.addView(mFriendList);
        // Height 0 with weight 1 lets the scroll view take all the height left under the 48 dp
        // title bar and the hint.
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    public void setParentLayout(BaseFragment parent) {
        mParentLayout = parent;
    }

    public void setDataSource(GroupInfo groupInfo) {
        // Stored before the request so that isMember can filter against it when the friend list
        // arrives.
        mGroupInfo = groupInfo;
        TIMFriendshipManager.getInstance().getFriendList(new TIMValueCallBack<List<TIMFriend>>() {
            @Override
            public void onError(int code, String desc) {
                ToastUtil.toastShortMessage("Error code = " + code + ", desc = " + desc);
            }

            @Override
            public void onSuccess(List<TIMFriend> friends) {
                showFriends(friends);
            }
        });
    }

    private void showFriends(List<TIMFriend> friends) {
        // Both are cleared so that a repeated setDataSource neither duplicates rows nor keeps
        // identifiers of rows no longer shown.
        mFriendList.removeAllViews();
        mInviteMembers.clear();
        int padding = DensityUtil.dip2px(getContext(), 16);
        for (final TIMFriend friend : friends) {
            // Each friend is checked against every member, so 50 friends and 200 members cost up
            // to 10,000 comparisons.
            if (isMember(friend.getIdentifier())) {
                continue;
            }
            // The label falls back from remark to nickname to identifier: a remark of "" with a
            // nickname of "Amy" gives "Amy", and if both are empty the label is the identifier.
            String name = friend.getRemark();
            if (TextUtils.isEmpty(name) && friend.getTimUserProfile() != null) {
                name = friend.getTimUserProfile().getNickName();
            }
            if (TextUtils.isEmpty(name)) {
                name = friend.getIdentifier();
            }
            CheckBox checkBox = new CheckBox(getContext());
            checkBox.setText(name);
            checkBox.setPadding(padding, padding, padding, padding);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Removing first keeps exactly one copy when the box is checked and none when
                    // it is unchecked.
                    mInviteMembers.remove(friend.getIdentifier());
                    if (isChecked) {
                        mInviteMembers.add(friend.getIdentifier());
                    }
                }
            });
            mFriendList.addView(checkBox);
        }
        // The hint shows when no checkbox was added, for example when three friends are all
        // members already.
        mEmptyText.setVisibility(mFriendList.getChildCount() == 0 ? VISIBLE : GONE);
    }

    private boolean isMember(String id) {
        // Without group data, every friend counts as a non-member and is listed.
        if (mGroupInfo == null) {
            return false;
        }
        for (GroupMemberInfo member : mGroupInfo.getMemberDetails()) {
            if (id.equals(member.getAccount())) {
                return true;
            }
        }
        return false;
    }

    private void inviteMembers() {
        // Confirm does nothing until setDataSource has supplied a group.
        if (mGroupInfo == null) {
            return;
        }
        if (mInviteMembers.isEmpty()) {
            ToastUtil.toastShortMessage("请选择要邀请的好友");
            return;
        }
        // A copy is sent so that checkbox changes made while the request is in flight do not alter
        // the list given to the SDK.
        TIMGroupManager.getInstance().inviteGroupMember(mGroupInfo.getId(), new ArrayList<>(mInviteMembers),
                new TIMValueCallBack<List<TIMGroupMemberResult>>() {
                    @Override
                    public void onError(int code, String desc) {
                        ToastUtil.toastLongMessage("邀请成员失败:" + code + "=" + desc);
                    }

                    @Override
                    public void onSuccess(List<TIMGroupMemberResult> results) {
                        ToastUtil.toastShortMessage("邀请成员成功");
                        mInviteMembers.clear();
                        // Needs setParentLayout to have been called first. The checkboxes keep
                        // their state, but because the list is now cleared, a second confirm asks
                        // the user to choose again.
                        mParentLayout.backward();
                    }
                });
    }
}
