/*
 * Walks a friend's profile opened from a one-to-one chat. It checks that the profile shows the
 * friend's customer name and saves a remark that the server then returns. It also opens a
 * complaint, starts a chat under the remark, and deletes the friend, which leads back to the main
 * screen.
 */
package com.selsaza.mooc.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.selsaza.mooc.Accounts;
import com.selsaza.mooc.Robo;
import com.selsaza.mooc.ui.contact.complaint.ComplaintActivity;
import com.selsaza.mooc.ui.main.MainActivity;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import org.junit.Test;

import standin.server.ApiServer;

/** A friend's profile, opened from the one-to-one chat. */
public class FriendTest extends ChatTestBase {

    /** J-CHAT-27: remark, complaint, start a chat, delete the friend. */
    @Test
    public void friendProfile() {
        Accounts.User[] ab = friends();
        ChatActivity chat = c2c(ab[1]);
        // The chat's first right title-bar action opens the profile; follow checks that this was
        // the last activity asked for and starts it.
        GroupTest.rightAction(chatLayout(chat).getTitleBar());
        FriendProfileActivity profile = GroupTest.follow(FriendProfileActivity.class);
        View page = profile.getWindow().getDecorView();
        String name = ApiServer.store().account(ab[1].id).customer_name;
        assertTrue(Robo.texts(page).contains(name));

        tap(page, "备注名");
        GroupTest.select("小B");
        assertTrue(Robo.texts(page).contains("小B"));
        // The remark is also read back from the server as the first account, by matching the
        // friend_name pair in the raw JSON text.
        assertTrue(call(ab[0], "/Customer/getFriendInfo", "user_name", ab[1].userName).toString().contains("\"friend_name\":\"小B\""));

        tap(page, "投诉");
        Intent complaint = opened(ComplaintActivity.class);
        assertEquals(16, complaint.getIntExtra("complaint_type", 0));
        assertEquals(String.valueOf(ab[1].id), complaint.getStringExtra("business_id"));

        tap(page, "发送消息");
        Intent open = opened(ChatActivity.class);
        assertEquals("小B", ((ChatInfo) open.getSerializableExtra("chatInfo")).getChatName());

        tap(page, "删除好友");
        opened(MainActivity.class);
        // Null from the IM SDK's local query means the friendship is gone.
        assertNull(TIMFriendshipManager.getInstance().queryFriend(ab[1].userName));
    }
}
