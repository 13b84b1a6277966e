/*
 * Tests four sign-in paths: account and password, phone with SMS code, automatic login from a
 * saved session, and a WeChat code for an unregistered user. Each test starts ApiServer, clears
 * the LiveDataBus map, and then opens the screen through open(). Results are read from the latest
 * toast, the token saved by SPUtils, the IM login user and the next started activity.
 */
package com.selsaza.mooc.ui.login;

import static com.selsaza.mooc.ui.login.Steps.app;
import static com.selsaza.mooc.ui.login.Steps.started;
import static com.selsaza.mooc.ui.login.Steps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.selsaza.mooc.Accounts;
import com.selsaza.mooc.Robo;
import com.selsaza.mooc.ui.main.MainActivity;
import com.selsaza.mooc.util.SPUtils;
import com.tencent.imsdk.TIMManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LoginForDevActivityTest {

    private LoginForDevActivity login;

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        // This must run before the screen opens, since observers registered when it opens would
        // otherwise see values left by earlier tests.
        Steps.newProcess();
    }

    private void open() {
        login = Robo.start(LoginForDevActivity.class, null);
    }

    @Test
    public void accountAndPassword() {
        Accounts.User user = Accounts.register(1);
        open();
        Robo.click(login, "ll_tab_account_login");
        assertEquals(View.VISIBLE, Robo.find(login, "rl_account_login").getVisibility());
        Robo.type(login, "edt_account", user.userName);
        Robo.type(login, "edt_password", "wrong1");
        Robo.click(login, "btn_account_login");
        assertEquals("账号或密码错误", toast());
        // A failed login saves no token and starts no screen.
        assertEquals("", SPUtils.get(app(), "token", ""));
        assertNull(started());

        Robo.type(login, "edt_password", user.password);
        Robo.click(login, "btn_account_login");
        assertEquals(MainActivity.class.getName(), started());
        // The saved token must equal the one the server store holds for this account, and the
        // auto_login flag in userInfo must be set.
        assertEquals(ApiServer.store().accountByUserName(user.userName).token, SPUtils.get(app(), "token", ""));
        assertEquals(user.userName, TIMManager.getInstance().getLoginUser());
        assertTrue(app().getSharedPreferences("userInfo", 0).getBoolean("auto_login", false));
    }

    @Test
    public void phoneAndSmsCode() {
        Accounts.User user = Accounts.register(3);
        open();
        Robo.click(login, "btn_send_captcha");
        assertEquals("手机号不能为空", toast());
        Robo.type(login, "edt_phone", "1234");
        Robo.click(login, "btn_send_captcha");
        assertEquals("手机号格式不正确", toast());

        Robo.type(login, "edt_phone", user.phone);
        Robo.click(login, "btn_send_captcha");
        assertEquals("验证码已发送", toast());
        String code = ApiServer.store().smsCode(user.phone);
        TextView send = (TextView) Robo.find(login, "btn_send_captcha");
        // The button counts down after a send; Robo.waitFor(60000) moves past the countdown, so
        // its label comes back.
        assertEquals("59秒后重新获取", send.getText().toString());
        Robo.waitFor(60000);
        assertEquals("获取验证码", send.getText().toString());

        // The wrong code is chosen to differ from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        Robo.type(login, "edt_captcha", code.equals("000000") ? "111111" : "000000");
        Robo.click(login, "btn_phone_login");
        assertEquals("验证码错误", toast());
        assertNull(started());
        Robo.type(login, "edt_captcha", code);
        Robo.click(login, "btn_phone_login");
        assertEquals(MainActivity.class.getName(), started());
        assertEquals(user.userName, TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void savedSessionLogsInAtOnceAndNoSessionLogsTheImOut() {
        // Accounts.login leaves a saved session, so opening the screen shows the flash view and
        // goes straight on to the main screen.
        Accounts.User user = Accounts.login(1);
        open();
        assertEquals(View.VISIBLE, Robo.find(login, "flash_view").getVisibility());
        assertEquals(MainActivity.class.getName(), started());
        assertEquals(user.userName, TIMManager.getInstance().getLoginUser());

        // With the token and userInfo removed, a new screen stays on the form and the IM login
        // user is empty.
        SPUtils.remove(app(), "token");
        SPUtils.remove(app(), "userInfo");
        open();
        assertEquals(View.GONE, Robo.find(login, "flash_view").getVisibility());
        assertNull(started());
        assertEquals("", TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void weChatNotYetRegistered() {
        open();
        Robo.click(login, "rl_wechat");
        // The code arrives after the tap, as it would come back from WeChat; the screen must toast
        // and store no token.
        Steps.weChatReturns("code-of-a-new-user");
        assertEquals("该微信尚未注册，请先注册", toast());
        assertNull(started());
        assertEquals("", SPUtils.get(app(), "token", ""));
    }
}
