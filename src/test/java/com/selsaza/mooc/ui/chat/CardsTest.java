/*
 * Tests the custom chat message cards: how they draw and where a tap on each leads. A very tall
 * screen configuration lays every posted card out at once. received() has the current user post
 * the cards into a chat with the second user, then leaves, switches login and returns the second
 * user's chat, so taps happen on the receiving side. share() and circle() fill the payloads. Each
 * test reads the drawn texts or taps a card, then checks the opened intent, the server or IM
 * state, or a toast.
 */
package com.selsaza.mooc.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.selsaza.mooc.Accounts;
import com.selsaza.mooc.R;
import com.selsaza.mooc.Robo;
import com.selsaza.mooc.helper.BillMessage;
import com.selsaza.mooc.helper.ChatLayoutHelper;
import com.selsaza.mooc.helper.CircleMessage;
import com.selsaza.mooc.helper.ShareMessage;
import com.selsaza.mooc.model.VideoCall;
import com.selsaza.mooc.ui.circle.info.InfoActivity;
import com.selsaza.mooc.ui.microLecture.PayWKActivity;
import com.selsaza.mooc.ui.microLecture.call.CallActivity;
import com.selsaza.mooc.ui.mooc.joinPre.MoocJoinPreActivity;
import com.selsaza.mooc.ui.profile.JsWebViewActivity;
import com.tencent.imsdk.ImCloud;
import com.tencent.qcloud.tim.uikit.component.map.BaiduMapActivity;
import com.tencent.qcloud.tim.uikit.component.photoview.PhotoViewActivity;
import com.tencent.qcloud.tim.uikit.component.video.VideoViewActivity;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

import standin.server.ApiServer;

/** The custom message cards: how they draw and where a tap on each leads (a tall screen shows them all). */
@Config(qualifiers = "w360dp-h4000dp")
public class CardsTest extends ChatTestBase {

    /** A sends the cards to B; returns B's chat with A. */
    static ChatActivity received(Accounts.User[] ab, MessageInfo... cards) {
        // Opens the chat with ab[1] as whoever is logged in, so the caller must already be signed
        // in as ab[0].
        ChatActivity chat = c2c(ab[1]);
        for (MessageInfo card : cards) {
            post(chat, card);
        }
        // The chat is left before switching accounts. The cards are then read back from ab[1]'s
        // side with ab[0].
        chatLayout(chat).exitChat();
        Accounts.login(ab[1]);
        return c2c(ab[0]);
    }

    /**
     * Every share gets the description 简介 and amount "20"; only the id, title and type vary.
     * cardsDraw expects that "20" to be drawn.
     */
    static ShareMessage share(int id, String title, String type) {
        ShareMessage share = new ShareMessage();
        share.setId(id);
        share.setTitle(title);
        share.setDesc("简介");
        share.setAmount("20");
        share.setType(type);
        return share;
    }

    /**
     * Wraps the media URLs in a circle card with the fixed first argument 3 and the given label.
     * Either URL may be empty or null, as shareCardsOpenContent passes them.
     */
    static MessageInfo circle(String type, String cover, String video) {
        CircleMessage.ContentBean content = new CircleMessage.ContentBean();
        content.setCover_url(cover);
        content.setVideo_url(video);
        return ChatLayoutHelper.circleMessage(new CircleMessage(3, content, type));
    }

