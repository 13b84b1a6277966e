/*
 * Checks under Robolectric that an SMS_RECEIVED broadcast carrying one 3GPP PDU makes
 * SmsBroadcastReceiver show a toast and hand the extracted code to its listener.
 */
package com.selsaza.mooc.util.sms;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmsBroadcastReceiverTest {

    /** An incoming SMS (GSM, UCS-2): "【慕课】您的验证码是246810，5分钟内有效。" from 10086. */
    private static final String PDU = "000405810180F600084210102143650030301061558BFE301160A876849A8C8BC178"
            + "01662F003200340036003800310030FF0C00355206949F5185670965483002";

    @Test
    public void theCodeOfAnIncomingSmsReachesTheListener() {
        List<String> codes = new ArrayList<>();
        new SmsBroadcastReceiver().setOnReceivedMessageListener(codes::add);
        // Prefixing 01 and then dropping that byte after toByteArray keeps the PDU's leading zero
        // bytes, which BigInteger would otherwise strip.
        byte[] pdu = new java.math.BigInteger("01" + PDU, 16).toByteArray();
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{java.util.Arrays.copyOfRange(pdu, 1, pdu.length)})
                .putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        // Runs the queued main-looper work so the broadcast is delivered and the toast posted
        // before the asserts.
        ShadowLooper.shadowMainLooper().idle();
        assertEquals("接收短信", ShadowToast.getTextOfLatestToast());
        // Exactly one code, the six digits, must arrive.
        assertEquals(List.of("246810"), codes);
    }
}
