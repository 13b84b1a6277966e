// Stand-in for cn.jpush.android.api.JPushInterface (JPush, the Jiguang push cloud service; Maven
// Central serves only Jiguang's server-side REST SDK, not this Android client). Written from the
// app's callers: there is no push cloud here, so setting an alias records it on the device
// (SharedPreferences "jpush_standin", key "alias", with the request's sequence) where the app
// or a test can read it. The in-process "cloud" side is deliver(): a message pushed to the
// recorded alias reaches the app's JPushMessageReceiver as a custom message.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

public class JPushInterface {

    /** The broadcast the device side sends to the app's receiver for a custom message. */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    private static Context device;

    private JPushInterface() {
    }

    public static void setAlias(Context context, int sequence, String alias) {
        device = context.getApplicationContext();
        device.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE)
                .edit()
                .putString("alias", alias)
                .putInt("sequence", sequence)
                .apply();
    }

    /**
     * Push "cloud": sends a custom message to the device whose alias matches. Returns false when no
     * device has that alias (the message is dropped, as for an offline alias without storage).
     */
    public static boolean deliver(String alias, String message) {
        Context context = device;
        if (context == null || alias == null
                || !alias.equals(context.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE).getString("alias", null))) {
            return false;
        }
        context.sendBroadcast(new Intent(ACTION_MESSAGE_RECEIVED)
                .setPackage(context.getPackageName())
                .putExtra(EXTRA_MESSAGE, message));
        return true;
    }
}
