// Server stand-in (for the app's backend, which can't be had): the paths of one area.
package standin.server;

final class ProfileApi {

    private ProfileApi() {
    }

    // Area: profile and settings: phone change, feedback, collections, posters.
    static void register(ApiServer s) {
    }
}
