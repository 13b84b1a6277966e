/*
 * Stand-in for the Tencent IM SDK's TIMManager (the real SDK's native library can't load on the JVM):
 * login/logout against the in-process IM cloud stand-in (ImCloud) and the logged-in account's conversations.
 */
package com.tencent.imsdk;

import java.util.List;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /** Any non-empty userSig is accepted (the server stand-in hands out "sig-&lt;user&gt;"). */
    public void login(String identifier, String userSig, TIMCallBack cb) {
        ImCloud.login(identifier, userSig, cb);
    }

    public void logout(TIMCallBack cb) {
        ImCloud.logout(cb);
    }

    /** The logged-in account's id, or "" when nobody is logged in. */
    public String getLoginUser() {
        String user = ImCloud.loginUser();
        return user == null ? "" : user;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }

    public List<TIMConversation> getConversationList() {
        return ImCloud.conversations();
    }

    /** Removes the conversation and its messages from the logged-in account's view. */
    public boolean deleteConversation(TIMConversationType type, String peer) {
        return ImCloud.deleteConversation(type, peer);
    }
}
