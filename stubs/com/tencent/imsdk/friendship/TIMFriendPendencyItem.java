/* Stand-in for the Tencent IM SDK's TIMFriendPendencyItem: one friend request (type 1 incoming, 2 sent). */
package com.tencent.imsdk.friendship;

public class TIMFriendPendencyItem {
    private final String identifier;
    private final String nickname;
    private final int type;
    private final String addSource;
    private final String addWording;
    private final long addTime;

    public TIMFriendPendencyItem(String identifier, String nickname, int type, String addSource, String addWording, long addTime) {
        this.identifier = identifier;
        this.nickname = nickname;
        this.type = type;
        this.addSource = addSource;
        this.addWording = addWording;
        this.addTime = addTime;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickname() {
        return nickname;
    }

    public int getType() {
        return type;
    }

    public String getAddSource() {
        return addSource;
    }

    public String getAddWording() {
        return addWording;
    }

    /** Seconds since the epoch. */
    public long getAddTime() {
        return addTime;
    }

    @Override
    public String toString() {
        return "TIMFriendPendencyItem{identifier='" + identifier + "', type=" + type + ", addWording='" + addWording + "'}";
    }
}
