/*
 * Callback that receives the conversation or contact chosen as a share target.
 */
package com.selsaza.mooc.ui.menu;

import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

/**
 * 分享时选中了一个会话或联系人
 */
public interface ShareCallBack {

    void onChange(ChatInfo chatInfo);
}
