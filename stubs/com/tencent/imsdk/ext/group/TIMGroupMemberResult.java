/* Stand-in for the Tencent IM SDK's TIMGroupMemberResult: per-user outcome of an invite or kick (0 failed, 1 done, 2 already member). */
package com.tencent.imsdk.ext.group;

public class TIMGroupMemberResult {
    private final String user;
    private final long result;

    public TIMGroupMemberResult(String user, long result) {
        this.user = user;
        this.result = result;
    }

    public String getUser() {
        return user;
    }

    public long getResult() {
        return result;
    }
}
