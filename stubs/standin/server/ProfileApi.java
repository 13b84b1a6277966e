// Server stand-in (for the app's backend, which can't be had): the paths of one area.
// Profile and settings: feedback, phone change, the review state of the user's official account, the
// official accounts' published items (articles 12, video courses 13, series courses 14) with their web
// pages for the JS web view, password access, orders paid from the balance (unpaid unless the balance
// covers the price), hearts and gold-coin rewards, the share poster, and the help pages.
// Items are published outside the app, so nothing here creates them: they are added to tables().items.
package standin.server;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public final class ProfileApi {

    private ProfileApi() {
    }

    /** A user's official account; is_check 0 in review, 1 passed, 2 rejected. */
    public static final class OfficialAccount {
        public int id;
        public int customer_id;
        public String name = "";
        public int is_check;
        public String reject_reason = "";
    }

    /** A published item: source 12 article, 13 video course, 14 series course; role 0 free, 1 password, 2 paid. */
    public static final class Item {
        public int id;
        public int source;
        public int official_account_id;
        public String name = "";
        public String content = "";
        public String cover_url = "";
        public int role;
        public String password = "";
        public double course_price;
        public final Set<Integer> passwordOk = new LinkedHashSet<>();
        public final Set<Integer> bought = new LinkedHashSet<>();
        /** Who sent a heart, once per heart. */
        public final List<Integer> hearts = new ArrayList<>();
        public int gold_coin_num;
    }

    public static final class Feedback {
        public int customer_id;
        public int type_id;
        public String content;
    }

    public static final class Tables {
        public final List<OfficialAccount> accounts = new ArrayList<>();
        public final Map<Integer, Item> items = new LinkedHashMap<>();
        public final List<Feedback> feedbacks = new ArrayList<>();
    }

    public static Tables tables() {
        return ApiServer.store().area(Tables.class);
    }

    private static final String[][] HELP = {
            {"about", "关于我们", "一个连接老师、家长和学生的教学平台：直播课、微课、作业与即时通讯。"},
            {"user", "用户协议", "使用本应用即表示您同意遵守平台的各项规则，文明发言，不发布违法违规内容。"},
            {"privacyAgreement", "隐私协议", "我们只在提供服务所必需的范围内收集和使用您的信息，不会向第三方出售。"},
            {"index", "帮助", "常见问题：如何修改资料、如何申请公众号、如何充值与提现。"},
    };

    // Area: profile and settings.
    static void register(ApiServer s) {
        s.post("/Other/addFeedBack", ProfileApi::addFeedBack);
        s.post("/Customer/changeMyPhone", ProfileApi::changeMyPhone);
        s.post("/OfficialAccount/getOfficialAccountId", ProfileApi::officialAccountId);
        s.post("/OfficialAccount/getDetail", ProfileApi::detail);
        s.post("/OfficialAccount/article/id/", req -> page(req, 12));
        s.post("/OfficialAccount/course/id/", req -> page(req, 13));
        s.post("/OfficialAccount/catalog/id/", req -> page(req, 14));
        s.post("/Customer/getRedHeardList", ProfileApi::redHeartList);
        s.post("/Course/accessRight", ProfileApi::accessRight);
        s.post("/Payment/unifiedOrder", ProfileApi::unifiedOrder);
        s.post("/Transaction/sendRedHeart", ProfileApi::sendRedHeart);
        s.post("/Transaction/reward", ProfileApi::reward);
        s.post("/Other/generatePoster", ProfileApi::poster);
        for (String[] help : HELP) {
            s.post("/help/" + help[0] + ".html", req -> Reply.html(html(help[1], "<p>" + help[2] + "</p>")));
        }
    }

    private static synchronized Reply addFeedBack(Req req) {
        Account a = req.account();
        if (a == null) {
            return Reply.fail("请先登录");
        }
        String typeId = String.valueOf(req.intParam("type_id", 0));
        String content = str(req.param("content"));
        boolean known = false;
        for (com.google.gson.JsonElement e : Store.config().getAsJsonObject("reasons").getAsJsonArray("7")) {
            known |= e.getAsJsonObject().get("id").getAsString().equals(typeId);
        }
        if (!known) {
            return Reply.fail("请选择反馈场景");
        }
        if (content.isEmpty()) {
            return Reply.fail("请填写反馈描述");
        }
        Feedback f = new Feedback();
        f.customer_id = a.id;
        f.type_id = Integer.parseInt(typeId);
        f.content = content;
        tables().feedbacks.add(f);
        return Reply.ok(null, "反馈成功");
    }

    private static Reply changeMyPhone(Req req) {
        Account a = req.account();
        String phone = str(req.param("phone"));
        if (a == null) {
            return Reply.fail("请先登录");
        }
        if (!phone.matches("1\\d{10}")) {
            return Reply.fail("手机号格式不正确");
        }
        Account owner = ApiServer.store().accountByPhone(phone);
        if (owner != null && owner != a) {
            return Reply.fail("该手机号已注册");
        }
        if (!ApiServer.store().checkSms(phone, req.param("code"))) {
            return Reply.fail("验证码错误");
        }
        a.mobile_phone = phone;
        return Reply.ok(null, "修改成功");
    }

    /** is_check "0" in review, "1" passed, "2" rejected, "3" not applied. */
    private static synchronized Reply officialAccountId(Req req) {
        int customerId = req.intParam("customer_id", 0);
        OfficialAccount found = null;
        for (OfficialAccount oa : tables().accounts) {
            if (oa.customer_id == customerId) {
                found = oa;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("is_check", found == null ? "3" : String.valueOf(found.is_check));
        data.put("official_account_id", found == null ? "" : String.valueOf(found.id));
        data.put("reject_reason", found == null ? "" : found.reject_reason);
        return Reply.ok(data);
    }

    private static synchronized Item item(Req req, String idParam, String typeParam) {
        Item item = tables().items.get(req.intParam(idParam, 0));
        return item != null && item.source == req.intParam(typeParam, 0) ? item : null;
    }

    /** A video (13) that no official account holds: a recorded live course, answered by MoocApi. */
    private static synchronized boolean recording(Req req, String idParam, String typeParam) {
        return req.intParam(typeParam, 0) == 13 && !tables().items.containsKey(req.intParam(idParam, 0));
    }

    /** Types other than 12, 13 and 14 are not this area's: null hands them on. */
    private static boolean mine(int type) {
        return type == 12 || type == 13 || type == 14;
    }

    private static Reply detail(Req req) {
        if (!mine(req.intParam("type", 0))) {
            return null;
        }
        Item item = item(req, "id", "type");
        if (item == null && recording(req, "id", "type")) {
            return null;
        }
        if (item == null) {
            return Reply.fail("内容不存在");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", String.valueOf(item.id));
        data.put("official_account_id", String.valueOf(item.official_account_id));
        data.put("name", item.name);
        data.put("cover_url", ApiServer.store().fileUrl(item.cover_url));
        data.put("course_price", item.course_price);
        data.put("role", item.role);
        return Reply.ok(data);
    }

    private static Account owner(Item item) {
        for (OfficialAccount oa : tables().accounts) {
            if (oa.id == item.official_account_id) {
                return ApiServer.store().account(oa.customer_id);
            }
        }
        return null;
    }

    private static boolean unlocked(Item item, Account a) {
        return item.role == 0 || (a != null && (a == owner(item) || item.bought.contains(a.id)
                || (item.role == 1 && item.passwordOk.contains(a.id))));
    }

    /** The item's web page for the logged-in reader (Authorization header); a locked page asks the app through the bridge. */
    private static synchronized Reply page(Req req, int source) {
        String path = req.path();
        Item item = tables().items.get(Integer.parseInt("0" + path.substring(path.lastIndexOf('/') + 1).replaceAll("\\D", "")));
        if (item == null && source == 13) {
            return null; // not an official account's video: a recorded live course (MoocApi)
        }
        if (item == null || item.source != source) {
            return Reply.html(html("内容不存在", "<p>内容不存在或已删除</p>"));
        }
        StringBuilder body = new StringBuilder("<h1>").append(escape(item.name)).append("</h1>");
        if (unlocked(item, req.account())) {
            body.append("<div id=\"content\">").append(escape(item.content)).append("</div>");
        } else {
            body.append(locked(item.role == 1, item.course_price, item.id));
        }
        return Reply.html(html(item.name, body.toString()));
    }

    /** A locked page's part: it asks the app, through the bridge, for the password or the payment. */
    static String locked(boolean password, Object price, int id) {
        return "<p id=\"locked\">" + (password ? "本内容需要密码" : "付费内容，价格 " + price + " 元") + "</p>"
                + "<button onclick=\"unlock()\">" + (password ? "输入密码" : "购买") + "</button>"
                + "<script>function unlock(){callHandler('" + (password ? "inputPassword" : "goToPayment") + "',{id:" + id
                + "},function(r){});}window.onload=unlock;</script>";
    }

    private static Reply redHeartList(Req req) {
        if (!mine(req.intParam("type", 0))) {
            return null;
        }
        Item item = item(req, "business_id", "type");
        if (item == null && recording(req, "business_id", "type")) {
            return null;
        }
        if (item == null) {
            return Reply.fail("内容不存在");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (ProfileApi.class) {
            for (int customerId : item.hearts) {
                Account sender = ApiServer.store().account(customerId);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("customer_id", customerId);
                m.put("customer_name", sender == null ? "" : sender.customer_name);
                m.put("avatar_url", sender == null ? "" : ApiServer.store().fileUrl(sender.avatar_url));
                list.add(m);
            }
        }
        return Reply.ok(list);
    }

    private static synchronized Reply accessRight(Req req) {
        if (!mine(req.intParam("type", 0))) {
            return null;
        }
        Account a = req.account();
        Item item = item(req, "business_id", "type");
        if (item == null && recording(req, "business_id", "type")) {
            return null;
        }
        if (a == null) {
            return Reply.fail("请先登录");
        }
        if (item == null) {
            return Reply.fail("内容不存在");
        }
        if (item.role != 1 || !item.password.equals(str(req.param("password")))) {
            return Reply.fail("密码错误");
        }
        item.passwordOk.add(a.id);
        return Reply.ok(null, "验证成功");
    }

    /**
     * An item order paid from the balance at the item's own price (nothing for free and password items
     * once the password is checked): code 4 paid now, 2 bought before, 0 refused.
     */
    private static synchronized Reply unifiedOrder(Req req) {
        if (!mine(req.intParam("order_type", 0))) {
            return null;
        }
        Account a = req.account();
        Item item = item(req, "business_id", "order_type");
        if (item == null && recording(req, "business_id", "order_type")) {
            return null;
        }
        if (a == null) {
            return Reply.fail("请先登录");
        }
        if (item == null) {
            return Reply.fail("内容不存在");
        }
        if (item.bought.contains(a.id)) {
            return Reply.code(2, "已购买", null);
        }
        if (item.role == 1 && !item.passwordOk.contains(a.id)) {
            return Reply.fail("请先输入正确的密码");
        }
        double price = item.role == 2 && a != owner(item) ? item.course_price : 0;
        if (a.balance < price) {
            return Reply.fail("余额不足，请先充值");
        }
        pay(a, item, price, "购买");
        item.bought.add(a.id);
        return Reply.code(4, "支付成功", null);
    }

    /** The money moves as a spend of the payer and an income of the item's owner (their bills). */
    private static void pay(Account from, Item item, double amount, String what) {
        if (amount <= 0) {
            return;
        }
        MoneyApi.addTransaction(ApiServer.store(), from, 2, amount, what + "《" + item.name + "》");
        Account owner = owner(item);
        if (owner != null) {
            MoneyApi.addTransaction(ApiServer.store(), owner, 3, amount, what + "《" + item.name + "》");
        }
    }

    /** Gift types 84 article, 82 video course, 83 series course. */
    private static Item giftItem(Req req) {
        int type = req.intParam("type", 0);
        int source = type == 84 ? 12 : type == 82 ? 13 : type == 83 ? 14 : 0;
        Item item = tables().items.get(req.intParam("business_id", 0));
        return item != null && item.source == source ? item : null;
    }

    private static synchronized Reply sendRedHeart(Req req) {
        int type = req.intParam("type", 0);
        if (type != 82 && type != 83 && type != 84) {
            return null;
        }
        Account a = req.account();
        Item item = giftItem(req);
        if (a == null) {
            return Reply.fail("请先登录");
        }
        if (item == null) {
            return Reply.fail("内容不存在");
        }
        item.hearts.add(a.id);
        Account owner = owner(item);
        if (owner != null) {
            owner.red_heart_num++;
        }
        return Reply.ok(null, "送心成功");
    }

    private static synchronized Reply reward(Req req) {
        int type = req.intParam("type", 0);
        if (type != 82 && type != 83 && type != 84) {
            return null;
        }
        Account a = req.account();
        Item item = giftItem(req);
        int amount = req.intParam("order_amount", 0);
        if (a == null) {
            return Reply.fail("请先登录");
        }
        if (item == null) {
            return Reply.fail("内容不存在");
        }
        if (amount <= 0) {
            return Reply.fail("金额不正确");
        }
        if (a.balance < amount) {
            return Reply.fail("余额不足，请先充值");
        }
        pay(a, item, amount, "打赏");
        item.gold_coin_num += amount;
        return Reply.code(4, "打赏成功", null);
    }

    /** The share poster of an item (page types 2, 3, 6): a QR code of its page. */
    private static Reply poster(Req req) throws Exception {
        int type = req.intParam("type", 0);
        String[] paths = {"", "", "article", "course", "", "", "catalog"};
        if (type != 2 && type != 3 && type != 6) {
            return null;
        }
        int id = req.intParam("id", 0);
        Item item = tables().items.get(id);
        if (item == null || item.source != (type == 2 ? 12 : type == 3 ? 13 : 14)) {
            return Reply.fail("无法生成海报");
        }
        BitMatrix matrix = new QRCodeWriter().encode("https://mp.mooc-site.example/OfficialAccount/" + paths[type] + "/id/" + id,
                BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("url", ApiServer.store().saveFile("poster_" + type + "_" + id + ".png", out.toByteArray()).url);
        return Reply.ok(data);
    }

    /** A page with the bridge's page side: callHandler(name, data, callback) and bridgeCallback(id, result). */
    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + escape(title) + "</title><script>var callbacks={},seq=0;"
                + "function callHandler(n,d,c){var id='cb'+(++seq);callbacks[id]=c;NativeBridge.callHandler(n,JSON.stringify(d),id);}"
                + "function bridgeCallback(id,r){var c=callbacks[id];delete callbacks[id];if(c)c(r);}</script></head><body>"
                + body + "</body></html>";
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String str(String s) {
        return s == null ? "" : s.trim();
    }
}
