/* Stand-in for the Tencent IM SDK's TIMGroupMemberInfo: a group member (role 400 owner, 300 admin, 200 member). */
package com.tencent.imsdk;

public class TIMGroupMemberInfo {
    private final String user;
    int role = 200;
    long joinTime;
    String nameCard = "";

    public TIMGroupMemberInfo(String user) {
        this.user = user;
    }

    public String getUser() {
        return user;
    }

    public int getRole() {
        return role;
    }

    /** Seconds since the epoch. */
    public long getJoinTime() {
        return joinTime;
    }

    public String getNameCard() {
        return nameCard;
    }
}
