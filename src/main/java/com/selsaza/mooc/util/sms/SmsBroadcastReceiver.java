/*
 * Handles SMS broadcasts by decoding each message in the pdus extra, logging its sender and
 * timestamp, and pulling a six-digit code out of the body. Non-empty codes go to one listener held
 * in a static field, so a listener set through any instance is seen by every instance, and a later
 * call replaces it.
 */
package com.selsaza.mooc.util.sms;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "SmsBroadcastReceiver";
    private static MessageListener mMessageListener;

    public SmsBroadcastReceiver() {
        super();
        Log.i(TAG, "onReceive: super:");
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "onReceive: 接收短信:");
        Toast.makeText(context, "接收短信", Toast.LENGTH_SHORT).show();
        Bundle bundle = intent.getExtras();
        // Each element is the raw byte array of one message part; every part is handled on its
        // own, so the listener may fire once per part.
        Object[] pdus = (Object[]) bundle.get("pdus");
        for (Object pdu : pdus) {
            //获取单挑短信对象
            SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdu);
            //获取短信来自哪个号码
            String displayOriginatingAddress = smsMessage.getDisplayOriginatingAddress();
            //获取短信内容
            String displayMessageBody = smsMessage.getMessageBody();
            //获取短信时间
            long timestampMillis = smsMessage.getTimestampMillis();
            Date date = new Date(timestampMillis);
            // Formatted in the device's default time zone, for logging only.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String format = simpleDateFormat.format(date);


            Log.i(TAG, "onReceive: 短信来自:" + displayOriginatingAddress);
            Log.i(TAG, "onReceive: 短信时间:" + format);
            String code = getCode(displayMessageBody);
            // Bodies without a code, and any message while no listener is set, are skipped without
            // notice.
            if (mMessageListener != null && !TextUtils.isEmpty(code)) {
                mMessageListener.OnReceived(code);
            }
        }
    }

    public void setOnReceivedMessageListener(MessageListener messageListener) {
        SmsBroadcastReceiver.mMessageListener = messageListener;
    }

    public interface MessageListener {
        void OnReceived(String message);

    }

    /**
     * Returns the first run of six digits, or an empty string; with no boundaries in the pattern,
     * "code 1234567" yields "123456".
     */
    public String getCode(String str) {
        String regEx = "(\\d{6})";
        Pattern p = Pattern.compile(regEx);
        Matcher matcher = p.matcher(str);
        String codeStr = "";
        if (matcher.find()) {
            codeStr = matcher.group(0);
            Log.d("====main", "验证码为: ******");
        }
        return codeStr;

    }
}
