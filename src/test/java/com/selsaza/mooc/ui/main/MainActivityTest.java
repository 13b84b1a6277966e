/*
 * Exercises the main screen's conversation list and title bar. It covers unread counts, opening
 * and deleting a conversation, an official-account push row, the title icons and the + menu, a
 * busy call, and calling a child. Popup content is taken from Robolectric's latest popup window
 * and dialogs from Robo.latestDialog, and the screens they start are read from the
 * started-activity queue. Icons are picked by position, so the indexes depend on which icons are
 * visible for the logged-in account.
 */
package com.selsaza.mooc.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selsaza.mooc.Accounts;
import com.selsaza.mooc.Robo;
import com.selsaza.mooc.model.VideoCall;
import com.selsaza.mooc.ui.chat.ChatActivity;
import com.selsaza.mooc.ui.microLecture.video.MicroVideoActivity;
import com.selsaza.mooc.ui.menu.AddMoreActivity;
import com.selsaza.mooc.ui.menu.StartGroupChatActivity;
import com.selsaza.mooc.ui.officialAccount.newMsg.NewMsgActivity;
import com.selsaza.mooc.ui.profile.WebViewActivity;
import com.selsaza.mooc.util.LiveDataBus;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import standin.server.ApiServer;
import standin.server.Push;

public class MainActivityTest extends MainAreaTestBase {

    /**
     * Takes the next queued intent off the queue, so each call uses up one started screen.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static View popup() {
        // Measures the popup content within at most 1000 by 1000 and lays it out at that size, so
        // its rows have sizes before they are searched and clicked.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        return content;
    }

    /** The title bar's shown icons, left ones first. */
    private static List<ImageView> icons(View view) {
        List<ImageView> out = new ArrayList<>();
        // A hidden view hides its whole subtree, so nothing under it is counted.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof ImageView) {
            out.add((ImageView) view);
        }
        // Children are walked depth first in order, so an icon's index follows its layout order in
        // the bar.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(icons(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** J-CHAT-1, J-CHAT-2: a message shows with its unread counts and opens the chat; a conversation can be deleted. */
    @Test
    public void conversationsShowUnreadOpenAndDelete() {
        Accounts.login(alice);
        // alice sends while logged in, then bob logs in, so the row and the unread count of 1 are
        // bob's view of the message.
        sendText(bob, "明天交作业");
        Accounts.login(bob);
        MainActivity activity = open(MainActivity.class, null);
        List<String> texts = texts(activity);
        assertTrue(texts.toString(), texts.contains(name(alice)) && texts.contains("明天交作业"));
        assertEquals("1", Robo.texts(Robo.find(activity, "msg_total_unread")).get(0));

        clickText(activity, "明天交作业");
        Intent chat = started();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(alice.userName, ((ChatInfo) chat.getSerializableExtra("chatInfo")).getId());

        // The text view itself is not long-clickable, so the loop climbs to the first ancestor
        // that is, which is the conversation row.
        View row = byText(activity.getWindow().getDecorView(), "明天交作业");
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        // The delete entry lives in the popup, not the activity's window, so it is searched for in
        // popup().
        clickText(popup(), "删除聊天");
        assertFalse(texts(activity).contains("明天交作业"));
        assertTrue(texts(activity).contains("暂无会话"));
    }

    /** J-CHAT-3: an official-account push shows as one row with its text and unread count; tapping it opens the pushes. */
    @Test
    public void officialAccountPushRow() {
        Accounts.login(bob);
        MainActivity activity = open(MainActivity.class, null);
        // The alias is set to bob's customer_alias from the store, so the push addressed to bob's
        // account matches the alias registered here.
        JPushInterface.setAlias(activity, 1, ApiServer.store().account(bob.id).customer_alias);
        Map<String, Object> data = new HashMap<>();
        data.put("description", "新文章：分数的加法");
        Map<String, Object> push = new HashMap<>();
        push.put("event", "official_account_article");
        push.put("requestId", "r1");
        // push_time is given in seconds, not milliseconds.
        push.put("push_time", System.currentTimeMillis() / 1000);
        push.put("data", data);
        // toAccount must report true; settling then lets the screen handle the push before its
        // texts are read.
        assertTrue(Push.toAccount(ApiServer.store().account(bob.id), push));
        Robo.settle();
        List<String> texts = texts(activity);
        // The row shows its fixed title, the article description and an unread count of 1.
        assertTrue(texts.toString(), texts.contains("公众号消息") && texts.contains("新文章：分数的加法") && texts.contains("1"));
        clickText(activity, "新文章：分数的加法");
        assertEquals(NewMsgActivity.class.getName(), started().getComponent().getClassName());
    }

    /** J-CHAT-4, J-CHAT-5: title shortcuts and the "+" menu; a busy call shows a toast. */
    @Test
    public void titleShortcutsAndCallBusy() {
        Accounts.User student = Accounts.register(2);
        Accounts.login(student);
        MainActivity activity = open(MainActivity.class, null);
        ConversationLayout layout = (ConversationLayout) Robo.find(activity, "conversation_layout");
        // An account registered with 2 sees 4 icons, while alice sees 6; the indexes below refer
        // to alice's bar.
        assertEquals(4, icons(layout.getTitleBar()).size());

        Accounts.login(alice);
        activity = open(MainActivity.class, null);
        layout = (ConversationLayout) Robo.find(activity, "conversation_layout");
        List<ImageView> icons = icons(layout.getTitleBar());
        assertEquals(6, icons.size());
        icons.get(3).performClick();
        Intent web = started();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").startsWith("https://"));

        // Index 5 opens the + menu, and the menu is opened again before the second entry is
        // picked.
        icons.get(5).performClick();
        clickText(popup(), "发起群聊");
        Intent group = started();
        assertEquals(StartGroupChatActivity.class.getName(), group.getComponent().getClassName());
        assertEquals(1, group.getIntExtra("type", 0));
        icons.get(5).performClick();
        clickText(popup(), "添加好友");
        assertEquals(AddMoreActivity.class.getName(), started().getComponent().getClassName());

        // Posting call_busy with an empty VideoCall is enough for the main screen to toast.
        LiveDataBus.get().postValue("call_busy", new VideoCall());
        Robo.settle();
        assertEquals("对方繁忙中", ShadowToast.getTextOfLatestToast());
    }

    /** J-CHAT-4, J-CHAT-5: "watch" lists the children; a picked child is called and, once it answers, its video opens. */
    @Test
    public void watchChild() throws Exception {
        String child = "kid" + System.nanoTime();
        // The child is added through the API as alice, with a nanoTime suffix so each run uses a
        // new user name.
        post(alice, "/Customer/childAdd", "user_name", child, "customer_name", "小明", "password", "pass123");
        Accounts.login(alice);
        MainActivity activity = open(MainActivity.class, null);
        // Index 1 in alice's bar lists her children in a dialog, which is searched for the child's
        // name.
        icons(((ConversationLayout) Robo.find(activity, "conversation_layout")).getTitleBar()).get(1).performClick();
        Robo.settle();
        clickText(Robo.latestDialog().getWindow().getDecorView(), "小明");
        assertEquals("正在呼叫，等待孩子接通", ShadowToast.getTextOfLatestToast());
        // Stands for the child answering; the started video screen must carry the child's user
        // name as im_id.
        LiveDataBus.get().postValue("call_connecting", new VideoCall());
        Robo.settle();
        Intent video = started();
        assertEquals(MicroVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(child, video.getStringExtra("im_id"));
    }
}
