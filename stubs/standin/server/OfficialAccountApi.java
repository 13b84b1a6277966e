// Server stand-in (for the app's backend, which can't be had): the paths of one area.
package standin.server;

final class OfficialAccountApi {

    private OfficialAccountApi() {
    }

    // Area: official accounts: apply, follow, articles, courses.
    static void register(ApiServer s) {
    }
}
