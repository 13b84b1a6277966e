// Stand-in for cn.jpush.android.api.CustomMessage (JPush, not served): a custom (pass-through)
// message as it reaches the app.
package cn.jpush.android.api;

public class CustomMessage {

    public String message;

    public CustomMessage(String message) {
        this.message = message;
    }
}
