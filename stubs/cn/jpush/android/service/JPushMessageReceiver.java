// Stand-in for cn.jpush.android.service.JPushMessageReceiver (JPush, not served): the receiver the
// app extends; a custom message broadcast by the JPushInterface stand-in arrives in onMessage.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            onMessage(context, new CustomMessage(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE)));
        }
    }

    public abstract void onMessage(Context context, CustomMessage customMessage);
}
