package com.selsaza.mooc.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The chat panel of a micro-lecture or MOOC class (ChatLayoutHelper.microChatLayout / moocChatLayout). */
public class PanelTest extends ChatTestBase {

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
    static ChatLayout classChat(ChatActivity host, String groupId, boolean mooc, boolean showBill, InputPanelListener listener) {
        ChatLayout layout = new ChatLayout(host);
        host.setContentView(layout);
        layout.initDefault();
        layout.setChatInfo(chatInfo(TIMConversationType.Group, groupId, "课堂"));
        ChatLayoutHelper helper = new ChatLayoutHelper(host);
        if (mooc) {
            helper.moocChatLayout(layout, 55, showBill, listener);
        } else {
            helper.microChatLayout(layout, 55, showBill, listener);
        }
        Robo.settle();
        tap(layout.getInputLayout(), "+");
        return layout;
    }

    static List<String> actions(ChatLayout layout) {
        List<String> texts = Robo.texts(layout.getInputLayout());
        return texts.subList(texts.indexOf("图片"), texts.size());
    }

    /** J-CHAT-15: the class panels' actions; cards can't be tapped there, except a bill. */
    @Test
    public void classPanels() {
        Accounts.User[] ab = friends();
        String groupId = group(ab[1]);
        ChatActivity host = openChat(chatInfo(TIMConversationType.Group, groupId, "课堂"));
        chatLayout(host).sendMessage(ChatLayoutHelper.businessCardMessage("老师甲", "teacher_x", ""), false);
        Robo.settle();

        ChatLayout micro = classChat(host, groupId, false, false, listener);
        assertEquals(Arrays.asList("图片", "送爱心", "打赏", "投诉"), actions(micro));
        tap(micro.getMessageLayout(), "老师甲");
        assertNull(started());
        tap(micro.getInputLayout(), "投诉");
        Intent complaint = started();
        assertStarted(ComplaintActivity.class, complaint);
        assertEquals(11, complaint.getIntExtra("complaint_type", 0));
        assertEquals("55", complaint.getStringExtra("business_id"));

        ChatLayout bill = classChat(host, groupId, false, true, listener);
        assertEquals(Arrays.asList("图片", "微课账单"), actions(bill));
        tap(bill.getInputLayout(), "微课账单");
        assertStarted(SendWKActivity.class, started());

        ChatLayout mooc = classChat(host, groupId, true, false, listener);
        assertEquals(Arrays.asList("图片", "送爱心", "打赏", "投诉"), actions(mooc));
        tap(mooc.getInputLayout(), "投诉");
        assertEquals(10, started().getIntExtra("complaint_type", 0));
    }
}
