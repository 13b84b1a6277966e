// Server stand-in (for the app's backend, which can't be had): the paths of one area.
package standin.server;

final class MicroApi {

    private MicroApi() {
    }

    // Area: micro-lectures.
    static void register(ApiServer s) {
    }
}
