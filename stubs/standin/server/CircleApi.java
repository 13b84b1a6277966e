// Server stand-in (for the app's backend, which can't be had): the paths of one area.
package standin.server;

final class CircleApi {

    private CircleApi() {
    }

    // Area: the study circle: posts, comments, likes, follows.
    static void register(ApiServer s) {
    }
}
