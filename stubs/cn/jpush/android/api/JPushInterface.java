// Stand-in for cn.jpush.android.api.JPushInterface (JPush, the Jiguang push cloud service; Maven
// Central serves only Jiguang's server-side REST SDK, not this Android client). Written from the
// app's callers: there is no push cloud here, so setting an alias records it on the device
// (SharedPreferences "jpush_standin", key "alias", with the request's sequence) where the app
// or a test can read it.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private JPushInterface() {
    }

    public static void setAlias(Context context, int sequence, String alias) {
        context.getApplicationContext().getSharedPreferences("jpush_standin", Context.MODE_PRIVATE)
                .edit()
                .putString("alias", alias)
                .putInt("sequence", sequence)
                .apply();
    }
}
