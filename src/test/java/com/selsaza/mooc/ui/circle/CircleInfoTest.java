/*
 * Checks the contact card InfoActivity for a stranger and for a friend, the friend request screen,
 * and the friend settings screen RemarkActivity. Cards open with extras holding a serialized
 * ContactItemBean and from="circle". settings() makes alice and bob friends, opens bob's card and
 * follows its title-bar action. Friend state and chats are read back from ImCloud and TIMManager,
 * and started screens are read through nextStarted.
 */
package com.selsaza.mooc.ui.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.kathline.friendcircle.bean.User;
import com.selsaza.mooc.Robo;
import com.selsaza.mooc.ui.circle.info.InfoActivity;
import com.selsaza.mooc.ui.circle.main.CircleMainActivity;
import com.selsaza.mooc.ui.circle.remark.RemarkActivity;
import com.selsaza.mooc.ui.menu.ApplyFriendActivity;
import com.tencent.imsdk.ImCloud;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** The contact card (InfoFragment), the friend request screen and the friend's profile settings (RemarkFragment). */
public class CircleInfoTest extends CircleTestBase {

    /**
     * Opens the card for this account as it is opened from the circle.
     */
    private Activity card(standin.server.Account who) {
        return open(InfoActivity.class, extras(who));
    }

    /**
     * The bean's id is the account id as a string, and its nickname is customer_name.
     */
    private static Bundle extras(standin.server.Account who) {
        ContactItemBean contact = new ContactItemBean();
        contact.setId(String.valueOf(who.id));
        contact.setNickname(who.customer_name);
        Bundle extras = new Bundle();
        extras.putSerializable("content", contact);
        extras.putString("from", "circle");
        return extras;
    }


    private static List<String> texts(Activity activity) {
        return Robo.texts(activity.getWindow().getDecorView());
    }

    /** The settings of friend Bob, opened from his card's title-bar action (J-CIRCLE-30). */
    private Activity settings() {
        // Friendship is set up before login so the card loads in the friend state.
        befriend(alice, bob);
        login(alice);
        Activity card = card(bob);
        ((ViewGroup) ((ViewGroup) view(card, "main_title_bar")).getChildAt(2)).getChildAt(0).performClick();
        Activity remark = Robo.follow(card);
        assertEquals(RemarkActivity.class, remark.getClass());
        assertTrue(texts(remark).contains("资料设置"));
        return remark;
    }

