/*
 * Checks how friend requests are listed and accepted. One path is the list screen; the other is
 * the single-request screen, fed a TIMFriendPendencyBean extra. Acceptance is verified with
 * TIMFriendshipManager.queryFriend on both sides, switching logins to read each account's friend
 * list.
 */
package com.selsaza.mooc.ui.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.selsaza.mooc.Accounts;
import com.selsaza.mooc.Robo;
import com.selsaza.mooc.model.TIMFriendPendencyBean;
import com.selsaza.mooc.ui.main.MainAreaTestBase;
import com.tencent.imsdk.TIMFriendshipManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class NewFriendTest extends MainAreaTestBase {

    /** J-CHAT-33: no requests shows the empty text; a request is listed and "同意" accepts it. */
    @Test
    public void newFriendsListAndAccept() {
        Accounts.login(bob);
        NewFriendActivity activity = open(NewFriendActivity.class, null);
        assertTrue(texts(activity).contains("暂无好友申请"));

        requestFriend(alice, bob, "我是甲");
        // The screen is opened again so the list is read after the request exists.
        activity = open(NewFriendActivity.class, null);
        assertTrue(texts(activity).toString(), texts(activity).contains("我是甲"));
        clickText(activity, "同意");
        assertTrue(texts(activity).contains("已同意"));
        // A non-null result, first as bob and then as alice, shows that accepting made them
        // friends both ways.
        assertNotNull(TIMFriendshipManager.getInstance().queryFriend(alice.userName));
        Accounts.login(alice);
        assertNotNull(TIMFriendshipManager.getInstance().queryFriend(bob.userName));
    }

    /** J-CHAT-34: the request page shows the requester's name and wording; agreeing makes friends and closes. */
    @Test
    public void requestInfoAccepts() {
        requestFriend(alice, bob, "你好");
        // requestFriend leaves bob logged in, so the agree below acts as bob on a pending request;
        // the hand-built bean gives the screen the name and wording it displays.
        TIMFriendPendencyBean bean = new TIMFriendPendencyBean();
        bean.setIdentifier(alice.userName);
        bean.setNickname("甲");
        bean.setAddWording("你好");
        bean.setType(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewFriendInfoActivity.class).putExtra("content", bean);
        NewFriendInfoActivity activity = open(NewFriendInfoActivity.class, intent);
        assertTrue(texts(activity).contains("甲: 你好"));
        assertTrue(texts(activity).toString(), texts(activity).contains(name(alice)));
        Robo.click(activity, "btn_agree");
        assertTrue(activity.isFinishing());
        assertEquals(alice.userName, TIMFriendshipManager.getInstance().queryFriend(alice.userName).getIdentifier());
    }
}
