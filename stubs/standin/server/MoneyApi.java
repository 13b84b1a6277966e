// Server stand-in (for the app's backend, which can't be had): the paths of one area.
package standin.server;

final class MoneyApi {

    private MoneyApi() {
    }

    // Area: money: balance, recharge, bills, income, cash-out, invoices (payments answer unpaid).
    static void register(ApiServer s) {
    }
}
