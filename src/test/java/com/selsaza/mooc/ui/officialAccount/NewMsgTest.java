/*
 * Robolectric test of the new-message list fed by pushes from followed official accounts. Pushes
 * land in a local OfficialAccountPushInfo table, which the test counts directly by account and
 * read flag, and opening NewMsgActivity must mark them all read. The test then publishes ten more
 * articles, unfollows, publishes once more, and checks that a new list shows ten rows plus a
 * footer whose 查看更多消息 button expands it to every read push.
 */
package com.selsaza.mooc.ui.officialAccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selsaza.mooc.Robo;
import com.selsaza.mooc.model.OfficialAccountPushInfo;
import com.selsaza.mooc.ui.officialAccount.newMsg.NewMsgActivity;
import com.selsaza.mooc.ui.profile.JsWebViewActivity;
import com.reactiveandroid.query.Select;

import org.junit.Test;

import java.util.List;

import standin.server.Account;
import standin.server.OfficialAccountApi;
import standin.server.ProfileApi;

/** J-CHAT-49: what the accounts I follow publish is pushed to me and listed as new messages. */
public class NewMsgTest extends OaTestBase {

    /**
     * Publishes an item with source 12 for the account, with 0 as the second argument, and returns
     * the stored item; its id is what the web page must receive.
     */
    private static ProfileApi.Item article(int accountId, String name) {
        ProfileApi.Item item = new ProfileApi.Item();
        item.official_account_id = accountId;
        item.source = 12;
        item.name = name;
        return OfficialAccountApi.publish(item, 0);
    }

    /**
     * Counts this account's local push rows that are still unread, binding a.id and false to the
     * two placeholders.
     */
    private int unread(Account a) {
        return Select.from(OfficialAccountPushInfo.class).where("account=? AND isRead=?", a.id, false).fetch().size();
    }

    @Test
    public void pushesOfFollowedAccountsAreListedAndRead() throws Exception {
        Account owner = user("吴老师");
        owner.is_auth = 1;
        int id = approved(owner, "历史故事会");
        Account me = user("小军");
        login(me);
        // Followed before anything is published, so both the article and the course below are
        // pushed.
        call(me, "/OfficialAccount/focusOn", "official_account_id", "" + id);
        ProfileApi.Item item = article(id, "三国演义导读");
        // A course with state 2 and a fixed future time; its push is listed as 预约课 with that time.
        call(owner, "/Course/releaseCourse", "name", "秦汉史", "course_duration", "30",
                "course_state", "2", "live_time", "2030-01-01 10:00");
        // Settles so both pushes, one for the article and one for the course, are stored before
        // they are counted.
        Robo.settle();
        assertEquals(2, unread(me));

        Activity list = Robo.start(NewMsgActivity.class, new Intent());
        RecyclerView rows = find(list.getWindow().getDecorView(), RecyclerView.class);
        String all = String.join(";", rows(rows));
        assertTrue(all, all.contains("历史故事会|") && all.contains("三国演义导读"));
        assertTrue(all, all.contains("预约课") && all.contains("秦汉史") && all.contains("2030-01-01 10:00"));
        // Opening the list marks every push read.
        assertEquals(0, unread(me));

        for (int i = 0; i < rows.getChildCount(); i++) {
            if (Robo.texts(rows.getChildAt(i)).contains("三国演义导读")) {
                rows.getChildAt(i).performClick();
            }
        }
        Intent web = started();
        assertEquals(JsWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The article opens the web page with its stored id and type 2.
        assertEquals(item.id, web.getIntExtra("id", 0));
        assertEquals(2, web.getIntExtra("type", 0));

        // the ten newest show first, "more" shows every read one; an unfollowed account pushes nothing
        for (int i = 0; i < 10; i++) {
            article(id, "第" + i + "篇");
        }
        Robo.settle();
        call(me, "/OfficialAccount/unFocusOn", "official_account_id", "" + id);
        article(id, "不再收到");
        Robo.settle();
        Activity again = Robo.start(NewMsgActivity.class, new Intent());
        RecyclerView more = find(again.getWindow().getDecorView(), RecyclerView.class);
        // The ten newest rows plus the footer row.
        assertEquals(10 + 1, more.getAdapter().getItemCount());
        // Scrolls to the footer so it is laid out and findViewByPosition can return it.
        more.scrollToPosition(10);
        Robo.settle();
        View footer = more.getLayoutManager().findViewByPosition(more.getAdapter().getItemCount() - 1);
        List<String> texts = Robo.texts(footer);
        assertTrue(texts.toString(), texts.contains("查看更多消息"));
        footer.findViewById(com.selsaza.mooc.R.id.ilm_tv).performClick();
        // After "more", all 12 read pushes (the 2 earlier ones plus the 10 new ones) are listed
        // with the footer; the article published after unfollowing is not among them.
        assertEquals(12 + 1, more.getAdapter().getItemCount());
    }
}
