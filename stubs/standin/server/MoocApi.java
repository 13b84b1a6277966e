// Server stand-in (for the app's backend, which can't be had): the paths of one area.
package standin.server;

final class MoocApi {

    private MoocApi() {
    }

    // Area: MOOC live courses.
    static void register(ApiServer s) {
    }
}
