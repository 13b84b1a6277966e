/*
 * Robolectric tests of an official account's page, which is opened with the id passed as a string
 * extra. One test follows and unfollows as a reader, checking the button label and the server's
 * counts after each click, opens the poster dialog, and then reopens the page as the owner. The
 * other publishes three items and a live course for the account, then checks the four tab labels,
 * the rows across the pager's pages and where clicking a row leads. Rows are gathered from the
 * RecyclerView inside each ViewPager child view.
 */
package com.selsaza.mooc.ui.officialAccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selsaza.mooc.Robo;
import com.selsaza.mooc.ui.mooc.joinPre.MoocJoinPreActivity;
import com.selsaza.mooc.ui.officialAccount.info.OfficialAccountInfoActivity;
import com.selsaza.mooc.ui.profile.JsWebViewActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.Account;
import standin.server.OfficialAccountApi;
import standin.server.ProfileApi;

/** J-CHAT-47, 48: an official account's page (follow, unfollow, poster) and its four lists. */
public class InfoTest extends OaTestBase {

    /**
     * The id is passed as a String extra, the same way the followed-accounts list passes it.
     */
    private Activity open(int id) {
        return Robo.start(OfficialAccountInfoActivity.class, new Intent().putExtra("official_account_id", String.valueOf(id)));
    }

    private static String text(Activity activity, String id) {
        return ((TextView) Robo.find(activity, id)).getText().toString();
    }

    @Test
    public void followAndUnfollowFromTheAccountsPage() throws Exception {
        Account owner = user("赵老师");
        int id = approved(owner, "物理实验室");
        Account reader = user("小明");
        login(reader);
        Activity page = open(id);
        assertEquals("物理实验室", text(page, "tv_title"));
        assertEquals("物理实验室的简介", text(page, "tv_desc"));
        // The flow layout shows each count before its label: 0 fans and 0 coins for a new account.
        assertEquals(Arrays.asList("0", "粉丝", "0", "金币"), Robo.texts(Robo.find(page, "flowLayout")));
        assertEquals("关注", text(page, "tv_watch"));

        // Each click toggles the label; the follow is confirmed by the server's fans_count
        // becoming "1".
        Robo.click(page, "tv_watch");
        assertEquals("已关注", text(page, "tv_watch"));
        assertEquals("1", call(reader, "/OfficialAccount/getOfficialAccountInfo", "official_account_id", "" + id)
                .getJSONObject("data").getString("fans_count"));
        Robo.click(page, "tv_watch");
        assertEquals("关注", text(page, "tv_watch"));
        // After unfollowing, the reader's followed list on the server is empty.
        assertEquals(0, call(reader, "/OfficialAccount/getMyFocusOn").getJSONArray("data").length());

        // the poster: a QR code of the account, to save
        rightAction(page.getWindow().getDecorView()).performClick();
        Robo.settle();
        // The poster dialog is recognised by its save button.
        assertNotNull(Robo.latestDialog().findViewById(com.selsaza.mooc.R.id.tv_save));

        // the owner can't follow their own account
        login(owner);
        // A new page is started because the login changed after the first page was built; for the
        // owner, the follow button is hidden.
        assertEquals(View.GONE, Robo.find(open(id), "tv_watch").getVisibility());
    }

    @Test
    public void tabsListTheAccountsContentAndOpenIt() throws Exception {
        Account owner = user("钱老师");
        // The flag is set directly on the Account object before the course below is released.
        owner.is_auth = 1;
        int id = approved(owner, "英语角");
        // Three items with different source values, each published with 8 as the second argument;
        // the series row is later expected to read 共8节 next to its name.
        publish(id, 13, "自然拼读");
        publish(id, 12, "每日一句");
        publish(id, 14, "新概念精讲");
        // A live course with only a name and a length; its row is expected on the fourth tab
        // together with 直播中.
        call(owner, "/Course/releaseCourse", "name", "口语直播", "course_duration", "45");
        login(user("小红"));
        Activity page = open(id);

        TabLayout tabs = (TabLayout) Robo.find(page, "tab_layout");
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        // Each tab label carries its row count, one item per tab here.
        assertEquals(Arrays.asList("视频 1", "文章 1", "系列课 1", "直播课 1"), titles);
        // Rows of every page are joined with ';' so that each name can be checked as a substring.
        String all = String.join(";", lists(page));
        for (String name : new String[]{"自然拼读", "每日一句", "新概念精讲|共8节", "口语直播", "直播中"}) {
            assertTrue(all, all.contains(name));
        }

        click(page, "自然拼读");
        Intent web = started();
        assertEquals(JsWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The video row opens the web page with type 3 and an id equal to the first key of the
        // items table.
        assertEquals(3, web.getIntExtra("type", 0));
        assertEquals(ProfileApi.tables().items.keySet().iterator().next().intValue(), web.getIntExtra("id", 0));
        click(page, "口语直播");
        assertEquals(MoocJoinPreActivity.class.getName(), started().getComponent().getClassName());
    }

    /**
     * Builds an item for the account and publishes it through OfficialAccountApi with 8 as the
     * second argument.
     */
    private static void publish(int accountId, int source, String name) {
        ProfileApi.Item item = new ProfileApi.Item();
        item.official_account_id = accountId;
        item.source = source;
        item.name = name;
        OfficialAccountApi.publish(item, 8);
    }

    /**
     * One RecyclerView per child view the pager currently holds; pages the pager has not created
     * are not searched.
     */
    private static List<RecyclerView> recyclers(Activity page) {
        List<RecyclerView> out = new ArrayList<>();
        ViewPager pager = (ViewPager) Robo.find(page, "viewPager");
        for (int i = 0; i < pager.getChildCount(); i++) {
            out.add(find(pager.getChildAt(i), RecyclerView.class));
        }
        return out;
    }

    private static List<String> lists(Activity page) {
        List<String> out = new ArrayList<>();
        for (RecyclerView list : recyclers(page)) {
            out.addAll(rows(list));
        }
        return out;
    }

    /**
     * Clicks the first laid-out row on any page whose texts include name, then settles; fails if
     * no row matches.
     */
    private static void click(Activity page, String name) {
        for (RecyclerView list : recyclers(page)) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (Robo.texts(list.getChildAt(i)).contains(name)) {
                    list.getChildAt(i).performClick();
                    Robo.settle();
                    return;
                }
            }
        }
        throw new AssertionError("no row " + name);
    }
}
