/* Stand-in for the Tencent IM SDK's TIMFriendResponse: the answer to a friend request (0 agree, 1 agree and add back, 2 refuse). */
package com.tencent.imsdk.friendship;

public class TIMFriendResponse {
    public static final int TIM_FRIEND_RESPONSE_AGREE = 0;
    public static final int TIM_FRIEND_RESPONSE_AGREE_AND_ADD = 1;
    public static final int TIM_FRIEND_RESPONSE_REJECT = 2;

    private String identifier = "";
    private int responseType;

    public void setIdentifier(String identifier) {
        this.identifier = identifier == null ? "" : identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setResponseType(int responseType) {
        this.responseType = responseType;
    }

    public int getResponseType() {
        return responseType;
    }
}
