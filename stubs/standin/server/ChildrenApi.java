// Server stand-in (for the app's backend, which can't be had): the paths of one area.
package standin.server;

final class ChildrenApi {

    private ChildrenApi() {
    }

    // Area: child accounts.
    static void register(ApiServer s) {
    }
}
