/* Stand-in for the IM UI kit's GroupItemBean (a modified TUIKit class; the kit is not served): one group of the "my groups" list. */
package com.tencent.qcloud.tim.uikit.modules.contact;

public class GroupItemBean {
    private String id;
    private String remark = "";
    private String nickname;
    private String avatarurl = "";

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

    /** The group's name. */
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
}
