// Server stand-in (for the app's backend, which can't be had): the paths of one area.
// Live courses (mooc, course_model 10; also the micro-lecture bills, course_model 11, kept in the same
// table): release, lists with filters, detail, white list, password access, orders paid from the
// balance (unpaid unless the balance covers the price), coins and hearts, Agora uids and tokens, the
// PDF courseware upload with its transcoding notice, and the course poster. A course's status follows
// the clock: booked until its start time, live for course_duration minutes, then ended (recorded).
// On paths other areas share (orders, password access, coins, hearts, posters) a request of another kind
// gets null, which hands it on to the next area's handler.
package standin.server;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

final class MoocApi {

    private MoocApi() {
    }

    static final class Course {
        int id;
        int customer_id;
        int course_model;
        int course_type;
        String name = "";
        String cover_url = "";
        int province_id, city_id, area_id, grade_id, subject_id, textbook_version_id;
        List<String> knowledge_point = new ArrayList<>();
        /** Start time (ms): the release time for "start now", the booked time otherwise. */
        long start;
        int course_duration;
        /** 0 free, 1 password, 2 paid. */
        int access_right;
        String password = "";
        int course_price;
        int to_customer_id;
        final Set<Integer> whiteList = new LinkedHashSet<>();
        final Set<Integer> passwordOk = new LinkedHashSet<>();
        final Set<Integer> bought = new LinkedHashSet<>();
        int red_heart_num;
        int gold_coin_num;
        final List<String> courseware = new ArrayList<>();
        long create_time;
    }

    /** This area's own tables. */
    static final class Tables {
        final Map<Integer, Course> courses = new LinkedHashMap<>();
        final Map<Integer, String> tokens = new LinkedHashMap<>();
    }

    static Tables tables() {
        return ApiServer.store().area(Tables.class);
    }

    // Area: MOOC live courses.
    static void register(ApiServer s) {
        s.post("/Course/releaseCourse", MoocApi::release);
        s.post("/Course/getMyCourseList", MoocApi::list);
        s.post("/Course/getLiveCourseDetail", MoocApi::detail);
        s.post("/Course/getWhiteList", MoocApi::whiteList);
        s.post("/Course/addLiveCourseWhiteList", MoocApi::addWhiteList);
        s.post("/Course/accessRight", MoocApi::accessRight);
        s.post("/OfficialAccount/getDetail", MoocApi::recordingDetail);
        s.post("/OfficialAccount/course/id/", MoocApi::recordingPage);
        s.post("/Customer/getRedHeardList", req -> recording(req.intParam("business_id", 0)) == null
                ? Reply.fail("内容不存在") : Reply.ok(new ArrayList<>()));
        s.post("/Payment/unifiedOrder", MoocApi::unifiedOrder);
        s.post("/Transaction/reward", MoocApi::reward);
        s.post("/Transaction/sendRedHeart", MoocApi::sendRedHeart);
        s.post("/agora/getUids", MoocApi::uids);
        s.post("/agora/getToken", MoocApi::token);
        s.post("/KiloPdf/addFile", MoocApi::addFile);
        s.post("/course/transcoding", MoocApi::transcoding);
        s.post("/Other/generatePoster", MoocApi::poster);
        RoomSocket.start(s);
    }

    private static final String TIME = "yyyy-MM-dd HH:mm";

    static String status(Course c) {
        long now = System.currentTimeMillis();
        return now < c.start ? "1" : now < c.start + c.course_duration * 60000L ? "2" : "3";
    }

