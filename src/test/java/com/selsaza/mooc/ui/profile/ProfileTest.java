/*
 * Hosts ProfileFragment inside a SettingActivity and checks the profile page's header, where its
 * rows lead, the IM profile edits and the official-account entry. setUp logs an account in and
 * sets its heart count and finish rate on the server record before the fragment is attached, so
 * the fragment's first load shows them. Each row click is followed by exactly one take from
 * Robolectric's started-activity queue, which keeps every check on the intent that click produced.
 */
package com.selsaza.mooc.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.selsaza.mooc.Accounts;
import com.selsaza.mooc.R;
import com.selsaza.mooc.Robo;
import com.tencent.imsdk.TIMFriendshipManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.Account;
import standin.server.ApiServer;
import standin.server.ProfileApi;

import java.util.List;

/** The "我的" page, shown here in a plain host screen (the main screen that shows it is another area's). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * The server's record of the logged-in account; tests read and change it directly.
     */
    private Account me;
    /**
     * Only a container: the fragment replaces its empty_view.
     */
    private SettingActivity host;

    @Before
    public void setUp() {
        ApiServer.start();
        ApiServer.reset();
        me = ApiServer.store().account(Accounts.login(2).id);
        // Set before the fragment exists, so its load shows "7" and "85%".
        me.red_heart_num = 7;
        me.finish_rate = 85;
        host = Robo.start(SettingActivity.class, new Intent());
        // commitNow attaches the fragment at once, and the settle lets its requests finish before
        // any test reads the screen.
        host.getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, new ProfileFragment()).commitNow();
        Robo.settle();
    }

    /** J-PROFILE-1: the header shows the refreshed user record, and each row opens its screen. */
    @Test
    public void profilePage() {
        List<String> texts = Robo.texts(host.getWindow().getDecorView());
        // The collected texts are the failure message, so a failing run shows what the page did
        // display.
        assertTrue(texts.toString(), texts.containsAll(List.of(me.customer_name, me.user_name, "7", "85%", "良好")));
        // Pairs of row id and the text the started class name must end with; endsWith lets a short
        // suffix or a full class name match.
        String[][] rows = {{"ll_self", "info.UserInfoActivity"}, {"ll_balance", "my.MyAccountActivity"},
                {"ll_collection", "com.selsaza.mooc.ui.collection.CollectionActivity"}, {"ll_task", "com.selsaza.mooc.ui.task.main.TaskMainActivity"},
                {"ll_setting", "SettingActivity"}, {"ll_circle", "com.selsaza.mooc.ui.circle.main.CircleMainActivity"}};
        // Holds the last intent, the circle row's, for the extras checked after the loop.
        Intent next = null;
        for (String[] row : rows) {
            Robo.click(host, row[0]);
            // Taking the intent right after each click keeps the next iteration from reading a
            // stale one.
            next = P.startedIntent();
            assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().endsWith(row[1]));
        }
        assertEquals("circle", next.getStringExtra("from"));
        assertEquals("myCircle", next.getStringExtra("position"));
    }

    /** J-PROFILE-2: nickname, signature and friend-add rule are edited and sent to the IM profile. */
    @Test
    public void editImProfile() {
        Robo.click(host, "modify_nick_name");
        // Nickname and signature are typed and confirmed; the allow type below is picked by the
        // entry's shown text.
        P.select(host, "小明", true);
        Robo.click(host, "modify_signature");
        P.select(host, "好好学习", true);
        Robo.click(host, "modify_allow_type");
        P.select(host, host.getString(R.string.allow_type_deny_any), false);
        assertTrue(Robo.texts(host.getWindow().getDecorView()).containsAll(List.of("小明", "好好学习", host.getString(R.string.allow_type_deny_any))));
        // The IM SDK's self profile must carry the same values, showing the edits were sent
        // through TIMFriendshipManager and not only shown.
        assertEquals("小明", TIMFriendshipManager.getInstance().querySelfProfile().getNickName());
        assertEquals("好好学习", TIMFriendshipManager.getInstance().querySelfProfile().getSelfSignature());
        assertEquals("AllowType_Type_DenyAny", TIMFriendshipManager.getInstance().querySelfProfile().getAllowType());
    }

    /** J-PROFILE-3: "我的公众号" opens the form, the review state, the rejection or the account, by its state. */
    @Test
    public void officialAccountByState() {
        Robo.click(host, "ll_official_account");
        // With no official-account row for the user, the entry opens the application form.
        assertTrue(P.started().endsWith("OfficialAccountApplyActivity"));
        ProfileApi.OfficialAccount oa = new ProfileApi.OfficialAccount();
        // A row added straight into the server's table and owned by me; its id must reach the info
        // screen as the string "42".
        oa.id = 42;
        oa.customer_id = me.id;
        oa.reject_reason = "名称不合规";
        ProfileApi.tables().accounts.add(oa);
        String[] screens = {"OfficialAccountApplyResultActivity", "OfficialAccountInfoActivity", "OfficialAccountApplyResultActivity"};
        // is_check 0, 1 and 2 pick screens[state]; for example state 2 expects
        // OfficialAccountApplyResultActivity with type "failed" and the reject reason as msg.
        for (int state = 0; state < 3; state++) {
            oa.is_check = state;
            Robo.click(host, "ll_official_account");
            Intent next = P.startedIntent();
            assertTrue(next.getComponent().getClassName().endsWith(screens[state]));
            if (state == 1) {
                assertEquals("42", next.getStringExtra("official_account_id"));
            } else {
                // The reject reason is passed as msg in both result cases, including state 0 under
                // review.
                assertEquals(state == 0 ? "review" : "failed", next.getStringExtra("type"));
                assertEquals("名称不合规", next.getStringExtra("msg"));
            }
        }
    }
}
