/*
 * Runs a password reset started from the login screen, then logs in with the new password.
 * Validation is checked in order: a mismatched second password is rejected first, then a wrong
 * captcha. Each rejection leaves the screen open. The captcha is read from ApiServer's store for
 * the phone number.
 */
package com.selsaza.mooc.ui.forgetPwd;

import static com.selsaza.mooc.ui.login.Steps.started;
import static com.selsaza.mooc.ui.login.Steps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selsaza.mooc.Accounts;
import com.selsaza.mooc.Robo;
import com.selsaza.mooc.ui.login.LoginForDevActivity;
import com.selsaza.mooc.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {

    @Test
    public void resetThenLogInWithTheNewPassword() {
        Accounts.User user = Accounts.register(1);
        LoginForDevActivity login = Robo.start(LoginForDevActivity.class, null);
        Robo.click(login, "tv_forget_password");
        assertEquals(ForgetPwdActivity.class.getName(), started());

        // The tap only queued the reset screen, so it is started directly here, and the login
        // screen stays available for the last step.
        ForgetPwdActivity reset = Robo.start(ForgetPwdActivity.class, null);
        Robo.type(reset, "edt_phone", user.phone);
        Robo.click(reset, "btn_send_captcha");
        String code = ApiServer.store().smsCode(user.phone);
        Robo.type(reset, "edt_password", "newpass1");
        Robo.type(reset, "edt_second_password", "newpass2");
        Robo.click(reset, "btn_update");
        assertEquals("两次输入的密码不一致", toast());
        Robo.type(reset, "edt_second_password", "newpass1");
        // Prefixing x makes a code that always differs from the real one, whatever its digits.
        Robo.type(reset, "edt_captcha", "x" + code);
        Robo.click(reset, "btn_update");
        assertEquals("验证码错误", toast());
        assertFalse(reset.isFinishing());

        Robo.type(reset, "edt_captcha", code);
        Robo.click(reset, "btn_update");
        assertTrue(reset.isFinishing());

        Robo.click(login, "ll_tab_account_login");
        Robo.type(login, "edt_account", user.userName);
        Robo.type(login, "edt_password", "newpass1");
        Robo.click(login, "btn_account_login");
        // Success shows as the main screen being queued after the account login.
        assertEquals(MainActivity.class.getName(), started());
    }
}