    private static Reply release(Req req) {
        Account a = req.account();
        if (a == null) {
            return Reply.fail("请先登录");
        }
        Course c = new Course();
        c.course_model = req.intParam("course_model", 10);
        if (c.course_model == 10 && a.is_auth != 1) {
            return Reply.fail("请先完成教师认证");
        }
        c.name = str(req.param("name"));
        c.course_duration = req.intParam("course_duration", 0);
        c.access_right = req.intParam("access_right", 0);
        c.course_price = req.intParam("course_price", 0);
        c.password = str(req.param("password"));
        if (c.name.isEmpty()) {
            return Reply.fail("请输入课程名称");
        }
        if (c.course_duration <= 0) {
            return Reply.fail("请输入课程时长");
        }
        if (c.access_right == 1 && c.password.isEmpty()) {
            return Reply.fail("请输入密码");
        }
        // a micro-lecture bill may be free ("如果课程免费请填写“0”元")
        if (c.access_right == 2 && c.course_price <= 0 && c.course_model != 11) {
            return Reply.fail("请输入金额");
        }
        c.create_time = System.currentTimeMillis();
        c.start = c.create_time;
        if (req.intParam("course_state", 1) == 2) {
            try {
                c.start = new SimpleDateFormat(TIME, Locale.CHINA).parse(str(req.param("live_time"))).getTime();
            } catch (ParseException e) {
                return Reply.fail("请选择预约时间");
            }
        }
        c.customer_id = a.id;
        c.course_type = req.intParam("course_type", 0);
        c.cover_url = str(req.param("cover_url"));
        c.province_id = req.intParam("province_id", 0);
        c.city_id = req.intParam("city_id", 0);
        c.area_id = req.intParam("area_id", 0);
        c.grade_id = req.intParam("grade_id", 0);
        c.subject_id = req.intParam("subject_id", 0);
        c.textbook_version_id = req.intParam("textbook_version_id", 0);
        c.to_customer_id = req.intParam("to_customer_id", 0);
        for (String point : str(req.param("knowledge_point")).split(",")) {
            if (!point.trim().isEmpty()) {
                c.knowledge_point.add(point.trim());
            }
        }
        for (String id : str(req.param("white_list")).split(",")) {
            Account member = account(id);
            if (member != null) {
                c.whiteList.add(member.id);
            }
        }
        c.id = ApiServer.store().nextId();
        tables().courses.put(c.id, c);
        OfficialAccountApi.released(c);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("live_course_id", c.id);
        return Reply.ok(data, "发布成功");
    }

    private static Reply list(Req req) {
        // type 1 live now, 2 booked, 3 recorded (ended)
        String wanted = new String[]{"", "2", "1", "3"}[Math.max(1, Math.min(3, req.intParam("type", 1)))];
        int page = Math.max(1, req.intParam("page", 1));
        int size = Math.max(1, req.intParam("page_size", 10));
        List<Course> found = new ArrayList<>();
        for (Course c : tables().courses.values()) {
            if (c.course_model == 10 && status(c).equals(wanted)
                    && match(req, "textbook_version_id", c.textbook_version_id) && match(req, "subject_id", c.subject_id)
                    && match(req, "grade_id", c.grade_id) && match(req, "province_id", c.province_id)
                    && match(req, "city_id", c.city_id) && match(req, "area_id", c.area_id)
                    && match(req, "course_type", c.course_type)) {
                found.add(0, c);
            }
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            data.add(course(found.get(i)));
        }
        return Reply.ok(data);
    }

    private static boolean match(Req req, String name, int value) {
        int wanted = req.intParam(name, 0);
        return wanted == 0 || wanted == value;
    }

    private static Reply detail(Req req) {
        Course c = tables().courses.get(req.intParam("live_course_id", 0));
        if (c == null) {
            return Reply.fail("课程不存在");
        }
        Account a = req.account();
        Map<String, Object> data = course(c);
        data.put("role", a != null && c.bought.contains(a.id) ? 1 : 0);
        data.put("status", status(c));
        // with seconds: the paid micro-lecture card parses it with TimeUtils.DEFAULT_DATE_FORMAT
        data.put("start_time", new SimpleDateFormat(TIME + ":ss", Locale.CHINA).format(c.start));
        data.put("customer_id", String.valueOf(c.customer_id));
        data.put("red_heart_num", c.red_heart_num);
        data.put("gold_coin_num", c.gold_coin_num);
        data.put("courseware", c.courseware);
        return Reply.ok(data);
    }