    /** J-CHAT-18, J-CHAT-26: every card label is drawn by its controller. */
    @Test
    public void cardsDraw() {
        Accounts.User[] ab = friends();
        VideoCall call = new VideoCall();
        call.setUserId(ab[1].id);
        // A call in the noresp state is expected to draw as 对方无应答.
        call.setCallState(VideoCall.CallState.noresp.getType());
        CircleMessage.ContentBean text = new CircleMessage.ContentBean();
        text.setText("一条动态");
        ChatActivity chat = c2c(ab[1]);
        // All cards are posted on the sender's own side. The tall screen keeps every one laid out,
        // so messages() sees each label.
        post(chat,
                ChatLayoutHelper.locationMessage("天安门", "北京市东城区", new LatLng(39.9, 116.4), ""),
                ChatLayoutHelper.businessCardMessage("老师甲", "teacher_x", ""),
                ChatLayoutHelper.inviteGroupMessage("g1", "学习小组"),
                ChatLayoutHelper.billMessage(7, 30, 45, false),
                ChatLayoutHelper.payBillMessage(ab[0].id, 7),
                MessageInfoUtil.buildCustomMessage("请先加对方为好友，", "[好友验证]"),
                ChatLayoutHelper.inviteMKMessage(share(9, "慕课标题", "")),
                ChatLayoutHelper.linkMessage(share(11, "文章标题", "article")),
                ChatLayoutHelper.circleMessage(new CircleMessage(3, text, "[文本]")),
                MessageInfoUtil.buildCustomMessage(new Gson().toJson(call), "[呼叫状态]"),
                MessageInfoUtil.buildCustomMessage("{\"version\":1}", "[自定义]"),
                MessageInfoUtil.buildCustomMessage("{\"version\":3}", "[通话]"));
        List<String> shown = messages(chat);
        // Each expected label must be a whole entry in the list, not part of a longer text.
        for (String expected : new String[]{"天安门", "北京市东城区", "老师甲", "账号: teacher_x", "邀请你加入群聊",
                "微课账单：30金币", "时长：45分钟", "对方已支付微课账单，现在可以开课点击开课", "请先加对方为好友，发送朋友验证",
                "慕课标题", "20", "文章标题", "一条动态", "对方无应答", "不支持的自定义消息", "[视频通话]"}) {
            assertTrue(expected + " in " + shown, shown.contains(expected));
        }
    }

    /** J-CHAT-19, J-CHAT-20: location and business cards open the map and the person's page. */
    @Test
    public void locationAndBusinessCardOpen() {
        ChatActivity chat = received(friends(),
                ChatLayoutHelper.locationMessage("天安门", "北京市东城区", new LatLng(39.9, 116.4), ""),
                ChatLayoutHelper.businessCardMessage("老师甲", "teacher_x", ""));
        // Taps go to the receiving user's view of the message list.
        tap(chatLayout(chat).getMessageLayout(), "天安门");
        Intent map = opened(BaiduMapActivity.class);
        assertEquals("show", map.getStringExtra("mode"));
        assertEquals("北京市东城区", map.getStringExtra("blackName"));
        // Longitude is compared with a 1e-9 tolerance because it arrives as a double inside the
        // Parcelable LatLng.
        assertEquals(116.4, ((LatLng) map.getParcelableExtra("latLng")).longitude, 1e-9);
        tap(chatLayout(chat).getMessageLayout(), "老师甲");
        Intent info = opened(InfoActivity.class);
        assertEquals("im", info.getStringExtra("from"));
        assertEquals("teacher_x", ((ContactItemBean) info.getSerializableExtra("content")).getId());
    }

    /** J-CHAT-21: the group invite card joins the group and opens its chat. */
    @Test
    public void inviteCardJoinsGroup() {
        Accounts.User[] ab = friends();
        // A group is created first so the card carries a real id. After the tap, ab[1] must be
        // among its members.
        String groupId = group();
        ChatActivity chat = received(ab, ChatLayoutHelper.inviteGroupMessage(groupId, "学习小组"));
        tap(chatLayout(chat).getMessageLayout(), "邀请你加入群聊");
        Intent open = opened(ChatActivity.class);
        assertEquals(groupId, ((com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo) open.getSerializableExtra("chatInfo")).getId());
        assertTrue(ImCloud.groupMemberIds(groupId).contains(ab[1].userName));
    }

    /** J-CHAT-22: B pays A's bill; the receipt and the "paid" tip follow in the chat. */
    @Test
    public void billCardPays() {
        Accounts.User[] ab = friends();
        ChatActivity chat = received(ab, ChatLayoutHelper.billMessage(7, 30, 45, false));
        tap(chatLayout(chat).getMessageLayout(), "微课账单：30金币");
        Intent pay = opened(PayWKActivity.class);
        assertEquals(7, ((BillMessage) pay.getSerializableExtra("data")).getBillId());
        // The payment callback that PayWKActivity holds statically is fired with null, as a
        // successful payment. settle then lets the receipt message appear in the chat.
        PayWKActivity.mCallBack.onSuccess(null);
        Robo.settle();
        List<String> shown = messages(chat);
        assertTrue(shown.toString(), shown.contains("您的微课账单已支付成功，立即邀请对方开启微课"));
    }

