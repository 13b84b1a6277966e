/* Stand-in for the Tencent IM SDK's TIMUserProfile: a snapshot of a user's profile held by the IM cloud stand-in. */
package com.tencent.imsdk;

public class TIMUserProfile {
    private final String identifier;
    private final String nickName;
    private final String faceUrl;
    private final String selfSignature;
    private final String allowType;
    private final String location;

    TIMUserProfile(String identifier, String nickName, String faceUrl, String selfSignature,
                   String allowType, String location) {
        this.identifier = identifier;
        this.nickName = nickName;
        this.faceUrl = faceUrl;
        this.selfSignature = selfSignature;
        this.allowType = allowType;
        this.location = location;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getSelfSignature() {
        return selfSignature;
    }

    /** AllowType_Type_AllowAny, AllowType_Type_DenyAny or AllowType_Type_NeedConfirm. */
    public String getAllowType() {
        return allowType;
    }

    @Override
    public String toString() {
        return "TIMUserProfile{identifier='" + identifier + "', nickName='" + nickName + "', faceUrl='" + faceUrl
                + "', selfSignature='" + selfSignature + "', allowType='" + allowType + "', location='" + location + "'}";
    }
}