    static Map<String, Object> course(Course c) {
        Account teacher = ApiServer.store().account(c.customer_id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(c.id));
        m.put("cover_url", ApiServer.store().fileUrl(c.cover_url));
        m.put("name", c.name);
        m.put("course_type", c.course_type);
        m.put("grade_id", String.valueOf(c.grade_id));
        m.put("grade_text", Store.configName("grades", c.grade_id));
        m.put("subject_id", String.valueOf(c.subject_id));
        m.put("subject_text", Store.configName("subjects", c.subject_id));
        m.put("textbook_version_id", String.valueOf(c.textbook_version_id));
        m.put("textbook_version_text", Store.configName("textbook_versions", c.textbook_version_id));
        m.put("access_right", String.valueOf(c.access_right));
        m.put("course_price", c.course_price);
        m.put("course_duration", c.course_duration);
        m.put("live_time", new SimpleDateFormat(TIME, Locale.CHINA).format(c.start));
        m.put("avatar_url", teacher == null ? "" : ApiServer.store().fileUrl(teacher.avatar_url));
        m.put("customer_name", teacher == null ? "" : teacher.customer_name);
        List<Map<String, String>> points = new ArrayList<>();
        for (int i = 0; i < c.knowledge_point.size(); i++) {
            Map<String, String> point = new LinkedHashMap<>();
            point.put("id", String.valueOf(i + 1));
            point.put("name", c.knowledge_point.get(i));
            points.add(point);
        }
        m.put("knowledge_point", points);
        return m;
    }