    /** J-CIRCLE-24, J-CIRCLE-26: a stranger's card offers adding them; its circle row opens their circle. */
    @Test
    public void strangerCard() throws Exception {
        login(alice);
        Activity card = card(bob);
        assertTrue(texts(card).containsAll(Arrays.asList("乙", bob.user_name, "加为好友")));
        // A stranger's card offers adding them as a friend but no message button.
        assertFalse(texts(card).contains("发消息"));
        Robo.click(card, "ll_circle");
        Intent next = nextStarted();
        assertEquals(CircleMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("friendCircle", next.getStringExtra("position"));
        // The circle screen opens on its friend circle position with bob as a serialized User.
        assertEquals(String.valueOf(bob.id), ((User) next.getSerializableExtra("user")).getId());
    }

    /** J-CIRCLE-27: the friend request screen sends the request with its greeting. */
    /** The card is turned while its profile loads: the reply to the card that went is dropped, the new card shows the profile. */
    @Test
    public void turnedWhileLoading() {
        login(alice);
        // The getFriendInfo reply is held until the latch is counted down, which lets the card be
        // recreated while its profile is still loading.
        CountDownLatch reply = Robo.hold("getFriendInfo");
        ActivityController<InfoActivity> card = Robolectric.buildActivity(InfoActivity.class,
                new Intent(app, InfoActivity.class).putExtras(extras(bob))).setup();
        // Idling the main looper sends the held request before the card is recreated.
        shadowOf(Looper.getMainLooper()).idle();
        // After recreate, card.get() returns the new activity, and the assertion below reads from
        // that one.
        card.recreate();
        reply.countDown();
        Robo.settle();
        assertTrue(texts(card.get()).contains(bob.user_name));
    }

    @Test
    public void applyFriend() {
        login(alice);
        Activity card = card(bob);
        Robo.click(card, "ll_add_friend");
        Activity apply = Robo.follow(card);
        assertEquals(ApplyFriendActivity.class, apply.getClass());
        // The greeting is filled in as "我是" followed by the sender's name.
        assertEquals("我是甲", ((EditText) view(apply, "edt_wording")).getText().toString());
        Robo.click(apply, "btn_send");
        assertEquals("等待好友审核同意", ShadowToast.getTextOfLatestToast());
        assertTrue(apply.isFinishing());
    }

    /** J-CIRCLE-25, J-CIRCLE-28: a friend's card opens the chat and the micro-lecture bill. */
    @Test
    public void friendCard() {
        befriend(alice, bob);
        login(alice);
        Activity card = card(bob);
        Robo.click(card, "ll_send_msg");
        Intent chat = nextStarted();
        assertEquals("com.selsaza.mooc.ui.chat.ChatActivity", chat.getComponent().getClassName());
        // The chat is keyed by the IM user name, not the numeric account id.
        assertEquals(bob.user_name, ((ChatInfo) chat.getSerializableExtra("chatInfo")).getId());
        Robo.click(card, "ll_send_live");
        // The micro-lecture bill receives the friend's IM user name as "im_id".
        assertEquals(bob.user_name, nextStarted().getStringExtra("im_id"));
    }

    /** J-CIRCLE-29: a contact without an official account. */
    @Test
    public void noOfficialAccount() {
        login(alice);
        Robo.click(card(bob), "ll_official_account");
        assertEquals("该用户没有开通公众号", ShadowToast.getTextOfLatestToast());
    }

    /** J-CIRCLE-30, J-CIRCLE-31: the friend's remark is changed and shown. */
    @Test
    public void changeRemark() {
        Activity remark = settings();
        Robo.click(remark, "ll_remark");
        Activity selection = Robo.follow(remark);
        // Takes the first EditText found on the selection screen, which is its input field.
        editText(selection.getWindow().getDecorView()).setText("小乙");
        withText(selection.getWindow().getDecorView(), "完成").performClick();
        Robo.settle();
        // The remark is stored per pair of IM user names.
        assertEquals("小乙", ImCloud.friendRemark(alice.user_name, bob.user_name));
        assertTrue(texts(remark).contains("小乙"));
    }

    /**
     * Depth-first search that returns the first EditText at or under root, or null when there is
     * none.
     */
    private static EditText editText(android.view.View root) {
        if (root instanceof EditText) {
            return (EditText) root;
        }
        // The instanceof check in the loop condition stops the loop at once for views that are not
        // groups.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** J-CIRCLE-32: the card is shared into a chat. */
    @Test
    public void shareCard() {
        Robo.click(settings(), "ll_share_card");
        Intent share = nextStarted();
        assertEquals("BUSINESS_CARD_TYPE", share.getStringExtra("SHARE_TYPE"));
        // The shared card JSON names the friend by IM user name.
        assertTrue(share.getStringExtra("SHARE_JSON").contains(bob.user_name));
    }

    /** J-CIRCLE-33: removing the friend after confirming also drops the chat with them. */
    @Test
    public void removeFriend() {
        Activity remark = settings();
        TIMMessage message = new TIMMessage();
        TIMTextElem text = new TIMTextElem();
        text.setText("你好");
        message.addElement(text);
        // Sending one message creates a C2C conversation with bob, which removing the friend must
        // then drop.
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, bob.user_name).sendMessage(message, null);
        Robo.settle();
        Robo.click(remark, "ll_delete");
        Robo.click(remark, "tv_ok");
        // After removal, no remark is left for the pair.
        assertNull(ImCloud.friendRemark(alice.user_name, bob.user_name));
        assertTrue(remark.isFinishing());
        assertTrue(TIMManager.getInstance().getConversationList().isEmpty());
    }
}
