// Part of the server stand-in: what the backend pushes to a user through the push service
// (JPush, itself a stand-in: see cn.jpush.android.api.JPushInterface). The app receives the JSON
// in its push receiver and stores it (util.SqliteUtil).
package standin.server;

import cn.jpush.android.api.JPushInterface;

public final class Push {

    private Push() {
    }

    /** Pushes a custom message ({@code {event, ...}}) to the account's alias; false when it isn't on a device. */
    public static boolean toAccount(Account account, Object message) {
        return account != null && JPushInterface.deliver(account.customer_alias, Reply.gson().toJson(message));
    }
}
