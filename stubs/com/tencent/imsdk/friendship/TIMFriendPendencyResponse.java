/* Stand-in for the Tencent IM SDK's TIMFriendPendencyResponse: a page of friend requests. */
package com.tencent.imsdk.friendship;

import java.util.List;

public class TIMFriendPendencyResponse {
    private final List<TIMFriendPendencyItem> items;
    private final long seq;
    private final long timestamp;

    public TIMFriendPendencyResponse(List<TIMFriendPendencyItem> items, long seq, long timestamp) {
        this.items = items;
        this.seq = seq;
        this.timestamp = timestamp;
    }

    public List<TIMFriendPendencyItem> getItems() {
        return items;
    }

    /** The newest request's sequence number. */
    public long getSeq() {
        return seq;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return "TIMFriendPendencyResponse{items=" + items + ", seq=" + seq + ", timestamp=" + timestamp + "}";
    }
}
