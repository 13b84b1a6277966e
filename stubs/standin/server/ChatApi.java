// Server stand-in (for the app's backend, which can't be had): the paths of one area.
package standin.server;

final class ChatApi {

    private ChatApi() {
    }

    // Area: chat: friends, groups, chat collections and friend remarks.
    static void register(ApiServer s) {
    }
}
