/*
 * Stand-in for the Tencent IM SDK's TIMConversation: a handle (type + peer) on a thread the IM cloud
 * stand-in (ImCloud) keeps, seen from the account logged in now. Results arrive on the main thread.
 */
package com.tencent.imsdk;

import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer == null ? "" : peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    /** The other user's id for a one-to-one conversation, the group id for a group. */
    public String getPeer() {
        return peer;
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        ImCloud.send(type, peer, msg, false, cb);
    }

    /** Delivered only to a receiver who is logged in now; not kept in history nor counted unread. */
    public void sendOnlineMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        ImCloud.send(type, peer, msg, true, cb);
    }

    public long getUnreadMessageNum() {
        return ImCloud.unreadCount(type, peer);
    }

    /** Marks every message up to lastRead (or all, when null) as read. */
    public void setReadMessage(TIMMessage lastRead, TIMCallBack cb) {
        ImCloud.markRead(type, peer, lastRead, cb);
    }

    /** Up to count messages older than last (or the newest when null), newest first. */
    public void getMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> cb) {
        ImCloud.history(type, peer, count, last, cb);
    }

    public TIMMessage getLastMsg() {
        return ImCloud.lastMessage(type, peer);
    }
}
