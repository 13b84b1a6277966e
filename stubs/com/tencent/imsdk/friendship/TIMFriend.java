/* Stand-in for the Tencent IM SDK's TIMFriend: an entry of the friend list or of the black list. */
package com.tencent.imsdk.friendship;

import com.tencent.imsdk.TIMUserProfile;

public class TIMFriend {
    private final String identifier;
    private final String remark;
    private final long addTime;
    private final TIMUserProfile profile;

    public TIMFriend(String identifier, String remark, long addTime, TIMUserProfile profile) {
        this.identifier = identifier;
        this.remark = remark;
        this.addTime = addTime;
        this.profile = profile;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getRemark() {
        return remark;
    }

    /** Seconds since the epoch. */
    public long getAddTime() {
        return addTime;
    }

    public TIMUserProfile getTimUserProfile() {
        return profile;
    }
}
