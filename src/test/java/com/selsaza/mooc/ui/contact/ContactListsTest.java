/*
 * Covers the contacts area: the group list, the black list, and the contacts tab with its
 * friend-request badge. Data is set up as one account and checked as another, so each test
 * switches accounts with Accounts.login in between. A tap's result is read from Robolectric's
 * started-activity queue, and the queued intent's class and extras are checked. The profile page
 * is the one screen actually started, so its text can be checked.
 */
package com.selsaza.mooc.ui.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import android.app.Activity;
import android.view.View;

import com.selsaza.mooc.Accounts;
import com.selsaza.mooc.Robo;
import com.selsaza.mooc.ui.circle.info.InfoActivity;
import com.selsaza.mooc.ui.main.MainActivity;
import com.selsaza.mooc.ui.chat.ChatActivity;
import com.selsaza.mooc.ui.chat.FriendProfileActivity;
import com.selsaza.mooc.ui.main.MainAreaTestBase;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriendResult;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public class ContactListsTest extends MainAreaTestBase {

    /** J-CHAT-35: my groups are listed; a tap opens the group chat. */
    @Test
    public void groupListOpensChat() {
        Accounts.login(alice);
        GroupInfo group = new GroupInfo();
        group.setGroupName("数学小组");
        group.setGroupType("Public");
        List<GroupMemberInfo> members = new ArrayList<>();
        GroupMemberInfo member = new GroupMemberInfo();
        member.setAccount(bob.userName);
        members.add(member);
        group.setMemberDetails(members);
        // alice creates the group with bob as its only listed member; an error reported to the
        // callback fails the test by throwing.
        GroupChatManagerKit.createGroupChat(group, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                throw new AssertionError(errMsg);
            }
        });
        // The list is opened as bob, a member, so the group has to appear for him and not just for
        // its creator.
        Accounts.login(bob);
        GroupListActivity activity = open(GroupListActivity.class, null);
        clickText(activity, "数学小组");
        // The chat screen is not run; its queued intent is taken and the serialized ChatInfo is
        // checked for group type and name.
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        ChatInfo info = (ChatInfo) chat.getSerializableExtra("chatInfo");
        assertEquals(TIMConversationType.Group, info.getType());
        assertEquals("数学小组", info.getChatName());
    }

    /** J-CHAT-36: the black list shows the blocked user; a tap opens the profile with that user. */
    @Test
    public void blackListOpensProfile() {
        Accounts.login(alice);
        // Errors here are ignored; the assertions on the list's contents below show whether the
        // block took effect.
        TIMFriendshipManager.getInstance().addBlackList(Collections.singletonList(bob.userName), new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMFriendResult> results) {
            }
        });
        BlackListActivity activity = open(BlackListActivity.class, null);
        assertTrue(texts(activity).contains("黑名单"));
        // bob's row is found by his customer_name, which is read from the account's info JSON.
        clickText(activity, name(bob));
        Intent profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FriendProfileActivity.class.getName(), profile.getComponent().getClassName());
        // Here the captured intent is actually started, so the profile screen's own loading of
        // bob's data is checked too.
        FriendProfileActivity page = open(FriendProfileActivity.class, profile);
        assertTrue(texts(page).toString(), texts(page).contains(name(bob)));
    }

    /** J-CHAT-32: contacts list the fixed entries and friends; a friend request shows on the tab until seen. */
    @Test
    public void contactsTab() {
        // befriend ends with bob logged in, and carol's request ends with bob logged in again, so
        // the tab shows bob's contacts with one pending request.
        befriend(alice, bob);
        Accounts.User carol = Accounts.register(1);
        requestFriend(carol, bob, "");
        MainActivity activity = open(MainActivity.class, null);
        // The badge reads 1 for carol's single pending request even before the contacts tab is
        // opened.
        assertEquals("1", Robo.texts(Robo.find(activity, "friend_total_unread")).get(0));
        Robo.click(activity, "ll_contact");
        List<String> texts = texts(activity);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("通讯录", "新的朋友", "群聊", "公众号", name(alice))));
        // Tapping the friend queues the info screen with the from extra set to "im".
        clickText(activity, name(alice));
        Intent info = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("im", info.getStringExtra("from"));

        // Opening the new-friends screen counts as seeing the request, so the badge on the main
        // screen is hidden afterwards.
        clickText(activity, "新的朋友");
        Activity newFriends = Robo.startNext(activity);
        assertEquals(NewFriendActivity.class, newFriends.getClass());
        assertEquals(View.GONE, Robo.find(activity, "friend_total_unread").getVisibility());
    }
}
