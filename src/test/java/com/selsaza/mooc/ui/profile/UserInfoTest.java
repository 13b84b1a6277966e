/*
 * Covers the account screens reached from the info page: changing the phone by SMS code, unbinding
 * WeChat, the QR card and saving it to the gallery, and changing the password. Each test resets
 * the ApiServer and logs an account in. Results are checked on the server's own Account record, in
 * the latest toast, in the screen's finishing state and in started intents. Title-bar actions go
 * through P.rightAction, with a settle after them wherever a request must finish before the check.
 */
package com.selsaza.mooc.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selsaza.mooc.Accounts;
import com.selsaza.mooc.R;
import com.selsaza.mooc.Robo;
import com.selsaza.mooc.ui.profile.updatePwd.UpdatePwdActivity;
import com.selsaza.mooc.util.SPUtils;
import com.selsaza.mooc.ui.task.MemoryProvider;
import com.selsaza.mooc.ui.profile.myQrCode.MyQrCodeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.Account;
import standin.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    @Before
    public void setUp() {
        ApiServer.start();
        ApiServer.reset();
    }

    /** J-PROFILE-26: the SMS code sent to the new phone changes it; a wrong code is refused. */
    @Test
    public void changePhone() {
        Account me = ApiServer.store().account(Accounts.login(2).id);
        // Kept to show that a wrong code leaves the phone unchanged.
        String old = me.mobile_phone;
        UpdatePhoneActivity activity = Robo.start(UpdatePhoneActivity.class, new Intent());
        Robo.type(activity, "edt_phone", "13712345678");
        Robo.click(activity, "btn_send_captcha");
        // smsCode reads back the code the server issued for the new number.
        String code = ApiServer.store().smsCode("13712345678");
        // The send button then counts down, and right after sending its text must contain "59".
        assertTrue(((TextView) Robo.find(activity, "btn_send_captcha")).getText().toString().contains("59"));

        // The wrong code always differs from the real one: "111111" when the real code is
        // "000000", else "000000".
        Robo.type(activity, "edt_captcha", code.equals("000000") ? "111111" : "000000");
        P.rightAction(activity).performClick();
        Robo.settle();
        // A refused code must keep the screen open for a retry; only the correct code below
        // finishes it.
        assertEquals("验证码错误", P.toast());
        assertEquals(old, me.mobile_phone);

        Robo.type(activity, "edt_captcha", code);
        P.rightAction(activity).performClick();
        Robo.settle();
        assertEquals("修改成功", P.toast());
        assertEquals("13712345678", me.mobile_phone);
        assertTrue(activity.isFinishing());
    }

    /** J-PROFILE-24: the sheet's "解绑" removes the WeChat binding and closes the screen. */
    @Test
    public void unbindWeChat() {
        Account me = ApiServer.store().account(Accounts.login(2).id);
        me.unionid = "o123";
        // The binding is set on the server record and the same id is passed as the screen's "id"
        // extra.
        WxBindActivity activity = Robo.start(WxBindActivity.class, new Intent().putExtra("id", "o123"));
        P.rightAction(activity).performClick();
        // The right action opens a sheet that reuses the tv_save_photo and btn_save_photo ids,
        // with the text 解绑.
        assertEquals("解绑", ((TextView) Robo.find(activity, "tv_save_photo")).getText().toString());
        Robo.click(activity, "btn_save_photo");
        // An empty unionid shows the server dropped the binding.
        assertEquals("", me.unionid);
        assertTrue(activity.isFinishing());
    }

    /** J-PROFILE-28: the QR code names the account; "保存图片" writes the card to the gallery. */
    @Test
    public void myQrCode() throws Exception {
        Accounts.User me = Accounts.login(2);
        // Registered before the screen opens, so the saved card lands in a provider this test can
        // read back.
        MemoryProvider media = MemoryProvider.register("media");
        MyQrCodeActivity activity = Robo.start(MyQrCodeActivity.class, new Intent());
        assertEquals(ApiServer.store().account(me.id).customer_name, ((TextView) Robo.find(activity, "tv_name")).getText().toString());
        // The shown bitmap's pixels are fed to ZXing's QRCodeReader; the decoded text must start
        // with the prefix, the account's user name and a colon.
        Bitmap qr = ((BitmapDrawable) ((ImageView) Robo.find(activity, "img_qr_code")).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertTrue(text, text.startsWith("guoxiang://account:" + me.userName + ":"));

        P.rightAction(activity).performClick();
        Robo.click(activity, "btn_save_photo");
        // P.toast() is both the message and the checked text, so a failure shows the actual toast.
        assertTrue(P.toast(), P.toast().startsWith("保存路径: "));
        // The first gallery row's _data holds the written file's path; a non-empty file there
        // shows the card's bytes were written.
        assertTrue(new java.io.File(media.rows("/external/images/media").get(0).getAsString("_data")).length() > 0);
    }

    /** J-PROFILE-27: the two entries must match; the new password is saved and the login screen opens. */
    @Test
    public void changePassword() {
        Account me = ApiServer.store().account(Accounts.login(2).id);
        UpdatePwdActivity activity = Robo.start(UpdatePwdActivity.class, new Intent());
        Robo.type(activity, "edt_password", "new_pass1");
        Robo.type(activity, "edt_second_password", "new_pass2");
        // Mismatched entries must be refused with the str_password_no_same toast.
        P.rightAction(activity).performClick();
        assertEquals(activity.getString(R.string.str_password_no_same), P.toast());
        Robo.type(activity, "edt_second_password", "new_pass1");
        P.rightAction(activity).performClick();
        Robo.settle();
        // After the settle, a further wait of 500 gives the screen time for the steps checked
        // below.
        Robo.waitFor(500);
        assertEquals("new_pass1", me.pass_word);
        // The local token is cleared, so the app no longer holds the old session.
        assertEquals("", SPUtils.get(activity, "token", ""));
        Intent next = P.startedIntent();
        assertTrue(next.getComponent().getClassName().endsWith("LoginForDevActivity"));
        // The login intent must carry logout set to true.
        assertTrue(next.getBooleanExtra("logout", false));
    }
}
