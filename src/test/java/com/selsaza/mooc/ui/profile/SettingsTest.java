/*
 * Covers the settings area: the feedback form, rows that open web pages, the update check, logout,
 * and WebViewActivity's loading state and back handling. Navigation is checked by taking the next
 * started intent off Robolectric's queue, and web page contents by fetching the URL's path from
 * the ApiServer. Toast checks read only the latest toast, so each one must follow the action it
 * belongs to.
 */
package com.selsaza.mooc.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.selsaza.mooc.Accounts;
import com.selsaza.mooc.R;
import com.selsaza.mooc.Robo;
import com.selsaza.mooc.util.AppUtil;
import com.selsaza.mooc.util.SPUtils;
import com.tencent.imsdk.TIMManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.Account;
import standin.server.ApiServer;
import standin.server.ProfileApi;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() {
        ApiServer.start();
        ApiServer.reset();
    }

    /** J-PROFILE-8: a scene and a description are required; the feedback is stored and the screen closes. */
    @Test
    public void feedback() throws Exception {
        Account me = ApiServer.store().account(Accounts.login(2).id);
        FeedbackActivity activity = Robo.start(FeedbackActivity.class, new Intent());
        // The description is filled first, so the first submit can fail only on the missing scene.
        Robo.type(activity, "lines_edit_input", "视频卡顿");
        // Submit is the title bar's last right action.
        P.rightAction(activity).performClick();
        assertEquals("请选择反馈场景", P.toast());

        Robo.click(activity, "ll_spinner");
        // The scene list shows in a popup window outside the activity's views, so pickFromPopup
        // searches the window manager's roots for the ListView and picks position 1.
        P.pickFromPopup(R.id.listView, 1);
        P.rightAction(activity).performClick();
        // The settle lets the submit request return before the toast and the finishing are
        // checked.
        Robo.settle();
        assertEquals("反馈成功", P.toast());
        assertTrue(activity.isFinishing());
        // The stored row must belong to me and hold the typed text.
        ProfileApi.Feedback stored = ProfileApi.tables().feedbacks.get(0);
        assertEquals(me.id, stored.customer_id);
        assertEquals("视频卡顿", stored.content);
    }
    /** J-PROFILE-4: the version row, and the about/agreement/help rows open pages the server serves. */
    @Test
    public void settingsPages() throws Exception {
        SettingActivity activity = Robo.start(SettingActivity.class, new Intent());
        // The expected text is built from AppUtil's version name, so the check follows whatever
        // version the build reports.
        assertTrue(Robo.texts(activity.getWindow().getDecorView()).contains("版本号：" + AppUtil.getVersionName(activity)));
        // Pairs of row id and the title the web screen must receive.
        String[][] rows = {{"ll_about_we", "关于我们"}, {"ll_user_agreement", "用户协议"}, {"ll_privacy_agreement", "隐私协议"}, {"ll_help", "帮助"}};
        for (String[] row : rows) {
            Robo.click(activity, row[0]);
            Intent next = P.startedIntent();
            assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(row[1], next.getStringExtra("title"));
            // Only the path of the passed URL is fetched from the ApiServer, without headers, and
            // the page's <title> must equal the row's title.
            String page = P.get(new java.net.URL(next.getStringExtra("url")).getPath(), null);
            assertTrue(page, page.contains("<title>" + row[1] + "</title>"));
        }
    }

    /** J-PROFILE-5: "check for update" hands over to Bugly's upgrade check; without Bugly set up it shows nothing. */
    @Test
    public void checkUpdate() {
        SettingActivity activity = Robo.start(SettingActivity.class, new Intent());
        Robo.click(activity, "ll_version");
        // With Bugly not set up, the click must leave the screen open and nothing else is checked.
        assertFalse(activity.isFinishing());
    }

    /** J-PROFILE-6: after confirming, the session ends on the server, locally and in IM, and the login screen opens. */
    @Test
    public void logout() {
        Account me = ApiServer.store().account(Accounts.login(2).id);
        SettingActivity activity = Robo.start(SettingActivity.class, new Intent());
        Robo.click(activity, "logout_btn");
        // logout_btn only asks for confirmation; clickText finds 确定 in the newest showing dialog
        // first.
        P.clickText(activity, "确定");
        // An empty token on the server record shows the server side ran; the next two show the
        // local preferences cleared.
        assertEquals("", me.token);
        assertEquals("", SPUtils.get(activity, "token", ""));
        assertEquals("", SPUtils.get(activity, "userInfo", ""));
        // IM logout leaves an empty login user.
        assertEquals("", TIMManager.getInstance().getLoginUser());
        Intent next = P.startedIntent();
        assertEquals("com.selsaza.mooc.ui.login.LoginForDevActivity", next.getComponent().getClassName());
        // The settings screen closes behind the login screen.
        assertTrue(activity.isFinishing());
    }

    /** J-PROFILE-7: the page loads under its title, shows "loading" until it has loaded, and back steps through its history. */
    @Test
    public void webPage() {
        // WebViewActivity takes the page from the "url" extra and the title bar text from "title".
        WebViewActivity activity = Robo.start(WebViewActivity.class, new Intent()
                .putExtra("url", "https://portal.example/help/index.html").putExtra("title", "帮助"));
        WebView web = (WebView) Robo.find(activity, "wv_view");
        assertEquals("https://portal.example/help/index.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(Robo.texts(activity.getWindow().getDecorView()).contains("帮助"));
        // The client callbacks are called by hand: onPageStarted must show ll_loading and
        // onPageFinished hide it.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://portal.example/help/index.html", null);
        assertEquals(View.VISIBLE, Robo.find(activity, "ll_loading").getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://portal.example/help/index.html");
        assertEquals(View.GONE, Robo.find(activity, "ll_loading").getVisibility());
        // With history, the back action must call goBack once and keep the screen; with none, the
        // same action finishes the activity.
        shadowOf(web).setCanGoBack(true);
        P.action(activity, false).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(web).setCanGoBack(false);
        P.action(activity, false).performClick();
        assertTrue(activity.isFinishing());
    }
}
