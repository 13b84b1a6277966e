/*
 * Stand-in for the IM UI kit's GroupChatManagerKit (the kit is not served): creates a group chat in the
 * IM SDK with its members and add option, then sends the "created" tip into it so it shows in every
 * member's conversation list. The callback gets the new group's id.
 */
package com.tencent.qcloud.tim.uikit.modules.chat;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupAddOpt;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupChatManagerKit {
    private static final String TAG = GroupChatManagerKit.class.getSimpleName();

    public static void createGroupChat(final GroupInfo groupInfo, final IUIKitCallBack callBack) {
        List<TIMGroupMemberInfo> members = new ArrayList<>();
        for (GroupMemberInfo m : groupInfo.getMemberDetails()) {
            members.add(new TIMGroupMemberInfo(m.getAccount()));
        }
        TIMGroupManager.CreateGroupParam param = new TIMGroupManager.CreateGroupParam(groupInfo.getGroupType(), groupInfo.getGroupName());
        param.setMembers(members);
        if (groupInfo.getJoinType() > -1) {
            param.setAddOption(TIMGroupAddOpt.values()[groupInfo.getJoinType()]);
        }
        TIMGroupManager.getInstance().createGroup(param, new TIMValueCallBack<String>() {
            @Override
            public void onError(int code, String desc) {
                callBack.onError(TAG, code, desc);
            }

            @Override
            public void onSuccess(final String groupId) {
                groupInfo.setId(groupId);
                TIMMessage tip = MessageInfoUtil.buildGroupCustomMessage("group_create",
                        "\"" + TIMManager.getInstance().getLoginUser() + "\"创建群组");
                TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId).sendMessage(tip,
                        new TIMValueCallBack<TIMMessage>() {
                            @Override
                            public void onError(int code, String desc) {
                                callBack.onSuccess(groupId);
                            }

                            @Override
                            public void onSuccess(TIMMessage message) {
                                callBack.onSuccess(groupId);
                            }
                        });
            }
        });
    }
}
