/*
 * Drives the class chat panels that ChatLayoutHelper builds on a group chat layout. It checks the
 * actions each variant offers, the complaint type each files, and what the red heart and gold tip
 * do. Each panel is built inside a started ChatActivity, and "+" is tapped to show its actions.
 * The server's account store is read and changed directly to check counts and balances.
 */
package com.selsaza.mooc.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.selsaza.mooc.Accounts;
import com.selsaza.mooc.Robo;
import com.selsaza.mooc.helper.ChatLayoutHelper;
import com.selsaza.mooc.ui.contact.complaint.ComplaintActivity;
import com.selsaza.mooc.ui.microLecture.SendWKActivity;
import com.selsaza.mooc.ui.microLecture.video.InputPanelListener;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import standin.server.ApiServer;

/** The chat panel of a micro-lecture or MOOC class (ChatLayoutHelper.microChatLayout / moocChatLayout). */
public class PanelTest extends ChatTestBase {

    /**
     * Listener calls in order, as "heart" or "number path"; JUnit makes a new test instance per
     * test, so each test starts with this list empty.
     */
    final List<String> effects = new ArrayList<>();
    final InputPanelListener listener = new InputPanelListener() {
        @Override
        public void sendRedHeart() {
            effects.add("heart");
        }

        @Override
        public void sendGold(int number, String path) {
            effects.add(number + " " + path);
        }
    };

    /** A class room's chat layout (the group chat of the class), set up by the helper in a screen of its own. */
    static ChatLayout classChat(ChatActivity host, String groupId, int courseId, boolean mooc, boolean showBill, InputPanelListener listener) {
        // A fresh layout replaces the host's content on each call, so an earlier panel's views
        // leave the screen.
        ChatLayout layout = new ChatLayout(host);
        host.setContentView(layout);
        layout.initDefault();
        layout.setChatInfo(chatInfo(TIMConversationType.Group, groupId, "课堂"));
        ChatLayoutHelper helper = new ChatLayoutHelper(host);
        if (mooc) {
            helper.moocChatLayout(layout, courseId, showBill, listener);
        } else {
            helper.microChatLayout(layout, courseId, showBill, listener);
        }
        Robo.settle();
        tap(layout.getInputLayout(), "+");
        return layout;
    }

    /**
     * Every text of the input area from "图片" to the end; if "图片" is absent, indexOf gives -1 and
     * subList throws.
     */
    static List<String> actions(ChatLayout layout) {
        List<String> texts = Robo.texts(layout.getInputLayout());
        return texts.subList(texts.indexOf("图片"), texts.size());
    }

    /** J-CHAT-15: the class panels' actions; cards can't be tapped there, except a bill. */
    @Test
    public void classPanels() {
        Accounts.User[] ab = friends();
        String groupId = group(ab[1]);
        ChatActivity host = groupChat(groupId);
        // The card is posted through the host's own chat first; the panels below are built on the
        // same group.
        post(host, ChatLayoutHelper.businessCardMessage("老师甲", "teacher_x", ""));

        ChatLayout micro = classChat(host, groupId, 55, false, false, listener);
        assertEquals(Arrays.asList("图片", "送爱心", "打赏", "投诉"), actions(micro));
        tap(micro.getMessageLayout(), "老师甲");
        // tap drains earlier started intents before clicking, so null here means tapping the card
        // started nothing.
        assertNull(started());
        tap(micro.getInputLayout(), "投诉");
        Intent complaint = opened(ComplaintActivity.class);
        assertEquals(11, complaint.getIntExtra("complaint_type", 0));
        // The business id is the course id handed to the helper, as a string.
        assertEquals("55", complaint.getStringExtra("business_id"));

        ChatLayout bill = classChat(host, groupId, 55, false, true, listener);
        assertEquals(Arrays.asList("图片", "微课账单"), actions(bill));
        tap(bill.getInputLayout(), "微课账单");
        opened(SendWKActivity.class);

        ChatLayout mooc = classChat(host, groupId, 55, true, false, listener);
        assertEquals(Arrays.asList("图片", "送爱心", "打赏", "投诉"), actions(mooc));
        tap(mooc.getInputLayout(), "投诉");
        assertEquals(10, started().getIntExtra("complaint_type", 0));
    }

    /** A course of the teacher on the server stand-in (starting in an hour); its id. */
    static int course(Accounts.User teacher) {
        // Now plus 3600000 ms (one hour), formatted to the minute as yyyy-MM-dd HH:mm.
        String start = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(System.currentTimeMillis() + 3600000));
        // optJSONObject and optInt turn a missing data object into a NullPointerException and a
        // missing id into 0, rather than a JSON error.
        return call(teacher, "/Course/releaseCourse", "course_model", "20", "name", "一对一微课", "course_duration", "45",
                "course_state", "2", "live_time", start).optJSONObject("data").optInt("live_course_id");
    }

    /** J-CHAT-16: a red heart for the course; the listener shows it and the course counts it. */
    @Test
    public void redHeart() {
        Accounts.User[] ab = friends();
        int courseId = course(ab[0]);
        String groupId = group(ab[1]);
        ChatActivity host = groupChat(groupId);
        tap(classChat(host, groupId, courseId, true, false, listener).getInputLayout(), "送爱心");
        assertEquals(Arrays.asList("heart"), effects);
        assertEquals(1, call(ab[0], "/Course/getLiveCourseDetail", "live_course_id", "" + courseId)
                .optJSONObject("data").optInt("red_heart_num"));
    }

    /** J-CHAT-17: gold tips are paid from the balance only (none: the server's message); cancel closes the panel. */
    @Test
    public void goldTip() {
        Accounts.User[] ab = friends();
        // The course belongs to the second account, while the first, still logged in, pays the
        // tip.
        int courseId = course(ab[1]);
        String groupId = group(ab[1]);
        ChatActivity host = groupChat(groupId);
        ChatLayout layout = classChat(host, groupId, courseId, false, false, listener);
        tap(layout.getInputLayout(), "打赏");
        Robo.click(host, "ll_gold_3");
        // With no balance, the server's refusal is shown as a toast and the listener is not
        // called.
        assertEquals("余额不足，请先充值", toast());
        assertTrue(effects.isEmpty());
        ApiServer.store().account(ab[0].id).balance = 100;
        Robo.click(host, "ll_gold_3");
        // The third gold option gives 10 with the gold_10.svga effect, and the balance goes from
        // 100 to 90.
        assertEquals(Arrays.asList("10 gold_10.svga"), effects);
        assertEquals(90, ApiServer.store().account(ab[0].id).balance, 0.001);
        Robo.click(host, "tv_cancel");
        // Cancel removes the gold panel, so its first option is no longer among the host's views.
        assertNull(host.findViewById(com.selsaza.mooc.R.id.ll_gold_1));
    }
}
