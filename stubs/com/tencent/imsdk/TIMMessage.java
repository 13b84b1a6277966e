/*
 * Stand-in for the Tencent IM SDK's TIMMessage. A message is built with elements, then sent through a
 * TIMConversation; the IM cloud stand-in (ImCloud) stamps sender, time, sequence and unique id and keeps
 * it, so every account sees the same object. isSelf() is relative to the account logged in now.
 */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elements = new ArrayList<>();
    String sender;
    long timestamp;
    long seq;
    long uniqueId;
    TIMConversationType conversationType;
    /** Group id, or for a one-to-one message the receiver's id. */
    String target;

    public int addElement(TIMElem elem) {
        if (elem == null || seq != 0) {
            return 1;
        }
        elements.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elements.size() ? elements.get(i) : null;
    }

    public int getElementCount() {
        return elements.size();
    }

    /** Sender's id; empty before the message is sent. */
    public String getSender() {
        return sender == null ? "" : sender;
    }

    public boolean isSelf() {
        return sender == null || sender.equals(ImCloud.loginUser());
    }

    /** Seconds since the epoch, set when the message is sent. */
    public long timestamp() {
        return timestamp;
    }

    public long getSeq() {
        return seq;
    }

    public long getMsgUniqueId() {
        return uniqueId;
    }

    public String getMsgId() {
        return String.valueOf(uniqueId);
    }

    /** The conversation this message is in, seen from the account logged in now. */
    public TIMConversation getConversation() {
        if (conversationType == null) {
            return null;
        }
        if (conversationType == TIMConversationType.Group) {
            return new TIMConversation(TIMConversationType.Group, target);
        }
        return new TIMConversation(TIMConversationType.C2C, isSelf() ? target : sender);
    }

    /** Deletes the message from the logged-in account's history (the other side keeps it). */
    public boolean remove() {
        return ImCloud.removeForLoginUser(this);
    }

    /** A fresh, unsent message with the same elements. */
    TIMMessage copyUnsent() {
        TIMMessage m = new TIMMessage();
        for (TIMElem e : elements) {
            m.elements.add(e.copy());
        }
        return m;
    }
}
