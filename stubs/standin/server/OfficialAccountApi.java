// Server stand-in (for the app's backend, which can't be had): the paths of one area.
// Official accounts: the application (a new one waits "in review", is_check 0: nothing in the app reviews
// it, the platform does that outside the app), the accounts a user follows (follow, unfollow, pin), an
// account's page with its counts, its lists and its share poster. The accounts (review state, name) are
// ProfileApi.tables().accounts, their articles (12), video courses (13) and series courses (14) are
// ProfileApi's items, published outside the app through publish(); its live courses are the MOOC courses
// its owner releases. Each new item is pushed to the followers as SqliteUtil stores it (events
// official_account_article | _course | _series_course | _mooc).
package standin.server;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

public final class OfficialAccountApi {

    private OfficialAccountApi() {
    }

    /** What the application adds to ProfileApi's account: avatar (oss key) and description. */
    static final class Profile {
        String head_portrait_url = "";
        String description = "";
    }

    static final class Follow {
        int official_account_id;
        int customer_id;
        boolean top;
    }

    /** A published item's time (ms) and, for a series, its number of lessons. */
    static final class Published {
        long time;
        int total_course;
    }

    static final class Tables {
        final Map<Integer, Profile> profiles = new LinkedHashMap<>();
        final List<Follow> follows = new ArrayList<>();
        final Map<Integer, Published> published = new LinkedHashMap<>();
    }

    static Tables tables() {
        return ApiServer.store().area(Tables.class);
    }

    private static final String TIME = "yyyy-MM-dd HH:mm";

    // Area: official accounts: apply, follow, articles, courses.
    static void register(ApiServer s) {
        s.post("/OfficialAccount/apply", OfficialAccountApi::apply);
        s.post("/OfficialAccount/getMyFocusOn", OfficialAccountApi::myFocusOn);
        s.post("/OfficialAccount/top", OfficialAccountApi::top);
        s.post("/OfficialAccount/getOfficialAccountInfo", OfficialAccountApi::info);
        s.post("/OfficialAccount/focusOn", OfficialAccountApi::focusOn);
        s.post("/OfficialAccount/unFocusOn", OfficialAccountApi::unFocusOn);
        s.post("/OfficialAccount/articleList", req -> items(req, 12));
        s.post("/OfficialAccount/courseList", req -> items(req, 13));
        s.post("/OfficialAccount/seriesCourseList", req -> items(req, 14));
        s.post("/OfficialAccount/liveCourseList", OfficialAccountApi::liveCourses);
        s.post("/Other/generatePoster", OfficialAccountApi::poster);
    }

    /** A new application, or a rejected one sent again; one account per user. */
    private static synchronized Reply apply(Req req) {
        Account a = req.account();
        if (a == null) {
            return Reply.fail("请先登录");
        }
        String name = str(req.param("name"));
        String avatar = str(req.param("head_portrait_url"));
        String description = str(req.param("description"));
        if (ApiServer.store().upload(avatar) == null) {
            return Reply.fail("请上传公众号头像");
        }
        if (name.isEmpty()) {
            return Reply.fail("请输入公众号名称");
        }
        if (description.isEmpty()) {
            return Reply.fail("请输入公众号简介");
        }
        ProfileApi.OfficialAccount mine = byCustomer(a.id);
        if (mine != null && mine.is_check != 2) {
            return Reply.fail(mine.is_check == 0 ? "您的申请正在审核中" : "您已拥有公众号");
        }
        for (ProfileApi.OfficialAccount oa : ProfileApi.tables().accounts) {
            if (oa != mine && oa.name.equals(name)) {
                return Reply.fail("该公众号名称已被使用");
            }
        }
        if (mine == null) {
            mine = new ProfileApi.OfficialAccount();
            mine.id = ApiServer.store().nextId();
            mine.customer_id = a.id;
            ProfileApi.tables().accounts.add(mine);
        }
        mine.name = name;
        mine.is_check = 0;
        mine.reject_reason = "";
        Profile profile = new Profile();
        profile.head_portrait_url = avatar;
        profile.description = description;
        tables().profiles.put(mine.id, profile);
        return Reply.ok(null, "提交成功，请等待审核");
    }

