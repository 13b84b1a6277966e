/*
 * Drives the web detail screen for an official account's items against ApiServer data. setUp
 * registers an owner with a checked official account and then logs in a second account. publish
 * adds an item with a given source and access role, and open starts JsWebViewActivity on it and
 * returns its WebView. Tests press the screen's buttons, or act as the page script calling a
 * native handler through pageCalls. They then check the loaded URL and headers, the page text,
 * toasts, the JavaScript sent back to the page, and the balances and counters of both accounts.
 */
package com.selsaza.mooc.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsaza.mooc.Accounts;
import com.selsaza.mooc.BridgeClient;
import com.selsaza.mooc.Robo;
import com.selsaza.mooc.ui.contact.complaint.ComplaintActivity;
import com.selsaza.mooc.ui.menu.ShareChatActivity;
import com.selsaza.mooc.ui.task.MemoryProvider;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.Account;
import standin.server.ApiServer;
import standin.server.ProfileApi;

@RunWith(RobolectricTestRunner.class)
public class WebContentTest {

    /**
     * Account that owns the official account; the paid-course test checks that it receives the
     * payment.
     */
    private Account owner;
    /**
     * Account logged in last in setUp, so its token is the one the screen sends.
     */
    private Account me;
    private ProfileApi.OfficialAccount oa;
    /**
     * Set by open; each test works on the screen its last open started.
     */
    private JsWebViewActivity activity;

    @Before
    public void setUp() {
        ApiServer.start();
        // Reset runs before any account or item is added, so each test builds its own data.
        ApiServer.reset();
        // The owner is registered but not logged in; only the login at the end of setUp decides
        // which account the screen acts as.
        owner = ApiServer.store().account(Accounts.register(3).id);
        oa = new ProfileApi.OfficialAccount();
        oa.id = ApiServer.store().nextId();
        oa.customer_id = owner.id;
        oa.is_check = 1;
        ProfileApi.tables().accounts.add(oa);
        me = ApiServer.store().account(Accounts.login(2).id);
    }

    /** An item of the official account: source 12/13/14, role 0 free, 1 password, 2 paid. */
    private ProfileApi.Item publish(int source, int role, double price) {
        ProfileApi.Item item = new ProfileApi.Item();
        item.id = ApiServer.store().nextId();
        item.source = source;
        item.official_account_id = oa.id;
        item.name = "课程" + item.id;
        item.content = "正文" + item.id;
        item.role = role;
        // Only role 1 gets a password, and the unlock test depends on this exact value.
        item.password = role == 1 ? "8888" : "";
        item.course_price = price;
        ProfileApi.tables().items.put(item.id, item);
        return item;
    }

    private WebView open(int type, ProfileApi.Item item) {
        // The item id and screen type go in as extras; the tests pair types 2, 3 and 6 with
        // sources 12, 13 and 14.
        activity = Robo.start(JsWebViewActivity.class, new Intent().putExtra("id", item.id).putExtra("type", type));
        return (WebView) Robo.find(activity, "wv_view");
    }

    /** The page script calls a bridge handler, as the served page does when its content is locked. */
    private void pageCalls(WebView web, String handler) {
        ((BridgeClient) shadowOf(web).getJavascriptInterface("NativeBridge")).callHandler(handler, "{}", "cb1");
        // Lets the work the handler started run before the test looks at dialogs or the page.
        Robo.settle();
    }

    /** J-PROFILE-9: the detail names the page, which loads with the login token; the bar shows when it has loaded. */
    @Test
    public void readArticle() throws Exception {
        ProfileApi.Item item = publish(12, 0, 0);
        WebView web = open(2, item);
        // The address ends with the item id, so item 7 loads .../article/id/7, and the login token
        // travels as the Authorization header.
        assertEquals("https://mp.mooc-site.example/OfficialAccount/article/id/" + item.id, shadowOf(web).getLastLoadedUrl());
        assertEquals(me.token, shadowOf(web).getLastAdditionalHttpHeaders().get("Authorization"));
        assertTrue(Robo.texts(activity.getWindow().getDecorView()).contains(item.name));
        assertTrue(P.page(web).contains("正文" + item.id));
        // Reporting the page as finished by hand is what reveals the bottom bar.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, Robo.find(activity, "ll_bottom").getVisibility());
        // No hearts are seeded on this item, so the count reads zero.
        assertEquals("0人已送心", ((TextView) Robo.find(activity, "tv_send_heart_num")).getText().toString());
    }

    /** J-PROFILE-10: a wrong password is refused; the right one unlocks the page and answers the page script. */
    @Test
    public void unlockWithPassword() throws Exception {
        ProfileApi.Item item = publish(13, 1, 0);
        WebView web = open(3, item);
        // The locked page names the inputPassword handler before the test calls it.
        assertTrue(P.page(web).contains("inputPassword"));
        pageCalls(web, "inputPassword");
        // The wrong code goes first: 1234 differs from the 8888 that publish sets for role 1.
        P.type(activity, "edt_password", "1234");
        P.click(activity, "tv_ok");
        assertEquals("密码错误", P.toast());
        P.type(activity, "edt_password", "8888");
        P.click(activity, "tv_ok");
        // Strips the callback wrapper to read the answer, so bridgeCallback("cb1",{"code":1})
        // becomes {"code":1}, whose code must be 1.
        assertEquals(1, new JSONObject(shadowOf(web).getLastEvaluatedJavascript().replaceAll("^bridgeCallback\\(\"cb1\",(.*)\\)$", "$1")).getInt("code"));
        assertTrue(P.page(web).contains("正文" + item.id));
    }

