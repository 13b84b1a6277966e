// Server stand-in (for the app's backend, which can't be had): the paths of one area.
package standin.server;

final class PadApi {

    private PadApi() {
    }

    // Area: the pad main screen.
    static void register(ApiServer s) {
    }
}
