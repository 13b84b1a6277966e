/*
 * Walks the registration form from the register choice screen to the screen that follows, then
 * checks what the ApiServer store holds. fill types a form with a unique account name and phone,
 * reads the SMS code the store issued and confirms the default region. Tests pick a role, an
 * avatar or WeChat before registering, and read the started screen and toasts through Steps.
 * newProcess runs in setUp, and runs again to imitate a fresh app start.
 */
package com.selsaza.mooc.ui.register;

import static com.selsaza.mooc.ui.login.Steps.app;
import static com.selsaza.mooc.ui.login.Steps.started;
import static com.selsaza.mooc.ui.login.Steps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.selsaza.mooc.Robo;
import com.selsaza.mooc.ui.auth.AuthActivity;
import com.selsaza.mooc.ui.login.LoginForDevActivity;
import com.selsaza.mooc.ui.login.Steps;
import com.selsaza.mooc.ui.main.MainActivity;
import com.selsaza.mooc.ui.registerPre.RegisterPreActivity;
import com.selsaza.mooc.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.Account;
import standin.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * Counter appended to account names so that names stay distinct even if the time part repeats.
     */
    private static int n;

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        Steps.newProcess();
    }

    /** Opens the form from the register choice screen (phone). */
    private Activity openByPhone() {
        RegisterPreActivity pre = Robo.start(RegisterPreActivity.class, null);
        Robo.click(pre, "ll_register_phone");
        // Returns the form screen that the phone choice started.
        return Robo.startNext(pre);
    }

    /** Fills the form as a user does: SMS code requested and read, region picked. Returns the account name. */
    private String fill(Activity reg) {
        String name = "reg" + System.nanoTime() % 1000000 + n++;
        // An 8-digit random tail after 137, zero-padded to 11 digits; a remainder of 42 gives
        // 13700000042.
        String phone = String.format("137%08d", System.nanoTime() % 100000000L);
        Robo.type(reg, "edt_name", "王老师");
        Robo.type(reg, "edt_phone", phone);
        Robo.click(reg, "btn_send_captcha");
        // The code is read from the store for this phone, after the send button asked for one.
        Robo.type(reg, "edt_captcha", ApiServer.store().smsCode(phone));
        Robo.type(reg, "edt_account", name);
        Robo.type(reg, "edt_password", "abc123");
        Robo.type(reg, "edt_age", "35");
        Robo.click(reg, "edt_region");
        // Confirming the picker unchanged picks the first region; its text is checked here, and
        // the parent test asserts its area id 110101.
        Robo.click(reg, "picker_confirm");
        assertEquals("北京市北京市东城区", ((TextView) Robo.find(reg, "edt_region")).getText().toString());
        return name;
    }

    @Test
    public void parentRegistersWithAvatarAndGoesToLogin() throws Exception {
        Activity reg = openByPhone();
        String name = fill(reg);
        // The picked photo is set up before the avatar tap.
        Steps.photos("avatar.png");
        Robo.click(reg, "ll_avatar");
        Robo.click(reg, "btn_register");

        assertEquals(LoginForDevActivity.class.getName(), started());
        Account account = ApiServer.store().accountByUserName(name);
        // Without choosing teacher the account gets role 1; the teacher test gets role 3.
        assertEquals(1, account.role_id);
        assertEquals(35, account.age);
        assertEquals(110101, account.area_id);
        assertTrue(ApiServer.store().upload(account.avatar_url).fileName.endsWith("avatar.png"));
        // Registering stores the new account's token under the token key.
        assertEquals(account.token, SPUtils.get(app(), "token", ""));
    }

    @Test
    public void teacherGoesOnToCertification() {
        Activity reg = openByPhone();
        Robo.click(reg, "rb_teacher");
        String name = fill(reg);
        Robo.click(reg, "btn_register");
        assertEquals(AuthActivity.class.getName(), started());
        assertEquals(3, ApiServer.store().accountByUserName(name).role_id);
    }

    @Test
    public void formIsCheckedAndTheServerRefusesAWrongCode() {
        Activity reg = openByPhone();
        // An empty form fails on the name first.
        Robo.click(reg, "btn_register");
        assertEquals("姓名不能为空", toast());
        String name = fill(reg);
        Robo.type(reg, "edt_password", "12");
        Robo.click(reg, "btn_register");
        assertEquals("密码为6-20位字母、数字或下划线", toast());
        Robo.type(reg, "edt_password", "abc123");
        // A code the store never issued passes the form but is refused by the server, so no
        // account is created and no screen starts.
        Robo.type(reg, "edt_captcha", "999999x");
        Robo.click(reg, "btn_register");
        assertEquals("验证码错误", toast());
        assertNull(ApiServer.store().accountByUserName(name));
        assertNull(started());
    }

    @Test
    public void weChatRegistrationThenWeChatLogin() throws Exception {
        RegisterPreActivity pre = Robo.start(RegisterPreActivity.class, null);
        Robo.click(pre, "ll_register_wechat");
        // The WeChat result is set up before the form opens.
        Steps.weChatReturns("wx-code-7");
        Activity reg = Robo.startNext(pre);
        assertTrue(reg instanceof RegisterActivity);
        String name = fill(reg);
        Robo.click(reg, "btn_register");
        assertEquals(LoginForDevActivity.class.getName(), started());
        // The account is linked to WeChat through a non-empty unionid.
        assertTrue(!ApiServer.store().accountByUserName(name).unionid.isEmpty());

        // logged out; a new start of the app
        SPUtils.remove(app(), "token");
        // Clearing the token and user info, then starting a new process, imitates logging out and
        // relaunching; the same WeChat code then logs into that account and stores its token.
        SPUtils.remove(app(), "userInfo");
        Steps.newProcess();
        LoginForDevActivity login = Robo.start(LoginForDevActivity.class, null);
        Robo.click(login, "rl_wechat");
        Steps.weChatReturns("wx-code-7");
        assertEquals(MainActivity.class.getName(), started());
        assertEquals(ApiServer.store().accountByUserName(name).token, SPUtils.get(app(), "token", ""));
    }
}
