// Stand-in for cn.jpush.android.api.JPushInterface (JPush, the Jiguang push cloud service; Maven
// Central serves only Jiguang's server-side REST SDK, not this Android client). Written from the
// app's callers: there is no push cloud here, so setting an alias records it on the device
// (SharedPreferences "jpush_standin", key "alias", with the request's sequence) where the app
// or a test can read it. The in-process "cloud" side is deliver(): a message pushed to the
// recorded alias reaches the app's JPushMessageReceiver as a custom message; one pushed to an
// alias no device has now is kept (as the cloud keeps offline messages) and reaches the device that
// sets that alias later.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JPushInterface {

    /** The broadcast the device side sends to the app's receiver for a custom message. */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    private static Context device;
    private static final Map<String, List<String>> offline = new HashMap<>();

    private JPushInterface() {
    }

    public static void setAlias(Context context, int sequence, String alias) {
        if (device != context.getApplicationContext()) {
            offline.clear(); // another device (a new app process): what was kept for the last one goes
        }
        device = context.getApplicationContext();
        device.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE)
                .edit()
                .putString("alias", alias)
                .putInt("sequence", sequence)
                .apply();
        List<String> kept = offline.remove(alias);
        if (kept != null) {
            for (String message : kept) {
                deliver(alias, message);
            }
        }
    }

    /**
     * Push "cloud": sends a custom message to the device whose alias matches. Returns false when no
     * device has that alias now (the message is kept for the device that sets it later).
     */
    public static boolean deliver(String alias, String message) {
        Context context = device;
        if (context == null || alias == null
                || !alias.equals(context.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE).getString("alias", null))) {
            if (alias != null) {
                offline.computeIfAbsent(alias, k -> new ArrayList<>()).add(message);
            }
            return false;
        }
        context.sendBroadcast(new Intent(ACTION_MESSAGE_RECEIVED)
                .setPackage(context.getPackageName())
                .putExtra(EXTRA_MESSAGE, message));
        return true;
    }
}
