/*
 * Before each test, ApiServer is started and two accounts are registered. The IM helpers act as
 * whichever account is logged in; requestFriend and befriend leave the target account logged in
 * afterwards. An IM error reported to Callback fails the test with an AssertionError. View helpers
 * search depth first for a visible TextView with exact text, click its nearest ancestor with a
 * listener or its adapter item, and then call Robo.settle.
 */
package com.selsaza.mooc.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selsaza.mooc.Accounts;
import com.selsaza.mooc.Robo;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriendRequest;
import com.tencent.imsdk.friendship.TIMFriendResponse;
import com.tencent.imsdk.friendship.TIMFriendResult;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.server.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared setup of the main/contacts tests: two fresh accounts, IM actions taken as one of them, and
 * finding views by their text.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MainAreaTestBase {

    /**
     * Set anew by accounts() before each test.
     */
    protected Accounts.User alice;
    protected Accounts.User bob;

    @Before
    public void accounts() {
        ApiServer.start();
        alice = Accounts.register(1);
        bob = Accounts.register(1);
    }

    /** The account's name (customer_name). */
    protected static String name(Accounts.User user) {
        try {
            // user.info must hold a JSON object with customer_name; bad JSON or a missing key
            // fails the test instead of returning null.
            return new JSONObject(user.info).getString("customer_name");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** from asks to to be friends; to is logged in afterwards. */
    protected static void requestFriend(Accounts.User from, Accounts.User to, String wording) {
        Accounts.login(from);
        // The request goes out as whoever is logged in, which is why from is logged in first.
        TIMFriendRequest request = new TIMFriendRequest(to.userName);
        request.setAddWording(wording);
        TIMFriendshipManager.getInstance().addFriend(request, new Callback<TIMFriendResult>());
        Accounts.login(to);
    }

    /** from asks to, who accepts: they are friends both ways. */
    protected static void befriend(Accounts.User from, Accounts.User to) {
        // requestFriend leaves to logged in, so the response below is sent as to, agreeing and
        // adding from back.
        requestFriend(from, to, "");
        TIMFriendResponse response = new TIMFriendResponse();
        response.setIdentifier(from.userName);
        response.setResponseType(TIMFriendResponse.TIM_FRIEND_RESPONSE_AGREE_AND_ADD);
        TIMFriendshipManager.getInstance().doResponse(response, new Callback<TIMFriendResult>());
        Robo.settle();
    }

    /** The logged-in account sends a text to a user. */
    protected static void sendText(Accounts.User to, String text) {
        TIMMessage message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        message.addElement(elem);
        // A one-element text message on the one-to-one conversation keyed by the receiver's user
        // name.
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, to.userName).sendMessage(message, new Callback<TIMMessage>());
        Robo.settle();
    }

    /** A request to the server stand-in as this account; the reply. */
    protected static JSONObject post(Accounts.User as, String path, String... keyValues) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // keyValues alternate key and value and must have even length; an odd count makes the last
        // key's value index run past the end.
        for (int i = 0; i < keyValues.length; i += 2) {
            form.add(keyValues[i], keyValues[i + 1]);
        }
        // The account's token goes in the Authorization header; the call blocks, and
        // try-with-resources closes the response after its body is parsed as a JSON object.
        Request request = new Request.Builder().url(ApiServer.url(path)).post(form.build()).header("Authorization", as.token).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // A null intent becomes a plain explicit intent for the class.
        return Robo.start(cls, intent == null ? new Intent(RuntimeEnvironment.getApplication(), cls) : intent);
    }

    protected static List<String> texts(Activity activity) {
        return Robo.texts(activity.getWindow().getDecorView());
    }

    /** The shown view whose text is exactly this. */
    protected static View byText(View root, String text) {
        // Only visible views match, and the text must be equal, so a partial text does not match.
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // Hidden groups are skipped whole; the first match in depth-first child order wins, so of
        // two rows with the same text the earlier one is found.
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = byText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the row (or button) showing this text, then lets the app settle. */
    protected static void clickText(Activity activity, String text) {
        clickText(activity.getWindow().getDecorView(), text);
    }

    protected static void clickText(View root, String text) {
        View view = byText(root, text);
        if (view == null) {
            throw new AssertionError("no text " + text + " in " + Robo.texts(root));
        }
        // Climbs from the text to the first ancestor with a click listener. If it first meets an
        // AdapterView as parent, the tap goes through performItemClick with the row's position and
        // id, as list rows are handled by the list's item listener.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                Robo.settle();
                return;
            }
            view = (View) view.getParent();
        }
        // Reached either with a view that has a listener or, when none has, with the topmost
        // ancestor.
        view.performClick();
        Robo.settle();
    }

    /** The class of the activity the app started last (null if none). */
    protected static String nextStarted() {
        // Unlike getNextStartedActivity, peek leaves the intent queued; null is returned when
        // there is no intent or it has no component.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    /**
     * Errors reported through the SDK callback fail the test by throwing, while success is
     * ignored.
     */
    private static class Callback<T> implements TIMValueCallBack<T> {
        @Override
        public void onError(int code, String desc) {
            throw new AssertionError(code + " " + desc);
        }

        @Override
        public void onSuccess(T t) {
        }
    }
}
