// Server stand-in (for the app's backend, which can't be had): the paths of one area.
// Search: the keyword is looked for (any case) in what earlier requests stored: accounts (parents, students,
// teachers by role), official accounts that passed review and their published articles, video courses and
// series courses (ProfileApi's tables), and live courses (MoocApi's table). "type" is the index in the app's
// category list (0 all, 1 parent, 2 student, 3 teacher, 4 official account, 5 live course, 6 video course,
// 7 series course, 8 article). A filter that is sent (course_type, grade, subject, textbook version, region)
// keeps only the records that have that value; records without such a field drop out. Each category is
// paged on its own: page from 1 (0 counts as 1), page_count rows.
package standin.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class SearchApi {

    private SearchApi() {
    }

    private static final String[] KEYS = {"", "parent", "student", "teacher", "official_account", "live_course",
            "course", "series_course", "article"};

    // Area: search across users, accounts and courses.
    static void register(ApiServer s) {
        s.post("/customer/search", SearchApi::search);
    }

    private static Reply search(Req req) {
        if (req.account() == null) {
            return Reply.fail("请先登录");
        }
        String keyword = str(req.param("keyword")).toLowerCase(Locale.ROOT);
        if (keyword.isEmpty()) {
            return Reply.fail("搜索内容不能为空");
        }
        int type = req.intParam("type", 0);
        Map<String, List<Map<String, Object>>> found = new LinkedHashMap<>();
        for (int i = 1; i < KEYS.length; i++) {
            found.put(KEYS[i], new ArrayList<>());
        }
        synchronized (ApiServer.store()) {
            for (Account a : ApiServer.store().accounts.values()) {
                if (a.role_id >= 1 && a.role_id <= 3 && (has(a.user_name, keyword) || has(a.customer_name, keyword))
                        && filters(req, 0, a.grade_id, a.subject_id, 0, a.province_id, a.city_id, a.area_id)) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", String.valueOf(a.id));
                    m.put("avatar_url", ApiServer.store().fileUrl(a.avatar_url));
                    m.put("customer_name", a.customer_name);
                    m.put("user_name", a.user_name);
                    found.get(KEYS[a.role_id]).add(m);
                }
            }
            for (MoocApi.Course c : MoocApi.tables().courses.values()) {
                if (c.course_model == 10 && has(c.name, keyword) && filters(req, c.course_type, c.grade_id,
                        String.valueOf(c.subject_id), c.textbook_version_id, c.province_id, c.city_id, c.area_id)) {
                    Map<String, Object> m = MoocApi.course(c);
                    m.put("start_class_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(c.start));
                    found.get("live_course").add(0, m);
                }
            }
            boolean unfiltered = filters(req, 0, 0, "", 0, 0, 0, 0);
            for (ProfileApi.OfficialAccount oa : ProfileApi.tables().accounts) {
                if (oa.is_check == 1 && unfiltered && has(oa.name, keyword)) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", String.valueOf(oa.id));
                    OfficialAccountApi.Profile profile = OfficialAccountApi.tables().profiles.get(oa.id);
                    m.put("head_portrait_url", profile == null ? "" : ApiServer.store().fileUrl(profile.head_portrait_url));
                    m.put("name", oa.name);
                    m.put("description", profile == null ? "" : profile.description);
                    found.get("official_account").add(m);
                }
            }
            for (ProfileApi.Item item : ProfileApi.tables().items.values()) {
                ProfileApi.OfficialAccount oa = owner(item);
                if (oa != null && unfiltered && has(item.name, keyword)) {
                    found.get(KEYS[item.source == 12 ? 8 : item.source == 13 ? 6 : 7]).add(0, item(item, oa));
                }
            }
        }
        int page = Math.max(1, req.intParam("page", 1));
        int size = Math.max(1, req.intParam("page_count", 30));
        Map<String, Object> data = new LinkedHashMap<>();
        for (int i = 1; i < KEYS.length; i++) {
            List<Map<String, Object>> all = type == 0 || type == i ? found.get(KEYS[i]) : Collections.emptyList();
            data.put(KEYS[i], all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size)));
        }
        return Reply.ok(data);
    }

    /** An article (12), video course (13) or series course (14) of an official account. */
    private static Map<String, Object> item(ProfileApi.Item item, ProfileApi.OfficialAccount oa) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(item.id));
        m.put("name", item.name);
        m.put("access_right", String.valueOf(item.role));
        m.put(item.source == 13 ? "course_price" : "article_price", item.course_price);
        m.put("cover_url", ApiServer.store().fileUrl(item.cover_url));
        OfficialAccountApi.Profile profile = OfficialAccountApi.tables().profiles.get(oa.id);
        m.put("avatar_url", profile == null ? "" : ApiServer.store().fileUrl(profile.head_portrait_url));
        m.put("customer_name", oa.name);
        m.put("official_account_avatar", profile == null ? "" : ApiServer.store().fileUrl(profile.head_portrait_url));
        m.put("official_account_name", oa.name);
        m.put("description", item.content);
        OfficialAccountApi.Published published = OfficialAccountApi.tables().published.get(item.id);
        m.put("total_course", published == null ? 0 : published.total_course);
        m.put("grade_text", "");
        m.put("subject_text", "");
        m.put("textbook_version_text", "");
        m.put("knowledge_point", Collections.emptyList());
        return m;
    }

    /** The official account that published the item, if it passed review. */
    private static ProfileApi.OfficialAccount owner(ProfileApi.Item item) {
        for (ProfileApi.OfficialAccount oa : ProfileApi.tables().accounts) {
            if (oa.id == item.official_account_id && oa.is_check == 1) {
                return oa;
            }
        }
        return null;
    }

    /** True when every filter sent matches the record's value (subjects: one of its comma-joined ids). */
    private static boolean filters(Req req, int courseType, int gradeId, String subjectIds, int textbookVersionId,
                                   int provinceId, int cityId, int areaId) {
        int subject = req.intParam("subject_id", 0);
        return match(req, "course_type", courseType) && match(req, "grade_id", gradeId)
                && (subject == 0 || Arrays.asList(subjectIds.split(",")).contains(String.valueOf(subject)))
                && match(req, "textbook_version_id", textbookVersionId) && match(req, "province_id", provinceId)
                && match(req, "city_id", cityId) && match(req, "area_id", areaId);
    }

    private static boolean match(Req req, String name, int value) {
        int wanted = req.intParam(name, 0);
        return wanted == 0 || wanted == value;
    }

    private static boolean has(String text, String keyword) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(keyword);
    }

    private static String str(String s) {
        return s == null ? "" : s.trim();
    }
}
