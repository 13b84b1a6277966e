/*
 * Tests chatting between two friends. It covers sending text and photos, the long-press menu
 * (copy, forward, collect), video playback and forwarding, the more panel's actions, and passing
 * an open ChatLayout to share screens through LiveDataBus. Tests usually act as ab[0] in a chat
 * with ab[1], then switch login to read the other side. sendPhoto and picture are static helpers
 * that several tests here call.
 */
package com.selsaza.mooc.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import androidx.lifecycle.Observer;

import com.selsaza.mooc.Accounts;
import com.selsaza.mooc.Robo;
import com.selsaza.mooc.helper.BillMessage;
import com.selsaza.mooc.helper.ChatLayoutHelper;
import com.selsaza.mooc.helper.CircleMessage;
import com.selsaza.mooc.ui.collection.CollectionActivity;
import com.selsaza.mooc.ui.menu.ShareChatActivity;
import com.selsaza.mooc.ui.microLecture.SendWKActivity;
import com.selsaza.mooc.util.LiveDataBus;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.component.map.BaiduMapActivity;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

public class ChatTest extends ChatTestBase {

    /** J-CHAT-10: A sends B a text and a photo from the chat; B's chat with A shows them. */
    @Test
    public void friendsExchangeTextAndPhoto() throws Exception {
        Accounts.User[] ab = friends();
        ChatActivity chat = c2c(ab[1]);
        send(chat, "你好，B");
        sendPhoto(chat);

        // After switching login, the text is read from the list. The photo is checked as the IM
        // conversation's last message, since it draws no text.
        Accounts.login(ab[1]);
        ChatActivity other = c2c(ab[0]);
        assertTrue(messages(other).contains("你好，B"));
        assertTrue(TIMManager.getInstance().getConversation(TIMConversationType.C2C, ab[0].userName)
                .getLastMsg().getElement(0) instanceof TIMImageElem);
    }

    /** J-CHAT-10: a chat that opens hands its layout to whoever waits on "ChatLayout" (the share screens), which sends into it. */
    @Test
    public void openedChatTakesShare() {
        Accounts.User[] ab = friends();
        ChatActivity sharer = c2c(ab[1]);
        // The observer is tied to the sharer activity's lifecycle. It sends into whichever layout
        // is posted under "ChatLayout".
        LiveDataBus.get().subscribe("ChatLayout").observe(sharer, new Observer<ChatLayout>() {
            @Override
            public void onChanged(ChatLayout layout) {
                layout.sendMessage(MessageInfoUtil.buildTextMessage("分享到群里"), false);
            }
        });
        // Opening the group chat posts its layout, so the message lands in the group and not in
        // the sharer's chat.
        ChatActivity group = groupChat(group(ab[1]));
        assertTrue(messages(group).contains("分享到群里"));
        assertFalse(messages(sharer).contains("分享到群里"));
        // Removed at the end so the observer does not fire for chats opened later in the same test
        // run.
        LiveDataBus.get().subscribe("ChatLayout").removeObservers(sharer);
    }

    /** Picks a new picture through the more panel's "图片". */
    static void sendPhoto(ChatActivity chat) throws Exception {
        // 图片 is reached by first opening the more panel with +.
        tap(chatLayout(chat).getInputLayout(), "+");
        tap(chatLayout(chat).getInputLayout(), "图片");
        // nanoTime gives each call in one run its own file name.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 60×40 PNG is written before the result is delivered, so the file exists when the
            // chat handles the picked URI.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Takes the picker intent the tap started and answers it with RESULT_OK and the file's
        // URI.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Robo.settle();
    }

    /** J-CHAT-12: a text and a photo are collected (the photo is uploaded first); both are in the favourites. */
    @Test
    public void collectTextAndPhoto() throws Exception {
        Accounts.User[] ab = friends();
        ChatActivity chat = c2c(ab[1]);
        send(chat, "值得收藏");
        menu(chat, "值得收藏");
        pick("收藏");
        assertEquals("添加收藏成功", toast());
        sendPhoto(chat);
        // The photo's menu is opened on the image view that picture() finds.
        menuOn(chat, picture(chatLayout(chat).getMessageLayout()));
        pick("收藏");
        // Collecting a photo involves an upload first, so the test polls the server list until an
        // entry with collect_type "2" appears, then reads the toast.
        waitUntil(() -> call(ab[0], "/Customer/getCollectList").toString().contains("\"collect_type\":\"2\""));
        assertEquals("添加收藏成功", toast());
        String favourites = call(ab[0], "/Customer/getCollectList").toString();
        assertTrue(favourites, favourites.contains("值得收藏") && favourites.contains("\"collect_type\":\"2\""));
    }

    /** The picture of the first image or video message in the list. */
    static android.view.View picture(android.view.View list) {
        // The first ImageView whose direct parent is a FrameLayout, in the search order of
        // first(). An earlier ImageView placed that way in the list would match instead.
        return first(list, v -> v instanceof android.widget.ImageView && v.getParent() instanceof android.widget.FrameLayout);
    }

