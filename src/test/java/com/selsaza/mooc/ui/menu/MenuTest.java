/*
 * Tests two menu screens as alice after befriending bob: starting a group chat and sharing text
 * into a conversation. Both pick bob by his shown name and then follow where the screen leads, the
 * chat it starts or the toast it shows, and check the IM SDK's state afterwards: group members and
 * name, or the last message sent to bob.
 */
package com.selsaza.mooc.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.Gson;
import com.selsaza.mooc.Accounts;
import com.selsaza.mooc.helper.CircleMessage;
import com.selsaza.mooc.ui.chat.ChatActivity;
import com.selsaza.mooc.ui.main.MainAreaTestBase;
import com.tencent.imsdk.ImCloud;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

public class MenuTest extends MainAreaTestBase {

    /** J-CHAT-40: a group needs a member; ticking a friend and "完成" creates the group and opens its chat. */
    @Test
    public void startGroupChat() {
        // Makes bob alice's friend so that he is listed for ticking.
        befriend(alice, bob);
        Accounts.login(alice);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartGroupChatActivity.class).putExtra("type", 1);
        StartGroupChatActivity activity = open(StartGroupChatActivity.class, intent);
        assertTrue(texts(activity).contains("创建群聊"));
        // With no member ticked, "完成" only shows the toast and opens no chat.
        clickText(activity, "完成");
        assertEquals("请选择群成员", ShadowToast.getTextOfLatestToast());
        clickText(activity, name(bob));
        clickText(activity, "完成");
        // Reads the chat screen that "完成" started and the ChatInfo carried in its "chatInfo"
        // extra.
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        ChatInfo info = (ChatInfo) chat.getSerializableExtra("chatInfo");
        assertEquals(TIMConversationType.Group, info.getType());
        // The group name begins with the creator's user name followed by "、".
        assertTrue(info.getChatName().startsWith(alice.userName + "、"));
        assertTrue(ImCloud.groupMemberIds(info.getId()).contains(bob.userName));
        // The name on the chat screen matches the group's name as stored in the IM SDK.
        assertEquals(info.getChatName(), TIMGroupManager.getInstance().queryGroupInfo(info.getId()).getGroupName());
        assertTrue(activity.isFinishing());
    }

    /** J-CHAT-41: shared text goes into the picked conversation. */
    @Test
    public void shareIntoConversation() {
        befriend(alice, bob);
        Accounts.login(alice);
        // Gives alice a conversation with bob, and the share picker lists him by name.
        sendText(bob, "你好");
        CircleMessage.ContentBean content = new CircleMessage.ContentBean();
        content.setText("分享的文字");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareChatActivity.class)
                .putExtra(ShareChatActivity.SHARE_TYPE, ShareChatActivity.IM_TEXT_TYPE)
                .putExtra(ShareChatActivity.SHARE_JSON, new Gson().toJson(new CircleMessage(0, content, "[文本]")));
        ShareChatActivity activity = open(ShareChatActivity.class, intent);
        assertTrue(texts(activity).contains("选择一个聊天"));
        clickText(activity, name(bob));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // Reads element 0 of the last message in the C2C conversation with bob, which should be
        // the shared text.
        TIMTextElem last = (TIMTextElem) TIMManager.getInstance().getConversation(TIMConversationType.C2C, bob.userName).getLastMsg().getElement(0);
        assertEquals("分享的文字", last.getText());
    }
}
