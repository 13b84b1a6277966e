// Stand-in for io.agora.rtc.IRtcEngineEventHandler (Agora RTC SDK, not available here): the
// engine's callbacks the app overrides, and the client roles.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    public static class ClientRole {
        public static final int CLIENT_ROLE_BROADCASTER = 1;
        public static final int CLIENT_ROLE_AUDIENCE = 2;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onWarning(int warn) {
    }

    public void onError(int err) {
    }

    public void onRequestToken() {
    }

    public void onTokenPrivilegeWillExpire(String token) {
    }

    public void onConnectionStateChanged(int state, int reason) {
    }
}
