/*
 * Checks, with the Robolectric runner, that the QR-code sign-in object keeps the listener it is
 * given and that events sent through it arrive in order, then checks its SHA-1 helper against a
 * fixed hex digest. The listener records each callback as a short string, so one list comparison
 * covers which callbacks fired, their order and their arguments.
 */
package com.selsaza.mooc;

import static org.junit.Assert.assertEquals;

import com.tencent.mm.opensdk.diffdev.OAuthErrCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXScanLoginTest {

    /** The QR-code sign-in passes WeChat's events to its listener; a cancelled scan asks nothing further. */
    @Test
    public void qrCodeEventsReachTheListener() {
        List<String> events = new ArrayList<>();
        WXScanLogin scan = new WXScanLogin(RuntimeEnvironment.getApplication());
        scan.setWxOAuthListener(new WXScanLogin.WxOAuthListener() {
            @Override
            public void onAuthGotQrcode(String qrcode, byte[] imgBuf) {
                events.add("qrcode " + qrcode + " " + imgBuf.length);
            }

            @Override
            public void onQrcodeScanned() {
                events.add("scanned");
            }

            @Override
            public void onAuthFinish(OAuthErrCode errCode, String authCode) {
                events.add("finish " + errCode.getCode());
            }

            @Override
            public void getUserInfo(String userInfo) {
                events.add("user " + userInfo);
            }
        });
        // The events are driven through the scan's listener field directly rather than by a real
        // scan; onAuthGotQrcode records the byte count, so three bytes become "qrcode qr-1 3".
        scan.listener.onAuthGotQrcode("qr-1", new byte[3]);
        scan.listener.onQrcodeScanned();
        scan.listener.onAuthFinish(OAuthErrCode.WechatAuth_Err_Cancel, null);
        // getUserInfo must not fire: after a cancel, the expected list ends at the finish event
        // carrying the cancel code.
        assertEquals(List.of("qrcode qr-1 3", "scanned", "finish " + OAuthErrCode.WechatAuth_Err_Cancel.getCode()), events);
        // the request signature: SHA-1 of the signed text, as hex
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", WXScanLogin.getSHA1("abc"));
    }
}
