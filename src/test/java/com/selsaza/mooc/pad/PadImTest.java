/*
 * Exercises the pad shell's instant-messaging panes. Each test first builds real IM state through
 * the SDK: two new accounts become friends and one sends the other a text, with the logged-in user
 * switched between calls. The app is then logged in as the receiver, the shell opened and a menu
 * entry picked, and the tests check what the left pane lists and which fragment each click places
 * in the left or right pane. The conversations test also sets up a certified teacher's official
 * account, has the receiver follow it and publishes an article, so a push shows beside the chat.
 */
package com.selsaza.mooc.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import com.selsaza.mooc.Accounts;
import com.selsaza.mooc.R;
import com.selsaza.mooc.Robo;
import com.selsaza.mooc.pad.main.PadMainActivity;
import com.selsaza.mooc.ui.chat.ChatFragment;
import com.selsaza.mooc.ui.circle.info.InfoFragment;
import com.selsaza.mooc.ui.contact.NewFriendFragment;
import com.selsaza.mooc.ui.main.search.SearchFragment;
import com.selsaza.mooc.ui.menu.AddImFriendFragment;
import com.selsaza.mooc.ui.officialAccount.newMsg.NewMsgFragment;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriendRequest;
import com.tencent.imsdk.friendship.TIMFriendResponse;
import com.tencent.imsdk.friendship.TIMFriendResult;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout;
import com.selsaza.mooc.widgets.contact.ContactLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;
import standin.server.ApiServer;
import standin.server.OfficialAccountApi;
import standin.server.ProfileApi;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public class PadImTest extends PadTestBase {

    /**
     * Accepts any success and turns an SDK error into an AssertionError carrying its code and
     * description.
     */
    private static <T> TIMValueCallBack<T> ignore() {
        return new TIMValueCallBack<T>() {
            @Override
            public void onError(int code, String desc) {
                throw new AssertionError(code + " " + desc);
            }

            @Override
            public void onSuccess(T t) {
            }
        };
    }

    /** a asks b to be friends and b agrees; then b sends a a text. */
    private static void friendsWithAText(Accounts.User a, Accounts.User b, String text) {
        // Each SDK call acts as whoever is logged in at that moment, so a's request is sent before
        // switching to b, who answers it.
        Accounts.login(a);
        TIMFriendshipManager.getInstance().addFriend(new TIMFriendRequest(b.userName), PadImTest.<TIMFriendResult>ignore());
        Accounts.login(b);
        TIMFriendResponse response = new TIMFriendResponse();
        response.setIdentifier(a.userName);
        // b agrees and adds a back, so the friendship holds both ways.
        response.setResponseType(TIMFriendResponse.TIM_FRIEND_RESPONSE_AGREE_AND_ADD);
        TIMFriendshipManager.getInstance().doResponse(response, PadImTest.<TIMFriendResult>ignore());
        TIMMessage message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        message.addElement(elem);
        // The text goes into b's C2C conversation with a, which a's conversation list later shows.
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, a.userName).sendMessage(message, PadImTest.<TIMMessage>ignore());
        // settle runs the main-thread work the callbacks posted, so the state is in place before
        // the caller logs a back in.
        Robo.settle();
    }

    private static View popup() {
        // The menu is a PopupWindow outside the activity's view tree, so its content comes from
        // the latest popup the application shadow recorded.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Measuring up to 1000 px each way and laying out at the origin gives the popup's views a
        // size before they are searched.
        content.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        return content;
    }

    /** J-MOOC-34: the contacts pane lists the friend; the fixed rows, a friend and search open in the panes. */
    @Test
    public void contactsPaneOpensInThePanes() {
        Accounts.User a = Accounts.register(2), b = Accounts.register(2);
        // The helper leaves b logged in; login(a) switches the SDK and the stored userInfo back to
        // a.
        friendsWithAText(a, b, "你好");
        login(a);
        PadMainActivity pad = open(null);
        Robo.click(pad, "ll_contact");
        View left = Robo.find(pad, "fl_left");
        // The friend is listed under the customer_name the server holds for b, alongside the fixed
        // new-friends row.
        assertTrue(Robo.texts(left).containsAll(List.of("新的朋友", standin.server.ApiServer.store().account(b.id).customer_name)));
        Views.clickText(left, "新的朋友");
        assertTrue(in(pad, R.id.fl_right) instanceof NewFriendFragment);
        Views.clickText(left, standin.server.ApiServer.store().account(b.id).customer_name);
        assertTrue(in(pad, R.id.fl_right) instanceof InfoFragment);
        // The first clickable image in the contact layout's title bar is taken as the search icon;
        // search replaces the left pane.
        clickables(((ContactLayout) Robo.find(pad, "contact_layout")).getTitleBar(), ImageView.class).get(0).performClick();
        Robo.settle();
        assertTrue(in(pad, R.id.fl_left) instanceof SearchFragment);
    }

    /** J-MOOC-35: the conversations pane lists the chat and the official-account pushes; they and the "+" menu open in the right pane. */
    @Test
    public void conversationsPaneOpensChatsAndMenus() throws Exception {
        Accounts.User a = Accounts.register(2), b = Accounts.register(2);
        friendsWithAText(a, b, "明天交作业");
        login(a);
        // Setting a's push alias to the server's customer_alias lets the article push reach this
        // app; 1 is the sequence number JPush echoes back for this request.
        JPushInterface.setAlias(RuntimeEnvironment.getApplication(), 1, ApiServer.store().account(a.id).customer_alias);
        // a follows a teacher's official account, whose new article is pushed to a
        Accounts.User owner = Accounts.register(3);
        ApiServer.store().account(owner.id).is_auth = 1;
        // The avatar is an uploaded file's ossKey, passed as head_portrait_url in the apply call.
        String avatar = ApiServer.store().saveFile("oa.png", new byte[]{1}).ossKey;
        call(owner, "/OfficialAccount/apply", "name", "数学角" + owner.id, "head_portrait_url", avatar, "description", "数学角的简介");
        // The account the apply call just created is taken as the last row of the accounts table,
        // and is_check is set on it directly before a follows it.
        ProfileApi.OfficialAccount oa = ProfileApi.tables().accounts.get(ProfileApi.tables().accounts.size() - 1);
        oa.is_check = 1;
        call(a, "/OfficialAccount/focusOn", "official_account_id", "" + oa.id);
        ProfileApi.Item article = new ProfileApi.Item();
        article.official_account_id = oa.id;
        article.source = 12;
        article.name = "分数的加法";
        article.content = "新文章：分数的加法";
        OfficialAccountApi.publish(article, 0);
        // settle lets the publish push be delivered before the shell opens, so the conversations
        // pane can list its text.
        Robo.settle();

        PadMainActivity pad = open(null);
        Robo.click(pad, "ll_micro");
        View left = Robo.find(pad, "fl_left");
        // The message is the pane's texts, so a failure shows what was listed; the chat's last
        // text, the official-account entry and the article content must all be there.
        assertTrue(Robo.texts(left).toString(), Robo.texts(left).containsAll(List.of("明天交作业", "公众号消息", "新文章：分数的加法")));
        Views.clickText(left, "明天交作业");
        ChatFragment chat = (ChatFragment) in(pad, R.id.fl_right);
        // The chat opened is the one with b: its ChatInfo argument carries b's IM user name as the
        // id.
        assertEquals(b.userName, ((com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo) chat.getArguments().getSerializable("chatInfo")).getId());
        Views.clickText(left, "公众号消息");
        assertTrue(in(pad, R.id.fl_right) instanceof NewMsgFragment);

        List<ImageView> icons = clickables(((ConversationLayout) Robo.find(pad, "conversation_layout")).getTitleBar(), ImageView.class);
        // The last clickable image in the conversation title bar is taken as the "+" menu, whose
        // items appear in a popup.
        icons.get(icons.size() - 1).performClick();
        Views.clickText(popup(), "添加好友");
        assertTrue(in(pad, R.id.fl_right) instanceof AddImFriendFragment);
    }
}
