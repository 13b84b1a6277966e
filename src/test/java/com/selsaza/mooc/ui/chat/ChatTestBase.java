package com.selsaza.mooc.ui.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selsaza.mooc.Accounts;
import com.selsaza.mooc.Robo;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriendRequest;
import com.tencent.imsdk.friendship.TIMFriendResponse;
import com.tencent.imsdk.friendship.TIMFriendResult;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.server.ApiServer;

/** Shared steps of the chat tests: accounts made friends in IM, opening a chat, typing into it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ChatTestBase {

    @Before
    public void server() {
        ApiServer.start();
    }

    /** Two registered accounts that are IM friends; the app is left logged in as the first. */
    static Accounts.User[] friends() {
        Accounts.User a = Accounts.register(3);
        Accounts.User b = Accounts.register(2);
        befriend(a, b);
        return new Accounts.User[]{a, b};
    }

    /** a asks b, b agrees; the app is left logged in as a. */
    static void befriend(Accounts.User a, Accounts.User b) {
        Accounts.login(a);
        TIMFriendRequest request = new TIMFriendRequest(b.userName);
        ChatTestBase.<TIMFriendResult>await(cb -> TIMFriendshipManager.getInstance().addFriend(request, cb));
        Accounts.login(b);
        TIMFriendResponse response = new TIMFriendResponse();
        response.setIdentifier(a.userName);
        response.setResponseType(1);
        ChatTestBase.<TIMFriendResult>await(cb -> TIMFriendshipManager.getInstance().doResponse(response, cb));
        Accounts.login(a);
    }

    /** Runs an IM call and returns what it answers. */
    static <T> T await(Consumer<TIMValueCallBack<T>> call) {
        List<T> result = new ArrayList<>();
        call.accept(new TIMValueCallBack<T>() {
            @Override
            public void onError(int code, String desc) {
                throw new AssertionError(code + " " + desc);
            }

            @Override
            public void onSuccess(T t) {
                result.add(t);
            }
        });
        Robo.settle();
        return result.get(0);
    }

    static ChatInfo chatInfo(TIMConversationType type, String id, String name) {
        ChatInfo info = new ChatInfo();
        info.setType(type);
        info.setId(id);
        info.setChatName(name);
        return info;
    }

    /** Opens the chat as the app's callers do (extra "chatInfo"). */
    static ChatActivity openChat(ChatInfo info) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("chatInfo", info);
        return Robo.start(ChatActivity.class, intent);
    }

    /** Opens the one-to-one chat with user, or the group chat with id. */
    static ChatActivity c2c(Accounts.User user) {
        return openChat(chatInfo(TIMConversationType.C2C, user.userName, user.userName));
    }

    static ChatActivity groupChat(String id) {
        return openChat(chatInfo(TIMConversationType.Group, id, "学习小组"));
    }

    /** Sends the messages through the chat's layout, as the app's senders do. */
    static void post(Activity chat, MessageInfo... messages) {
        for (MessageInfo message : messages) {
            chatLayout(chat).sendMessage(message, false);
            Robo.settle();
        }
    }

    static ChatLayout chatLayout(Activity activity) {
        return (ChatLayout) Robo.find(activity, "chat_layout");
    }

    /** Types into the chat's input and taps send. */
    static void send(ChatActivity activity, String text) {
        ChatLayout layout = chatLayout(activity);
        ((EditText) first(layout.getInputLayout(), v -> v instanceof EditText)).setText(text);
        withText(layout.getInputLayout(), "发送").performClick();
        Robo.settle();
    }

    /** All texts in the chat's message list. */
    static List<String> messages(Activity activity) {
        return Robo.texts(chatLayout(activity).getMessageLayout());
    }

    /** A public group of the logged-in account with the others as members; its id. */
    static String group(Accounts.User... members) {
        List<TIMGroupMemberInfo> list = new ArrayList<>();
        for (Accounts.User user : members) {
            list.add(new TIMGroupMemberInfo(user.userName));
        }
        return ChatTestBase.<String>await(cb -> TIMGroupManager.getInstance()
                .createGroup(new TIMGroupManager.CreateGroupParam("Public", "学习小组").setMembers(list), cb));
    }

    /** The shown views under root that match, depth first. */
    static List<View> all(View root, Predicate<View> match) {
        List<View> out = new ArrayList<>();
        if (root.getVisibility() == View.VISIBLE) {
            if (match.test(root)) {
                out.add(root);
            }
            for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) root).getChildAt(i), match));
            }
        }
        return out;
    }

    static View first(View root, Predicate<View> match) {
        List<View> found = all(root, match);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The first shown view whose text is exactly text. */
    static View withText(View root, String text) {
        return first(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /** Settles until done holds (at most about 10 s): uploads start on their own thread, downloads use plain OkHttp. */
    static void waitUntil(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            Robo.settle();
        }
    }

    /** The last activity the app asked to start since the previous call (null if none). */
    static Intent started() {
        Intent last = null;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            last = next;
        }
        return last;
    }

    static void assertStarted(Class<?> cls, Intent intent) {
        org.junit.Assert.assertNotNull("nothing started", intent);
        org.junit.Assert.assertEquals(cls.getName(), intent.getComponent().getClassName());
    }

    /** The activity the app started last, which must be a cls. */
    static Intent opened(Class<?> cls) {
        Intent intent = started();
        assertStarted(cls, intent);
        return intent;
    }

    /** Taps what shows text: the nearest view (itself or a parent) that listens for clicks. */
    static void tap(View root, String text) {
        View view = withText(root, text);
        org.junit.Assert.assertNotNull("no \"" + text + "\" on screen", view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        started();
        view.performClick();
        Robo.settle();
    }

    /** Long-presses the message showing text; returns its menu's actions. */
    static List<String> menu(Activity activity, String text) {
        return menuOn(activity, withText(chatLayout(activity).getMessageLayout(), text));
    }

    static List<String> menuOn(Activity activity, View view) {
        while (!view.isLongClickable()) {
            view = (View) view.getParent();
        }
        view.performLongClick();
        Robo.settle();
        ListView list = ((AlertDialog) Robo.latestDialog()).getListView();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return items;
    }

    /** Picks an action of the showing message menu. */
    static void pick(String action) {
        ListView list = ((AlertDialog) Robo.latestDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (action.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                started();
                list.performItemClick(list.getChildAt(i), i, i);
                Robo.settle();
                return;
            }
        }
        throw new AssertionError("no menu action " + action);
    }

    /** A server stand-in path called as user (its token), for checking what the server now holds. */
    static JSONObject call(Accounts.User user, String path, String... keyValues) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.add(keyValues[i], keyValues[i + 1]);
        }
        Request request = new Request.Builder().url(ApiServer.url(path)).header("Authorization", user.token)
                .post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
