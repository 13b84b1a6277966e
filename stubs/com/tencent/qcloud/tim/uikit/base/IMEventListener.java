/* Stand-in for TUIKit's IMEventListener: IM events the kit passes on to the app (registered with TUIKit.addIMEventListener). */
package com.tencent.qcloud.tim.uikit.base;

import com.tencent.imsdk.TIMConversation;

import java.util.List;

public abstract class IMEventListener {
    /** The logged-in account's conversations changed (a message came or was read, a conversation went). */
    public void onRefreshConversation(List<TIMConversation> conversations) {
    }
}