    /** The accounts the user follows, pinned ones first, then the latest followed first. */
    private static synchronized Reply myFocusOn(Req req) {
        Account a = req.account();
        if (a == null) {
            return Reply.fail("请先登录");
        }
        List<Map<String, Object>> pinned = new ArrayList<>();
        List<Map<String, Object>> others = new ArrayList<>();
        for (Follow f : tables().follows) {
            ProfileApi.OfficialAccount oa = byId(f.official_account_id);
            if (f.customer_id != a.id || oa == null) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("official_account_id", String.valueOf(oa.id));
            m.put("name", oa.name);
            m.put("head_portrait_url", ApiServer.store().fileUrl(profile(oa).head_portrait_url));
            m.put("is_top", f.top ? "1" : "0");
            (f.top ? pinned : others).add(0, m);
        }
        pinned.addAll(others);
        return Reply.ok(pinned);
    }

    private static synchronized Reply top(Req req) {
        Account a = req.account();
        if (a == null) {
            return Reply.fail("请先登录");
        }
        Follow f = follow(req.intParam("official_account_id", 0), a.id);
        if (f == null) {
            return Reply.fail("您未关注该公众号");
        }
        f.top = req.intParam("is_top", 0) == 1;
        return Reply.ok(null, f.top ? "置顶成功" : "已取消置顶");
    }

