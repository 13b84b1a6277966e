// Server stand-in (for the app's backend, which can't be had): the paths of one area.
package standin.server;

final class SearchApi {

    private SearchApi() {
    }

    // Area: search across users, accounts and courses.
    static void register(ApiServer s) {
    }
}
