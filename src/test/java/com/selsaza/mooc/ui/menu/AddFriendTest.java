/*
 * Checks adding a friend through AddMoreActivity against the IM SDK. Alice searches by user name,
 * first for an unknown one that gives a toast, then for bob, whose row leads to an apply screen
 * that sends the request. Logging in as bob then reads his pending friend requests and expects
 * alice as the sender.
 */
package com.selsaza.mooc.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.selsaza.mooc.Accounts;
import com.selsaza.mooc.Robo;
import com.selsaza.mooc.ui.main.MainAreaTestBase;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriendPendencyRequest;
import com.tencent.imsdk.friendship.TIMFriendPendencyResponse;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AddFriendTest extends MainAreaTestBase {

    /** Add friend: the account found by search gets a friend request. */
    @Test
    public void addFriendBySearch() {
        Accounts.login(alice);
        AddMoreActivity activity = open(AddMoreActivity.class, null);
        // The nanosecond suffix makes a user name that no account has, which leads to the
        // not-found toast.
        Robo.type(activity, "edt_search", "nobody" + System.nanoTime());
        Robo.click(activity, "tv_search");
        assertEquals("没有找到该用户", ShadowToast.getTextOfLatestToast());
        Robo.type(activity, "edt_search", bob.userName);
        Robo.click(activity, "tv_search");
        assertTrue(texts(activity).contains(name(bob)));
        Robo.click(activity, "tv_add");
        // tv_add starts the apply screen; startNext opens the activity it started.
        Activity apply = Robo.startNext(activity);
        Robo.click(apply, "btn_send");

        Accounts.login(bob);
        // A one-element array lets the anonymous callback write the result, since the local
        // variable it captures must be effectively final.
        final String[] from = {null};
        TIMFriendshipManager.getInstance().getPendencyList(new TIMFriendPendencyRequest(), new TIMValueCallBack<TIMFriendPendencyResponse>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMFriendPendencyResponse response) {
                // Takes the first pending request and assumes that it is alice's.
                from[0] = response.getItems().get(0).getIdentifier();
            }
        });
        // Lets the SDK deliver the callback before from[0] is read.
        Robo.settle();
        assertEquals(alice.userName, from[0]);
    }
}
