/*
 * Robolectric test of the list of followed official accounts. It first starts the screen with no
 * follows to check the empty text. It then follows two accounts over the server and drives a
 * second instance through an ActivityController so that instance can be paused and resumed. In
 * between, it pins one account from the long-press popup menu, checks the order after the resume,
 * opens a row and searches from the title bar's right action.
 */
package com.selsaza.mooc.ui.officialAccount;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsaza.mooc.R;
import com.selsaza.mooc.Robo;
import com.selsaza.mooc.ui.officialAccount.info.OfficialAccountInfoActivity;
import com.selsaza.mooc.ui.officialAccount.list.OfficialAccountActivity;
import com.tencent.qcloud.tim.uikit.component.TitleBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.Account;

import static org.robolectric.Shadows.shadowOf;

/** J-CHAT-46: the accounts I follow, pinning one, searching them. */
public class ListTest extends OaTestBase {

    /**
     * Row texts of the first RecyclerView under root, one entry per laid-out row.
     */
    private static List<String> names(View root) {
        List<String> names = new ArrayList<>();
        for (String row : rows(find(root, RecyclerView.class))) {
            names.add(row);
        }
        return names;
    }

    /**
     * Returns the ll_content view of the first row whose texts include name; clicks and long
     * presses go to that view, not to the row itself.
     */
    private static View row(View root, String name) {
        RecyclerView list = find(root, RecyclerView.class);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Robo.texts(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i).findViewById(R.id.ll_content);
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void followedAccountsCanBePinnedOpenedAndSearched() throws Exception {
        int chemistry = approved(user("孙老师"), "化学课堂");
        int biology = approved(user("周老师"), "生物园地");
        Account me = user("小刚");
        login(me);
        // Started before any follow, so the list must be empty.
        Activity empty = Robo.start(OfficialAccountActivity.class, new Intent());
        assertEquals("暂无内容", ((TextView) Robo.find(empty, "empty_text")).getText().toString());
        assertEquals(View.VISIBLE, Robo.find(empty, "empty_text").getVisibility());

        call(me, "/OfficialAccount/focusOn", "official_account_id", "" + chemistry);
        call(me, "/OfficialAccount/focusOn", "official_account_id", "" + biology);
        // A controller is used instead of Robo.start so the screen can later be paused and
        // resumed.
        ActivityController<OfficialAccountActivity> controller = Robolectric.buildActivity(OfficialAccountActivity.class, new Intent()).setup();
        Robo.settle();
        View list = Robo.find(controller.get(), "black_list");
        // Before any pinning, 生物园地, which was created and followed second, is listed first.
        assertEquals(Arrays.asList("生物园地", "化学课堂"), names(list));

        // long press: pin it
        row(list, "化学课堂").performLongClick();
        // The pin menu is the latest PopupWindow the application showed, and its first action must
        // be 置顶.
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView menu = popup.getContentView().findViewById(R.id.pop_menu_list);
        assertEquals("置顶", ((com.tencent.qcloud.tim.uikit.component.action.PopMenuAction) menu.getAdapter().getItem(0)).getActionName());
        // Clicking item 0 pins the account; the server then reports is_top "1" on the first
        // followed entry.
        menu.performItemClick(null, 0, 0);
        Robo.settle();
        assertEquals("1", call(me, "/OfficialAccount/getMyFocusOn").getJSONArray("data").getJSONObject(0).getString("is_top"));

        // back on the list it loads again: the pinned one first, each account once
        controller.pause().resume();
        Robo.settle();
        assertEquals(Arrays.asList("化学课堂", "生物园地"), names(list));

        row(list, "生物园地").performClick();
        Intent open = started();
        assertEquals(OfficialAccountInfoActivity.class.getName(), open.getComponent().getClassName());
        // The account id travels as a String extra.
        assertEquals(String.valueOf(biology), open.getStringExtra("official_account_id"));

        // search by a part of the name
        rightAction(controller.get().getWindow().getDecorView(), TitleBar.class).performClick();
        Robo.type(controller.get(), "edt_search", "生物");
        assertEquals(Arrays.asList("生物园地"), names(Robo.latestDialog().getWindow().getDecorView()));
    }
}
