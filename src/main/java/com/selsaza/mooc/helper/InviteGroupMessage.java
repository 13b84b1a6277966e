/*
 * Mutable holder for a group-invite message: who shared it, plus the group's id and name. Each
 * field has a plain getter and setter with no checks.
 */
package com.selsaza.mooc.helper;

/**
 * 群聊邀请消息（自定义消息 "[邀请入群]" 的内容）
 */
public class InviteGroupMessage {

    private String shareName;
    private String groupId;
    private String groupName;

    public String getShareName() {
        return shareName;
    }

    public void setShareName(String shareName) {
        this.shareName = shareName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