    /** J-PROFILE-11: buying is refused as unpaid while the balance is short; a covering balance pays the owner. */
    @Test
    public void buyPaidCourse() throws Exception {
        ProfileApi.Item item = publish(14, 2, 9.9);
        WebView web = open(6, item);
        // The payment dialog is reached only through the page's goToPayment handler.
        pageCalls(web, "goToPayment");
        assertEquals("9.9", ((TextView) P.view(activity, "tv_money")).getText().toString());
        P.click(activity, "tv_ok");
        assertEquals("余额不足，请先充值", P.toast());
        // A refused purchase sends nothing back to the page and keeps the content hidden.
        assertNull(shadowOf(web).getLastEvaluatedJavascript());
        assertFalse(P.page(web).contains("正文" + item.id));

        // With a balance of 20 the same confirm succeeds: 20 - 9.9 leaves 10.1, and the owner's
        // balance shows the 9.9.
        me.balance = 20;
        P.click(activity, "tv_ok");
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().startsWith("bridgeCallback(\"cb1\""));
        assertTrue(P.page(web).contains("正文" + item.id));
        assertEquals(10.1, me.balance, 0.001);
        assertEquals(9.9, owner.balance, 0.001);
    }

    /** J-PROFILE-12: hearts count each sender once and show their avatars; the owner's heart count grows. */
    @Test
    public void sendHearts() {
        ProfileApi.Item item = publish(12, 0, 0);
        // The owner's heart is seeded, so after two clicks by the viewer the list holds two
        // senders; the second click adds nobody.
        item.hearts.add(owner.id);
        open(2, item);
        Robo.click(activity, "ll_heart");
        Robo.click(activity, "ll_heart");
        assertEquals("赠送成功", P.toast());
        assertEquals("2人已送心", ((TextView) Robo.find(activity, "tv_send_heart_num")).getText().toString());
        // One avatar view is shown per sender.
        assertEquals(2, ((ViewGroup) Robo.find(activity, "ll_send_heart")).getChildCount());
        assertEquals(2, owner.red_heart_num);
    }

    /** J-PROFILE-13: a gold-coin reward is refused as unpaid unless the balance covers it. */
    @Test
    public void reward() {
        ProfileApi.Item item = publish(13, 0, 0);
        open(3, item);
        Robo.click(activity, "ll_money");
        P.click(activity, "ll_gold_2");
        assertEquals("余额不足，请先充值", P.toast());
        // The second coin option costs 5 here: 8 - 5 leaves 3, and the item's coin count becomes
        // 5.
        me.balance = 8;
        P.click(activity, "ll_gold_2");
        assertEquals("赠送成功", P.toast());
        assertEquals(3, me.balance, 0.001);
        assertEquals(5, item.gold_coin_num);
    }

    /** J-PROFILE-14: the share sheet shows the item's poster (a square QR code); "保存图片" writes it to the gallery. */
    @Test
    public void savePoster() throws Exception {
        MemoryProvider media = MemoryProvider.register("media");
        ProfileApi.Item item = publish(12, 0, 0);
        open(2, item);
        P.rightAction(activity).performClick();
        Robo.settle();
        ImageView poster = (ImageView) P.view(activity, "img_qr_code");
        // Waits up to 100 rounds of 50 ms, about 5 seconds, settling each time, until the poster
        // is a bitmap; the cast below fails if it never arrives.
        for (int i = 0; i < 100 && !(poster.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(50);
            Robo.settle();
        }
        Bitmap bitmap = ((BitmapDrawable) poster.getDrawable()).getBitmap();
        // A QR code is square, so the width must equal the height.
        assertEquals(bitmap.getWidth(), bitmap.getHeight());
        P.click(activity, "ll_save");
        assertTrue(P.toast(), P.toast().startsWith("保存路径: "));
        // Saving inserts exactly one row into the images table of the registered media provider.
        assertEquals(1, media.rows("/external/images/media").size());
    }

    /** J-PROFILE-15: "发送给朋友" opens the conversation picker with the item as a link message. */
    @Test
    public void shareToChat() throws Exception {
        ProfileApi.Item item = publish(13, 0, 5);
        open(3, item);
        P.rightAction(activity).performClick();
        P.click(activity, "ll_friend");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShareChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("LINK_SHARE_TYPE", next.getStringExtra("SHARE_TYPE"));
        JSONObject message = new JSONObject(next.getStringExtra("SHARE_JSON"));
        // The link message carries this item's id and name, with type video.
        assertEquals(item.id, message.getInt("id"));
        assertEquals(item.name, message.getString("title"));
        assertEquals("video", message.getString("type"));
    }

    /** J-PROFILE-16, 17, 18: share to the circle, collect, and complain about the item. */
    @Test
    public void circleCollectComplain() {
        ProfileApi.Item item = publish(14, 0, 0);
        open(6, item);
        // The share sheet is reopened before each of the three actions.
        P.rightAction(activity).performClick();
        P.click(activity, "ll_circle");
        assertEquals("分享成功", P.toast());
        P.rightAction(activity).performClick();
        P.click(activity, "ll_collection");
        assertEquals("添加收藏成功", P.toast());
        P.rightAction(activity).performClick();
        P.click(activity, "ll_complaint");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ComplaintActivity.class.getName(), next.getComponent().getClassName());
        // The complaint type 14 matches the item's source here, and the item id is passed as a
        // string.
        assertEquals(14, next.getIntExtra("complaint_type", 0));
        assertEquals(String.valueOf(item.id), next.getStringExtra("business_id"));
    }
}
