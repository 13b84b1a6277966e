/* Stand-in for the IM UI kit's ContactItemBean (the kit is not served): one entry of a contact list (a friend, a group, or what the app lists). */
package com.tencent.qcloud.tim.uikit.modules.contact;

import java.io.Serializable;

public class ContactItemBean implements Serializable {
    private String id;
    private String remark;
    private String nickname;
    private String avatarurl;
    private boolean friend;
    private boolean group;
    private boolean top;
    private String baseIndexTag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarurl() {
        return avatarurl;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }

    public boolean isFriend() {
        return friend;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public boolean isTop() {
        return top;
    }

    public ContactItemBean setTop(boolean top) {
        this.top = top;
        return this;
    }

    /** The letter (or mark) the entry is filed under in an indexed list. */
    public String getBaseIndexTag() {
        return baseIndexTag;
    }

    public ContactItemBean setBaseIndexTag(String baseIndexTag) {
        this.baseIndexTag = baseIndexTag;
        return this;
    }

    /** The name shown and searched: the remark, else the nickname, else the id. */
    public String getTarget() {
        if (remark != null && !remark.isEmpty()) {
            return remark;
        }
        if (nickname != null && !nickname.isEmpty()) {
            return nickname;
        }
        return id == null ? "" : id;
    }
}
