/*
 * Stand-in for the Tencent IM SDK's TIMGroupManager: groups and their members, kept by the in-process IM
 * cloud stand-in (ImCloud). Group types: "Private" (invite only; any member invites), "Public", "ChatRoom"
 * (owner invites; others join by applying, as the add option allows).
 */
package com.tencent.imsdk;

import com.tencent.imsdk.ext.group.TIMGroupBaseInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.imsdk.ext.group.TIMGroupMemberResult;

import java.util.ArrayList;
import java.util.List;

public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    public static class CreateGroupParam {
        private final String type;
        private final String name;
        private List<TIMGroupMemberInfo> members = new ArrayList<>();
        private TIMGroupAddOpt addOption;

        public CreateGroupParam(String type, String name) {
            this.type = type;
            this.name = name;
        }

        public CreateGroupParam setMembers(List<TIMGroupMemberInfo> members) {
            this.members = members == null ? new ArrayList<TIMGroupMemberInfo>() : members;
            return this;
        }

        public CreateGroupParam setAddOption(TIMGroupAddOpt addOption) {
            this.addOption = addOption;
            return this;
        }
    }

    public static class ModifyGroupInfoParam {
        private final String groupId;
        private String groupName;
        private String notification;
        private TIMGroupAddOpt addOption;

        public ModifyGroupInfoParam(String groupId) {
            this.groupId = groupId;
        }

        public ModifyGroupInfoParam setGroupName(String groupName) {
            this.groupName = groupName;
            return this;
        }

        public ModifyGroupInfoParam setNotification(String notification) {
            this.notification = notification;
            return this;
        }

        public ModifyGroupInfoParam setAddOption(TIMGroupAddOpt addOption) {
            this.addOption = addOption;
            return this;
        }
    }

    public static class DeleteMemberParam {
        private final String groupId;
        private final List<String> members;

        public DeleteMemberParam(String groupId, List<String> members) {
            this.groupId = groupId;
            this.members = members;
        }
    }

    /** Answers the new group's id; the creator is its owner and the listed members join at once. */
    public void createGroup(CreateGroupParam param, TIMValueCallBack<String> cb) {
        ImCloud.createGroup(param.type, param.name, param.members, param.addOption, cb);
    }

    /** Error 10013 when already a member; joins at once when the group takes anyone. */
    public void applyJoinGroup(String groupId, String reason, TIMCallBack cb) {
        ImCloud.applyJoinGroup(groupId, cb);
    }

    public void quitGroup(String groupId, TIMCallBack cb) {
        ImCloud.quitGroup(groupId, cb);
    }

    /** Dismisses the group (owner only). */
    public void deleteGroup(String groupId, TIMCallBack cb) {
        ImCloud.deleteGroup(groupId, cb);
    }

    /** One entry per id, in order; null for a group that does not exist. */
    public void getGroupInfo(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfoResult>> cb) {
        ImCloud.groupInfo(groupIds, cb);
    }

    /** A group's details at once, as the SDK's local cache has them; null when unknown. */
    public TIMGroupDetailInfoResult queryGroupInfo(String groupId) {
        return ImCloud.queryGroup(groupId);
    }

    public void modifyGroupInfo(ModifyGroupInfoParam param, TIMCallBack cb) {
        ImCloud.modifyGroupInfo(param.groupId, param.groupName, param.notification, param.addOption, cb);
    }

    public void getGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> cb) {
        ImCloud.groupMembers(groupId, cb);
    }

    public void inviteGroupMember(String groupId, List<String> members, TIMValueCallBack<List<TIMGroupMemberResult>> cb) {
        ImCloud.inviteMembers(groupId, members, cb);
    }

    public void deleteGroupMember(DeleteMemberParam param, TIMValueCallBack<List<TIMGroupMemberResult>> cb) {
        ImCloud.kickMembers(param.groupId, param.members, cb);
    }

    /** The groups the logged-in account is a member of. */
    public void getGroupList(TIMValueCallBack<List<TIMGroupBaseInfo>> cb) {
        ImCloud.groupList(cb);
    }
}