    /** J-CHAT-10, J-CHAT-11: B plays A's video, then forwards it (uploaded first) to the share chooser. */
    @Test
    public void videoPlayAndForward() throws Exception {
        Accounts.User[] ab = friends();
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        // A small file is written so the video message has a real local path for both its video
        // and its snapshot.
        java.nio.file.Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        ChatActivity chat = c2c(ab[1]);
        post(chat, MessageInfoUtil.buildVideoMessage(clip.getPath(), clip.getPath(), 60, 40, 3000));
        chatLayout(chat).exitChat();
        Accounts.login(ab[1]);
        ChatActivity other = c2c(ab[0]);
        android.view.View video = picture(chatLayout(other).getMessageLayout());
        // The play button is found by its ▶ text anywhere in the window, starting from the image's
        // root view.
        tap(video.getRootView(), "▶");
        opened(com.tencent.qcloud.tim.uikit.component.video.VideoViewActivity.class);
        menuOn(other, video);
        pick("转发");
        Intent[] shared = new Intent[1];
        // Forwarding a video waits on an upload, so the share intent is polled and held in a
        // one-element array the lambda can write.
        waitUntil(() -> (shared[0] = started()) != null);
        Intent share = shared[0];
        assertStarted(ShareChatActivity.class, share);
        assertEquals("IM_VIDEO_TYPE", share.getStringExtra("SHARE_TYPE"));
        // The share JSON carries an uploaded address containing /files/, not the local path.
        assertTrue(share.getStringExtra("SHARE_JSON").contains("/files/"));
    }

    /** J-CHAT-11: "转发" on a text opens the share chooser with the text. */
    @Test
    public void forwardText() {
        Accounts.User[] ab = friends();
        ChatActivity chat = c2c(ab[1]);
        send(chat, "转给别人");
        // The menu on a text must offer exactly these four actions, in this order.
        assertEquals(Arrays.asList("复制", "转发", "收藏", "删除"), menu(chat, "转给别人"));
        pick("转发");
        Intent share = opened(ShareChatActivity.class);
        assertEquals("IM_TEXT_TYPE", share.getStringExtra("SHARE_TYPE"));
        assertTrue(share.getStringExtra("SHARE_JSON").contains("转给别人"));
    }

    /** J-CHAT-13: a circle text card can be copied. */
    @Test
    public void copyCircleText() {
        Accounts.User[] ab = friends();
        ChatActivity chat = c2c(ab[1]);
        CircleMessage.ContentBean content = new CircleMessage.ContentBean();
        content.setText("圈子里的一段话");
        post(chat, ChatLayoutHelper.circleMessage(new CircleMessage(5, content, "[文本]")));
        assertEquals(Arrays.asList("复制", "转发", "收藏", "删除"), menu(chat, "圈子里的一段话"));
        pick("复制");
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("圈子里的一段话", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** J-CHAT-14: the more panel: location card, favourites, micro-lecture bill (one-to-one only). */
    @Test
    public void morePanel() {
        Accounts.User[] ab = friends();
        ChatActivity chat = c2c(ab[1]);
        tap(chatLayout(chat).getInputLayout(), "+");
        List<String> actions = Robo.texts(chatLayout(chat).getInputLayout());
        // Only the actions from 图片 onward are compared, so any earlier texts in the input layout
        // do not affect the check.
        assertEquals(Arrays.asList("图片", "拍摄", "位置", "收藏", "直播"), actions.subList(actions.indexOf("图片"), actions.size()));

        tap(chatLayout(chat).getInputLayout(), "位置");
        Intent map = opened(BaiduMapActivity.class);
        // The map screen is started by hand from the captured intent so its two inputs can be
        // filled.
        BaiduMapActivity mapScreen = Robo.start(BaiduMapActivity.class, map);
        android.view.View mapRoot = mapScreen.getWindow().getDecorView();
        List<android.view.View> inputs = all(mapRoot, v -> v instanceof EditText); // place name, address
        ((EditText) inputs.get(0)).setText("天安门");
        ((EditText) inputs.get(1)).setText("北京市东城区");
        tap(mapRoot, "发送");
        // The location message appears asynchronously, so the test waits until both texts are
        // drawn.
        waitUntil(() -> messages(chat).containsAll(Arrays.asList("天安门", "北京市东城区")));
        assertTrue(messages(chat).containsAll(Arrays.asList("天安门", "北京市东城区")));

        tap(chatLayout(chat).getInputLayout(), "收藏");
        opened(CollectionActivity.class);
        tap(chatLayout(chat).getInputLayout(), "直播");
        Intent bill = opened(SendWKActivity.class);
        assertEquals(ab[1].userName, bill.getStringExtra("im_id"));
        BillMessage made = new BillMessage();
        made.setBillId(7);
        made.setAmount(30);
        made.setDuration(45);
        // The bill screen's static callback is called directly with a bill of id 7, 30 and 45,
        // which then draw as 30金币 and 45分钟.
        SendWKActivity.mCallBack.onSuccess(new Intent().putExtra("data", made));
        Robo.settle();
        assertTrue(messages(chat).containsAll(Arrays.asList("微课账单：30金币", "时长：45分钟")));

        ChatActivity group = groupChat(group(ab[1]));
        tap(chatLayout(group).getInputLayout(), "+");
        // In a group chat the more panel does not offer 直播.
        assertFalse(Robo.texts(chatLayout(group).getInputLayout()).contains("直播"));
    }
}
