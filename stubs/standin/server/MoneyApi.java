// Server stand-in (for the app's backend, which can't be had): the paths of one area.
// Money: balance, recharge orders, bills, income, cash-out, invoices. Every figure is computed from the
// account's stored transactions and its balance. WeChat Pay / Alipay orders are created unpaid and no
// request ever marks one paid (the pay SDK stand-ins answer unpaid), so a recharge never adds money.
//
// For other areas:
//   MoneyApi.addTransaction(store, account, type, amount, title)  records one money movement of the
//     account (type 1 recharge, 2 spend, 3 income, 4 withdraw; amount > 0; title shows as the bill's
//     remark) and moves its balance (+ for 1 and 3, - for 2 and 4). Callers check the balance before a
//     spend. Returns the transaction id.
// Payment/unifiedOrder is shared: this class answers recharges (payment_type 1 WeChat Pay, 2 Alipay) and
// hands other orders on (null) to the next area's handler.
package standin.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class MoneyApi {

    private static final String[] TYPE_TEXT = {"", "充值", "消费", "收入", "提现"};

    private MoneyApi() {
    }

    /** One money movement of an account. */
    static final class Transaction {
        int id;
        int customer_id;
        int type;
        double amount;
        String remark;
        long create_time;
        /** Income: taken into a cash-out. */
        boolean cashed_out;
        /** Recharge: an invoice was applied for. */
        boolean invoiced;
    }

    /** An applied cash-out, not paid out yet (nothing pays it here). */
    static final class CashOut {
        int transaction_id;
        int customer_id;
        double amount;
        String payee_name;
        int cash_type;
        String bank_name;
        String account_number;
    }

    /** This area's tables. */
    static final class Tables {
        final List<Transaction> transactions = new ArrayList<>();
        final List<CashOut> cashOuts = new ArrayList<>();
        /** Recharge orders (unpaid). */
        final List<Map<String, Object>> orders = new ArrayList<>();
        final List<Map<String, Object>> invoices = new ArrayList<>();
    }

    static Tables tables() {
        return ApiServer.store().area(Tables.class);
    }

    // Area: money: balance, recharge, bills, income, cash-out, invoices (payments answer unpaid).
    static void register(ApiServer s) {
        s.post("/customer/getCustomerMoneyInfo", MoneyApi::moneyInfo);
        s.post("/Payment/unifiedOrder", MoneyApi::unifiedOrder);
        s.post("/Transaction/getMyTransactionList", MoneyApi::transactionList);
        s.post("/Transaction/getTransactionDetail", MoneyApi::transactionDetail);
        s.post("/Transaction/getMyCashOutTransactionInfo", MoneyApi::cashOutInfo);
        s.post("/Transaction/applyCashOut", MoneyApi::applyCashOut);
        s.post("/Transaction/getMyInvoiceTransaction", MoneyApi::invoiceTransaction);
        s.post("/Transaction/applyInvoice", MoneyApi::applyInvoice);
        s.post("/Transaction/getMyInvoiceList", MoneyApi::invoiceList);
    }

    public static int addTransaction(Store store, Account account, int type, double amount, String title) {
        Transaction t = new Transaction();
        t.id = store.nextId();
        t.customer_id = account.id;
        t.type = type;
        t.amount = amount;
        t.remark = title == null ? "" : title;
        t.create_time = System.currentTimeMillis() / 1000;
        synchronized (store) {
            store.area(Tables.class).transactions.add(t);
            account.balance += type == 1 || type == 3 ? amount : -amount;
        }
        return t.id;
    }

    private static Reply moneyInfo(Req req) {
        Account a = req.account();
        if (a == null) {
            return Reply.fail("请先登录");
        }
        return Reply.ok(map("recharge_amount_text", money(a.balance)));
    }

    /** A recharge by WeChat Pay (1) or Alipay (2) makes an unpaid order; other orders are not this area's. */
    private static Reply unifiedOrder(Req req) {
        int paymentType = req.intParam("payment_type", 0);
        if (paymentType != 1 && paymentType != 2) {
            return null;
        }
        Account a = req.account();
        if (a == null) {
            return Reply.fail("请先登录");
        }
        double amount = req.doubleParam("order_amount", 0);
        if (amount <= 0) {
            return Reply.fail("金额不合法");
        }
        Store store = ApiServer.store();
        String orderNo = "R" + store.nextId();
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("order_no", orderNo);
        order.put("customer_id", a.id);
        order.put("payment_type", paymentType);
        order.put("order_amount", amount);
        order.put("paid", false);
        synchronized (store) {
            tables().orders.add(order);
        }
        String nonce = Integer.toHexString(orderNo.hashCode());
        String paymentInfo;
        if (paymentType == 1) {
            Map<String, Object> wx = new LinkedHashMap<>();
            // WeChat Pay's app-payment field names are used, but this stub fixes appid and
            // partnerid and makes sign from String.hashCode in hex. WeChat Pay itself needs the
            // merchant's registered app id and merchant id, and a signature made with the
            // merchant's key, so WeChat Pay cannot pay this order.
            wx.put("appid", "wx-standin");
            wx.put("partnerid", "standin");
            wx.put("prepayid", orderNo);
            wx.put("package", "Sign=WXPay");
            wx.put("noncestr", nonce);
            wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.put("sign", Integer.toHexString(wx.toString().hashCode()));
            paymentInfo = Reply.gson().toJson(wx);
        } else {
            // This stub's order string holds only app_id, out_trade_no, total_amount and subject,
            // with the nonce as its sign. Alipay's app payment needs method, charset, sign_type,
            // timestamp, version and biz_content, signed with the merchant's private key, so this
            // string cannot start a real Alipay payment.
            paymentInfo = "app_id=standin&out_trade_no=" + orderNo + "&total_amount=" + money(amount)
                    + "&subject=账户充值&sign=" + nonce;
        }
        return Reply.ok(map("payment_info", paymentInfo), "订单已创建");
    }

    private static Reply transactionList(Req req) {
        Account a = req.account();
        if (a == null) {
            return Reply.fail("请先登录");
        }
        int type = req.intParam("type", 0);
        int page = Math.max(1, req.intParam("page", 1));
        int size = Math.max(1, req.intParam("page_size", 10));
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Transaction> mine = transactions(a, type);
        for (int i = (page - 1) * size; i < mine.size() && i < page * size; i++) {
            Transaction t = mine.get(i);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", String.valueOf(t.id));
            row.put("create_time", String.valueOf(t.create_time));
            row.put("transaction_type_text", TYPE_TEXT[t.type]);
            row.put("remark", t.remark);
            row.put("order_amount", money(t.amount));
            rows.add(row);
        }
        return Reply.ok(rows);
    }

    private static Reply transactionDetail(Req req) {
        Account a = req.account();
        if (a == null) {
            return Reply.fail("请先登录");
        }
        for (Transaction t : transactions(a, 0)) {
            if (t.id == req.intParam("id", 0)) {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("id", String.valueOf(t.id));
                data.put("transaction_type_text", TYPE_TEXT[t.type]);
                data.put("remark", t.remark);
                data.put("order_amount", money(t.amount));
                data.put("create_time_text", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT)
                        .format(new Date(t.create_time * 1000)));
                return Reply.ok(data);
            }
        }
        return Reply.fail("账单不存在");
    }

    /** Income not yet cashed out (ids, sum, fee), all income, and the cash-outs not paid out yet. */
    private static Reply cashOutInfo(Req req) {
        Account a = req.account();
        if (a == null) {
            return Reply.fail("请先登录");
        }
        List<Integer> ids = new ArrayList<>();
        double open = 0;
        double income = 0;
        for (Transaction t : transactions(a, 3)) {
            income += t.amount;
            if (!t.cashed_out) {
                ids.add(t.id);
                open += t.amount;
            }
        }
        double unpaid = 0;
        synchronized (ApiServer.store()) {
            for (CashOut c : tables().cashOuts) {
                unpaid += c.customer_id == a.id ? c.amount : 0;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("no_payment_money", money(unpaid));
        data.put("transaction_money", money(open));
        data.put("service_income", money(income));
        data.put("transaction_num", ids.size());
        data.put("service_charge", money(open > 0 ? open * 0.03 + 2 : 0));
        data.put("ids", ids);
        return Reply.ok(data);
    }

    /** Cashes out the given income transactions: refused when their sum is above the balance. */
    private static Reply applyCashOut(Req req) {
        Account a = req.account();
        if (a == null) {
            return Reply.fail("请先登录");
        }
        List<Transaction> picked = pick(a, req.param("transaction_ids"), 3);
        if (picked == null) {
            return Reply.fail("没有可提现的收入");
        }
        String name = trim(req.param("payee_name"));
        String bank = trim(req.param("bank_name"));
        String number = trim(req.param("account_number"));
        int cashType = req.intParam("cash_type", 0);
        if (name.isEmpty()) {
            return Reply.fail("真实姓名必填");
        }
        if ((cashType != 1 && cashType != 2) || number.isEmpty() || (cashType == 1 && bank.isEmpty())) {
            return Reply.fail("收款账户不完整");
        }
        double amount = 0;
        for (Transaction t : picked) {
            amount += t.amount;
        }
        Store store = ApiServer.store();
        synchronized (store) {
            if (amount > a.balance + 0.001) {
                return Reply.fail("提现金额超过账户余额");
            }
            for (Transaction t : picked) {
                t.cashed_out = true;
            }
            CashOut c = new CashOut();
            c.transaction_id = addTransaction(store, a, 4, amount, cashType == 1 ? "提现到银行卡" : "提现到支付宝");
            c.customer_id = a.id;
            c.amount = amount;
            c.payee_name = name;
            c.cash_type = cashType;
            c.bank_name = bank;
            c.account_number = number;
            tables().cashOuts.add(c);
        }
        return Reply.ok(null, "提现申请已提交，1-3个工作日内到账");
    }

    /** Recharges not yet invoiced. */
    private static Reply invoiceTransaction(Req req) {
        Account a = req.account();
        if (a == null) {
            return Reply.fail("请先登录");
        }
        List<Integer> ids = new ArrayList<>();
        double sum = 0;
        for (Transaction t : transactions(a, 1)) {
            if (!t.invoiced) {
                ids.add(t.id);
                sum += t.amount;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("num", ids.size());
        data.put("all_money", money(sum));
        data.put("ids", ids);
        return Reply.ok(data);
    }

    private static Reply applyInvoice(Req req) {
        Account a = req.account();
        if (a == null) {
            return Reply.fail("请先登录");
        }
        List<Transaction> picked = pick(a, req.param("transaction_ids"), 1);
        if (picked == null) {
            return Reply.fail("申请的发票列表不存在");
        }
        int type = req.intParam("invoice_type", 0);
        if ((type != 1 && type != 2) || (type == 2 && trim(req.param("tax_number")).isEmpty())) {
            return Reply.fail("发票抬头不完整");
        }
        double sum = 0;
        for (Transaction t : picked) {
            sum += t.amount;
        }
        Map<String, Object> invoice = new LinkedHashMap<>();
        invoice.put("customer_id", a.id);
        invoice.put("invoice_type", type);
        invoice.put("invoice_amount", money(sum));
        invoice.put("create_time_text", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        invoice.put("status_text", "审核中");
        for (String key : new String[]{"company_name", "tax_number", "account_number", "bank_name", "telephone",
                "address", "email", "remark"}) {
            invoice.put(key, trim(req.param(key)));
        }
        synchronized (ApiServer.store()) {
            invoice.put("id", ApiServer.store().nextId());
            for (Transaction t : picked) {
                t.invoiced = true;
            }
            tables().invoices.add(0, invoice);
        }
        return Reply.ok(null, "申请成功");
    }

    private static Reply invoiceList(Req req) {
        Account a = req.account();
        if (a == null) {
            return Reply.fail("请先登录");
        }
        int page = Math.max(1, req.intParam("page", 1));
        int size = Math.max(1, req.intParam("page_size", 10));
        List<Map<String, Object>> mine = new ArrayList<>();
        synchronized (ApiServer.store()) {
            for (Map<String, Object> invoice : tables().invoices) {
                if (invoice.get("customer_id").equals(a.id)) {
                    mine.add(invoice);
                }
            }
        }
        return Reply.ok(mine.subList(Math.min(mine.size(), (page - 1) * size), Math.min(mine.size(), page * size)));
    }

    /** The account's transactions of a type (0: all), newest first. */
    private static List<Transaction> transactions(Account a, int type) {
        List<Transaction> list = new ArrayList<>();
        synchronized (ApiServer.store()) {
            for (Transaction t : tables().transactions) {
                if (t.customer_id == a.id && (type == 0 || t.type == type)) {
                    list.add(0, t);
                }
            }
        }
        return list;
    }

    /** The open transactions of the type named in "a,b,c" (cashed-out income / invoiced recharges are not open); null if any isn't. */
    private static List<Transaction> pick(Account a, String ids, int type) {
        List<Transaction> open = transactions(a, type);
        List<Transaction> picked = new ArrayList<>();
        for (String id : (ids == null ? "" : ids).split(",")) {
            Transaction found = null;
            for (Transaction t : open) {
                if (String.valueOf(t.id).equals(id.trim()) && !t.cashed_out && !t.invoiced && !picked.contains(t)) {
                    found = t;
                }
            }
            if (found == null) {
                return null;
            }
            picked.add(found);
        }
        return picked;
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }
}
