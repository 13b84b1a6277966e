/* Stand-in for the IM UI kit's IOnConversationDrawListener (a modified TUIKit interface): the app draws the rows it added (type 2). */
package com.tencent.qcloud.tim.uikit.modules.conversation.interfaces;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.holder.ConversationCustomHolder;

public interface IOnConversationDrawListener {
    void onDraw(ConversationCustomHolder holder, ConversationInfo info);
}