    /** J-CHAT-23: "点击开课" on the paid-bill tip checks the course time, calls the friend and opens the call. */
    @Test
    public void paidBillStartsCall() {
        Accounts.User[] ab = friends();
        // A real course is created for ab[0], so the call channel can be checked against its id.
        int courseId = PanelTest.course(ab[0]);
        ChatActivity chat = c2c(ab[1]);
        post(chat, ChatLayoutHelper.payBillMessage(ab[0].id, courseId));
        TextView tip = (TextView) withText(chatLayout(chat).getMessageLayout(), "对方已支付微课账单，现在可以开课点击开课");
        // Called with its result ignored before the span is clicked, so the intent checked
        // afterwards is the one the click started.
        started();
        ((Spanned) tip.getText()).getSpans(0, tip.length(), ClickableSpan.class)[0].onClick(tip);
        Robo.settle();
        Intent call = opened(CallActivity.class);
        // The channel is the course id as a string, and the caller is the host.
        assertEquals("" + courseId, call.getStringExtra("channel"));
        assertEquals("type_caller", call.getStringExtra("type"));
        assertTrue(call.getBooleanExtra("is_host", false));
    }

    /** J-CHAT-24: the "not a friend" tip sends a friend request with the typed wording. */
    @Test
    public void notFriendTipSendsRequest() {
        // The two users are registered but not made friends here, so the 好友验证 tip applies between
        // them.
        Accounts.User a = Accounts.register(3);
        Accounts.User c = Accounts.register(2);
        Accounts.login(a);
        ChatActivity chat = received(new Accounts.User[]{a, c}, MessageInfoUtil.buildCustomMessage("你们还不是好友，", "[好友验证]"));
        TextView tip = (TextView) withText(chatLayout(chat).getMessageLayout(), "你们还不是好友，发送朋友验证");
        ((Spanned) tip.getText()).getSpans(0, tip.length(), ClickableSpan.class)[0].onClick(tip);
        Robo.settle();
        ((EditText) Robo.find(chat, "content")).setText("我是同学");
        // tv_ok sends the request with the wording typed into content. The toast confirms the
        // request waits for approval.
        Robo.click(chat, "tv_ok");
        assertEquals("等待好友审核同意", toast());
    }

    /** J-CHAT-25: MOOC share, link and circle media cards open their content. */
    @Test
    public void shareCardsOpenContent() throws Exception {
        // Stores a tiny clip on the server so the video card carries a server URL.
        String video = ApiServer.store().saveFile("clip.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'}).url;
        ChatActivity chat = received(friends(), ChatLayoutHelper.inviteMKMessage(share(9, "慕课标题", "")),
                ChatLayoutHelper.linkMessage(share(11, "文章标题", "article")),
                circle("[图片]", "http://127.0.0.1/cover.png", null), circle("[视频]", "", video));
        tap(chatLayout(chat).getMessageLayout(), "慕课标题");
        Intent mooc = opened(MoocJoinPreActivity.class);
        assertEquals(9, mooc.getIntExtra("id", 0));
        tap(chatLayout(chat).getMessageLayout(), "文章标题");
        Intent link = opened(JsWebViewActivity.class);
        // A link share of type article opens the web screen with type 2.
        assertEquals(2, link.getIntExtra("type", 0));
        // Finds both media cards by their image view id in list order: the image card first, then
        // the video card.
        List<View> media = all(chatLayout(chat).getMessageLayout(), v -> v.getId() == R.id.content_image_iv);
        ((View) media.get(0).getParent().getParent()).performClick();
        // A tap on the image card passes the cover URL unchanged to the photo viewer.
        Intent photo = opened(PhotoViewActivity.class);
        assertEquals("http://127.0.0.1/cover.png", photo.getStringExtra("image_data"));
        ((View) media.get(1).getParent().getParent()).performClick();
        Intent[] play = new Intent[1];
        // The player starts asynchronously, so the test polls started(). It keeps the intent in a
        // one-element array because a lambda can only capture effectively final locals.
        waitUntil(() -> (play[0] = started()) != null);
        assertStarted(VideoViewActivity.class, play[0]);
        // The player receives a local file path, so the clip must exist on disk by then.
        assertTrue(new File(((Uri) play[0].getParcelableExtra("camera_video_path")).getPath()).isFile());
    }
}
