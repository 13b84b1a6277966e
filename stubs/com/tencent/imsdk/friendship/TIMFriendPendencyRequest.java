/* Stand-in for the Tencent IM SDK's TIMFriendPendencyRequest: which friend requests to list (1 incoming, 2 sent, 3 both). */
package com.tencent.imsdk.friendship;

public class TIMFriendPendencyRequest {
    private int timPendencyGetType = 1;
    private long seq;
    private long timestamp;

    public void setTimPendencyGetType(int timPendencyGetType) {
        this.timPendencyGetType = timPendencyGetType;
    }

    public int getTimPendencyGetType() {
        return timPendencyGetType;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public long getSeq() {
        return seq;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