    private static Reply whiteList(Req req) {
        Course c = tables().courses.get(req.intParam("live_course_id", 0));
        if (c == null) {
            return Reply.fail("课程不存在");
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (int id : c.whiteList) {
            Account member = ApiServer.store().account(id);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("customer_id", String.valueOf(id));
            m.put("customer_name", member == null ? "" : member.customer_name);
            data.add(m);
        }
        return Reply.ok(data);
    }

    private static Reply addWhiteList(Req req) {
        Account a = req.account();
        Course c = tables().courses.get(req.intParam("live_course_id", 0));
        if (c == null) {
            return Reply.fail("课程不存在");
        }
        if (a == null || a.id != c.customer_id) {
            return Reply.fail("只有主讲老师可以设置白名单");
        }
        for (String id : str(req.param("customer_id")).split(",")) {
            Account member = account(id);
            if (member != null) {
                c.whiteList.add(member.id);
            }
        }
        return Reply.ok(null, "添加成功");
    }

    private static Reply accessRight(Req req) {
        if (req.intParam("type", 0) != 10 && req.intParam("type", 0) != 13) {
            return null;
        }
        Account a = req.account();
        Course c = tables().courses.get(req.intParam("business_id", 0));
        if (a == null) {
            return Reply.fail("请先登录");
        }
        if (c == null) {
            return Reply.fail("课程不存在");
        }
        if (c.access_right != 1 || !c.password.equals(str(req.param("password")))) {
            return Reply.fail("密码错误");
        }
        c.passwordOk.add(a.id);
        return Reply.ok(null, "验证成功");
    }

    /**
     * A course order (order_type 10) or a micro-lecture bill (11), paid from the balance. The price is
     * the course's own (nothing for free courses, the host, white-listed users and a checked password);
     * code 4 paid now, 2 bought before, 0 refused (balance too low, password not checked).
     */
    private static Reply unifiedOrder(Req req) {
        int orderType = req.intParam("order_type", 0);
        if (orderType != 10 && orderType != 11 && orderType != 13) {
            return null;
        }
        Account a = req.account();
        Course c = tables().courses.get(req.intParam("business_id", 0));
        if (a == null) {
            return Reply.fail("请先登录");
        }
        if (c == null) {
            return Reply.fail("课程不存在");
        }
        if (c.bought.contains(a.id)) {
            return Reply.code(2, "已购买", null);
        }
        double price = 0;
        if (a.id != c.customer_id && !c.whiteList.contains(a.id)) {
            if (c.access_right == 1 && !c.passwordOk.contains(a.id)) {
                return Reply.fail("请先输入正确的密码");
            }
            if (c.access_right == 2) {
                price = c.course_price;
            }
        }
        if (a.balance < price) {
            return Reply.fail("余额不足，请先充值");
        }
        pay(a, c, price, c.name);
        c.bought.add(a.id);
        return Reply.code(4, "支付成功", null);
    }

    /** An ended course (its recording, business type 13 handed on by ProfileApi), or null. */
    private static Course recording(int id) {
        Course c = tables().courses.get(id);
        return c != null && status(c).equals("3") ? c : null;
    }

    private static Reply recordingDetail(Req req) {
        Course c = recording(req.intParam("id", 0));
        if (c == null) {
            return Reply.fail("内容不存在");
        }
        Map<String, Object> data = course(c);
        data.put("official_account_id", "");
        data.put("role", c.access_right);
        return Reply.ok(data);
    }

    /** The recording's page; a password or paid one asks the app through the bridge until it is opened to the reader. */
    private static Reply recordingPage(Req req) {
        String path = req.path();
        Course c = recording(Integer.parseInt("0" + path.substring(path.lastIndexOf('/') + 1).replaceAll("\\D", "")));
        if (c == null) {
            return Reply.html(ProfileApi.html("内容不存在", "<p>内容不存在或已删除</p>"));
        }
        Account a = req.account();
        Account teacher = ApiServer.store().account(c.customer_id);
        StringBuilder body = new StringBuilder("<h1>").append(ProfileApi.escape(c.name)).append("</h1><p>")
                .append(ProfileApi.escape(teacher == null ? "" : teacher.customer_name)).append(" · ").append(c.course_duration).append("分钟</p>");
        boolean open = c.access_right == 0 || (a != null && (a.id == c.customer_id || c.bought.contains(a.id)
                || c.whiteList.contains(a.id) || (c.access_right == 1 && c.passwordOk.contains(a.id))));
        if (open) {
            body.append("<div id=\"content\">").append(ProfileApi.escape(String.join("、", c.knowledge_point))).append("</div>");
        } else {
            body.append(ProfileApi.locked(c.access_right == 1, c.course_price, c.id));
        }
        return Reply.html(ProfileApi.html(c.name, body.toString()));
    }

    /** Moves the amount from the payer to the course's teacher, as a spend and an income in their bills. */
    private static void pay(Account from, Course c, double amount, String title) {
        if (amount <= 0) {
            return;
        }
        Store store = ApiServer.store();
        MoneyApi.addTransaction(store, from, 2, amount, title);
        Account teacher = store.account(c.customer_id);
        if (teacher != null) {
            MoneyApi.addTransaction(store, teacher, 3, amount, title);
        }
    }

    private static Reply reward(Req req) {
        if (!gift(req)) {
            return null;
        }
        Account a = req.account();
        Course c = tables().courses.get(req.intParam("business_id", 0));
        int amount = req.intParam("order_amount", 0);
        if (a == null) {
            return Reply.fail("请先登录");
        }
        if (c == null) {
            return Reply.fail("课程不存在");
        }
        if (amount <= 0) {
            return Reply.fail("金额不正确");
        }
        if (a.balance < amount) {
            return Reply.fail("余额不足，请先充值");
        }
        pay(a, c, amount, "打赏：" + c.name);
        c.gold_coin_num += amount;
        return Reply.code(4, "打赏成功", null);
    }

    private static Reply sendRedHeart(Req req) {
        if (!gift(req)) {
            return null;
        }
        Account a = req.account();
        Course c = tables().courses.get(req.intParam("business_id", 0));
        if (a == null) {
            return Reply.fail("请先登录");
        }
        if (c == null) {
            return Reply.fail("课程不存在");
        }
        c.red_heart_num++;
        Account teacher = ApiServer.store().account(c.customer_id);
        if (teacher != null) {
            teacher.red_heart_num++;
        }
        return Reply.ok(null, "送心成功");
    }

    /** Coins and hearts for a mooc course (type 81) or a micro-lecture (80). */
    private static boolean gift(Req req) {
        int type = req.intParam("type", 0);
        return type == 80 || type == 81;
    }

    /** Each user gets two Agora uids: the front ("positive") and the side camera. */
    private static Reply uids(Req req) {
        int user = req.intParam("user_id", 0);
        if (user <= 0) {
            return Reply.fail("用户不存在");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("positive", user * 10 + 1);
        data.put("side", user * 10 + 2);
        return Reply.ok(data);
    }

    private static Reply token(Req req) {
        String channel = str(req.param("channel"));
        if (channel.isEmpty()) {
            return Reply.fail("频道不能为空");
        }
        List<String> tokens = new ArrayList<>();
        for (int i = 0; req.has("uids[" + i + "]"); i++) {
            int uid = req.intParam("uids[" + i + "]", 0);
            String token = "agora-" + channel + "-" + uid + "-" + ApiServer.store().nextId();
            tables().tokens.put(uid, token);
            tokens.add(token);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("tokens", tokens);
        return Reply.ok(data);
    }

    /** The PDF conversion service: turns each page into an image and tells notify_url (the transcoding path) at once. */
    private static Reply addFile(Req req) throws Exception {
        Req.FilePart part = req.file("file");
        if (part == null || !new String(part.bytes, 0, Math.min(5, part.bytes.length), StandardCharsets.ISO_8859_1).equals("%PDF-")) {
            return Reply.fail("请上传PDF文件");
        }
        String userData = str(req.param("user_data"));
        com.google.gson.JsonObject data = com.google.gson.JsonParser.parseString(userData.isEmpty() ? "{}" : userData).getAsJsonObject();
        Course c = tables().courses.get(data.has("course_id") ? data.get("course_id").getAsInt() : 0);
        if (c == null) {
            return Reply.fail("课程不存在");
        }
        List<String> pages = new ArrayList<>();
        try (PDDocument pdf = Loader.loadPDF(part.bytes)) {
            PDFRenderer renderer = new PDFRenderer(pdf);
            for (int i = 0; i < pdf.getNumberOfPages(); i++) {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(renderer.renderImageWithDPI(i, 72), "png", png);
                pages.add(ApiServer.store().saveFile(part.fileName + "_" + (i + 1) + ".png", png.toByteArray()).url);
            }
        } catch (java.io.IOException e) {
            return Reply.fail("请上传PDF文件");
        }
        if (str(req.param("notify_url")).toLowerCase(Locale.ROOT).endsWith("/course/transcoding")) {
            c.courseware.addAll(pages);
        }
        return Reply.ok(null, "上传成功，正在转码");
    }

    private static Reply transcoding(Req req) {
        Course c = tables().courses.get(req.intParam("course_id", 0));
        if (c == null) {
            return Reply.fail("课程不存在");
        }
        c.courseware.add(str(req.param("file_url")));
        return Reply.ok(null);
    }

    /** A course poster (type 4): a QR code of the course web page. */
    private static Reply poster(Req req) throws Exception {
        int id = req.intParam("id", 0);
        if (req.intParam("type", 0) != 4) {
            return null;
        }
        if (!tables().courses.containsKey(id)) {
            return Reply.fail("课程不存在");
        }
        BitMatrix matrix = new QRCodeWriter().encode("https://mp.mooc-site.example/OfficialAccount/course/id/" + id, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        Store.Upload upload = ApiServer.store().saveFile("poster_" + id + ".png", out.toByteArray());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("url", upload.url);
        return Reply.ok(data);
    }

    private static Account account(String id) {
        String s = id.trim();
        if (s.isEmpty()) {
            return null;
        }
        Account byName = ApiServer.store().accountByUserName(s);
        if (byName != null) {
            return byName;
        }
        try {
            return ApiServer.store().account(Integer.parseInt(s));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String str(String s) {
        return s == null ? "" : s.trim();
    }
}
