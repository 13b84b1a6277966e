/* Stand-in for the Tencent IM SDK's TIMGroupDetailInfoResult: a group's details as the IM cloud stand-in holds them. */
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.TIMGroupAddOpt;

public class TIMGroupDetailInfoResult {
    private final String groupId;
    private final String groupName;
    private final String groupType;
    private final String groupOwner;
    private final String groupNotification;
    private final String faceUrl;
    private final long memberNum;
    private final long createTime;
    private final TIMGroupAddOpt groupAddOpt;

    public TIMGroupDetailInfoResult(String groupId, String groupName, String groupType, String groupOwner,
                                    String groupNotification, String faceUrl, long memberNum, long createTime,
                                    TIMGroupAddOpt groupAddOpt) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupType = groupType;
        this.groupOwner = groupOwner;
        this.groupNotification = groupNotification;
        this.faceUrl = faceUrl;
        this.memberNum = memberNum;
        this.createTime = createTime;
        this.groupAddOpt = groupAddOpt;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupType() {
        return groupType;
    }

    public String getGroupOwner() {
        return groupOwner;
    }

    public String getGroupNotification() {
        return groupNotification;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public long getMemberNum() {
        return memberNum;
    }

    public long getCreateTime() {
        return createTime;
    }

    public TIMGroupAddOpt getGroupAddOpt() {
        return groupAddOpt;
    }
}