    private static synchronized Reply info(Req req) {
        Account a = req.account();
        ProfileApi.OfficialAccount oa = byId(req.intParam("official_account_id", 0));
        if (oa == null || oa.is_check != 1) {
            return Reply.fail("公众号不存在");
        }
        int fans = 0;
        for (Follow f : tables().follows) {
            fans += f.official_account_id == oa.id ? 1 : 0;
        }
        int[] counts = new int[15];
        int hearts = 0;
        int gold = 0;
        for (ProfileApi.Item item : ProfileApi.tables().items.values()) {
            if (item.official_account_id == oa.id) {
                counts[item.source]++;
                hearts += item.hearts.size();
                gold += item.gold_coin_num;
            }
        }
        List<MoocApi.Course> courses = liveCourses(oa);
        for (MoocApi.Course c : courses) {
            hearts += c.red_heart_num;
            gold += c.gold_coin_num;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("name", oa.name);
        data.put("head_portrait_url", ApiServer.store().fileUrl(profile(oa).head_portrait_url));
        data.put("description", profile(oa).description);
        data.put("fans_count", String.valueOf(fans));
        data.put("red_heart_num", hearts);
        data.put("gold_coin_num", gold);
        data.put("article_count", String.valueOf(counts[12]));
        data.put("video_course_count", String.valueOf(counts[13]));
        data.put("series_course_count", String.valueOf(counts[14]));
        data.put("live_course_count", String.valueOf(courses.size()));
        data.put("focus_on", a != null && follow(oa.id, a.id) != null ? 1 : 0);
        data.put("is_me", a != null && a.id == oa.customer_id ? 1 : 0);
        return Reply.ok(data);
    }

    private static synchronized Reply focusOn(Req req) {
        Account a = req.account();
        if (a == null) {
            return Reply.fail("请先登录");
        }
        ProfileApi.OfficialAccount oa = byId(req.intParam("official_account_id", 0));
        if (oa == null || oa.is_check != 1) {
            return Reply.fail("公众号不存在");
        }
        if (oa.customer_id == a.id) {
            return Reply.fail("不能关注自己的公众号");
        }
        if (follow(oa.id, a.id) != null) {
            return Reply.fail("您已关注该公众号");
        }
        Follow f = new Follow();
        f.official_account_id = oa.id;
        f.customer_id = a.id;
        tables().follows.add(f);
        return Reply.ok(null, "关注成功");
    }

    private static synchronized Reply unFocusOn(Req req) {
        Account a = req.account();
        if (a == null) {
            return Reply.fail("请先登录");
        }
        Follow f = follow(req.intParam("official_account_id", 0), a.id);
        if (f == null) {
            return Reply.fail("您未关注该公众号");
        }
        tables().follows.remove(f);
        return Reply.ok(null, "已取消关注");
    }

    /** An account's published items of one kind, newest first, page by page (from 1). */
    private static synchronized Reply items(Req req, int source) {
        int id = req.intParam("official_account_id", 0);
        List<Map<String, Object>> all = new ArrayList<>();
        for (ProfileApi.Item item : ProfileApi.tables().items.values()) {
            if (item.official_account_id != id || item.source != source) {
                continue;
            }
            Published published = tables().published.get(item.id);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", String.valueOf(item.id));
            m.put("cover_url", ApiServer.store().fileUrl(item.cover_url));
            m.put("name", item.name);
            m.put("access_right", String.valueOf(item.role));
            m.put("article_price", item.course_price);
            m.put("knowledge_point", Collections.emptyList());
            if (source == 14) {
                m.put("total_course", published == null ? 0 : published.total_course);
                m.put("update_time", published == null ? "" : new SimpleDateFormat(TIME, Locale.CHINA).format(published.time));
            }
            all.add(0, m);
        }
        return Reply.ok(page(req, all));
    }

    private static synchronized Reply liveCourses(Req req) {
        ProfileApi.OfficialAccount oa = byId(req.intParam("official_account_id", 0));
        List<Map<String, Object>> all = new ArrayList<>();
        if (oa != null) {
            for (MoocApi.Course c : liveCourses(oa)) {
                Map<String, Object> m = course(c);
                m.put("id", String.valueOf(c.id));
                m.put("status_text", new String[]{"", "预告中", "直播中", "已结束"}[Integer.parseInt(MoocApi.status(c))]);
                m.put("live_time", new SimpleDateFormat(TIME, Locale.CHINA).format(c.start));
                all.add(0, m);
            }
        }
        return Reply.ok(page(req, all));
    }

    /** The account's share poster (type 1): a QR code the app's scanner opens the account with. */
    private static Reply poster(Req req) throws Exception {
        if (req.intParam("type", 0) != 1) {
            return null;
        }
        int id = req.intParam("id", 0);
        ProfileApi.OfficialAccount oa;
        synchronized (OfficialAccountApi.class) {
            oa = byId(id);
        }
        if (oa == null || oa.is_check != 1) {
            return Reply.fail("公众号不存在");
        }
        BitMatrix matrix = new QRCodeWriter().encode("guoxiang://publicAccount:" + id + ":" + System.currentTimeMillis() / 1000,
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
        data.put("url", ApiServer.store().saveFile("poster_1_" + id + ".png", out.toByteArray()).url);
        return Reply.ok(data);
    }

    /**
     * The platform publishes an item of an account (outside the app): it is kept among ProfileApi's items
     * and pushed to the account's followers. totalCourse: the lessons of a series course.
     */
    public static synchronized ProfileApi.Item publish(ProfileApi.Item item, int totalCourse) {
        item.id = ApiServer.store().nextId();
        ProfileApi.tables().items.put(item.id, item);
        Published published = new Published();
        published.time = System.currentTimeMillis();
        published.total_course = totalCourse;
        tables().published.put(item.id, published);
        ProfileApi.OfficialAccount oa = byId(item.official_account_id);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("course_id", String.valueOf(item.id));
        data.put("name", item.name);
        data.put("description", item.content);
        data.put("cover_url", ApiServer.store().fileUrl(item.cover_url));
        data.put("access_right", String.valueOf(item.role));
        data.put("course_price", String.valueOf(item.course_price));
        data.put("total_course", String.valueOf(totalCourse));
        data.put("knowledge_point", Collections.emptyList());
        Account owner = oa == null ? null : ApiServer.store().account(oa.customer_id);
        if (owner != null) {
            region(data, owner.province_id, owner.city_id, owner.area_id);
        }
        push(oa, item.source == 12 ? "official_account_article" : item.source == 13 ? "official_account_course"
                : "official_account_series_course", data);
        return item;
    }

    /** Called when a live course is released: the followers of its teacher's account hear of it. */
    static synchronized void released(MoocApi.Course c) {
        ProfileApi.OfficialAccount oa = byCustomer(c.customer_id);
        if (c.course_model != 10 || oa == null || oa.is_check != 1) {
            return;
        }
        Map<String, Object> data = course(c);
        data.put("course_id", String.valueOf(c.id));
        data.put("course_price", String.valueOf(c.course_price));
        region(data, c.province_id, c.city_id, c.area_id);
        data.put("course_state", c.start > c.create_time ? "2" : "1");
        data.put("live_time", new SimpleDateFormat(TIME, Locale.CHINA).format(c.start));
        data.put("course_duration", String.valueOf(c.course_duration));
        data.put("description", c.name); // the push's text, shown in the conversation list
        push(oa, "official_account_mooc", data);
    }

    private static void push(ProfileApi.OfficialAccount oa, String event, Map<String, Object> data) {
        if (oa == null) {
            return;
        }
        data.put("head_portrait_url", ApiServer.store().fileUrl(profile(oa).head_portrait_url));
        data.put("official_account_name", oa.name);
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("event", event);
        message.put("requestId", "oa" + ApiServer.store().nextId());
        message.put("push_time", System.currentTimeMillis() / 1000);
        message.put("data", data);
        for (Follow f : tables().follows) {
            if (f.official_account_id == oa.id) {
                Push.toAccount(ApiServer.store().account(f.customer_id), message);
            }
        }
    }

    private static void region(Map<String, Object> data, int provinceId, int cityId, int areaId) {
        data.put("province_text", Store.regionName(provinceId));
        data.put("city_text", Store.regionName(cityId));
        data.put("area_text", Store.regionName(areaId));
    }

    /** The fields a live course shows in a list or a push. */
    private static Map<String, Object> course(MoocApi.Course c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", c.name);
        m.put("cover_url", ApiServer.store().fileUrl(c.cover_url));
        m.put("grade_text", Store.configName("grades", c.grade_id));
        m.put("subject_text", Store.configName("subjects", c.subject_id));
        m.put("textbook_version_text", Store.configName("textbook_versions", c.textbook_version_id));
        m.put("access_right", String.valueOf(c.access_right));
        m.put("course_price", c.course_price);
        List<Map<String, String>> points = new ArrayList<>();
        for (String point : c.knowledge_point) {
            Map<String, String> p = new LinkedHashMap<>();
            p.put("name", point);
            points.add(p);
        }
        m.put("knowledge_point", points);
        return m;
    }

    private static List<MoocApi.Course> liveCourses(ProfileApi.OfficialAccount oa) {
        List<MoocApi.Course> list = new ArrayList<>();
        for (MoocApi.Course c : MoocApi.tables().courses.values()) {
            if (c.course_model == 10 && c.customer_id == oa.customer_id) {
                list.add(c);
            }
        }
        return list;
    }

    private static List<Map<String, Object>> page(Req req, List<Map<String, Object>> all) {
        int page = Math.max(1, req.intParam("page", 1));
        int size = Math.max(1, req.intParam("page_size", 10));
        return new ArrayList<>(all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size)));
    }

    private static ProfileApi.OfficialAccount byId(int id) {
        for (ProfileApi.OfficialAccount oa : ProfileApi.tables().accounts) {
            if (oa.id == id) {
                return oa;
            }
        }
        return null;
    }

    private static ProfileApi.OfficialAccount byCustomer(int customerId) {
        for (ProfileApi.OfficialAccount oa : ProfileApi.tables().accounts) {
            if (oa.customer_id == customerId) {
                return oa;
            }
        }
        return null;
    }

    private static Profile profile(ProfileApi.OfficialAccount oa) {
        Profile profile = tables().profiles.get(oa.id);
        return profile != null ? profile : new Profile();
    }

    private static Follow follow(int officialAccountId, int customerId) {
        for (Follow f : tables().follows) {
            if (f.official_account_id == officialAccountId && f.customer_id == customerId) {
                return f;
            }
        }
        return null;
    }

    private static String str(String s) {
        return s == null ? "" : s.trim();
    }
}
