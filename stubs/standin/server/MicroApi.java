// Server stand-in (for the app's backend, which can't be had): the paths of one area.
// Micro-lectures: the bills themselves (course_model 11) live in MoocApi's course table, which also
// releases them, pays them (order_type 11), takes their coins and hearts (type 80) and hands out the
// Agora uids and tokens. Here: the summary after a lecture (for the teacher and for the student who
// paid) and the list of one's micro-lectures. A lecture ends when its summary is first asked for; its
// time counts from the bill's release, at most the bill's duration.
package standin.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class MicroApi {

    private MicroApi() {
    }

    /** This area's own tables: when each micro-lecture ended (ms). */
    static final class Tables {
        final Map<Integer, Long> ended = new LinkedHashMap<>();
    }

    // Area: micro-lectures.
    static void register(ApiServer s) {
        s.post("/Course/getLiveCourseStatisticsForTeacher", req -> statistics(req, true));
        s.post("/Course/getLiveCourseStatisticsForStudent", req -> statistics(req, false));
        s.post("/Course/getMicroCourse", MicroApi::list);
    }

    private static synchronized Reply statistics(Req req, boolean teacher) {
        Account a = req.account();
        if (a == null) {
            return Reply.fail("请先登录");
        }
        MoocApi.Course c = MoocApi.tables().courses.get(req.intParam("live_course_id", 0));
        if (c == null || c.course_model != 11) {
            return Reply.fail("课程不存在");
        }
        if (teacher ? a.id != c.customer_id : !c.bought.contains(a.id)) {
            return Reply.fail("无权查看该课程");
        }
        Account other = teacher ? payer(c) : ApiServer.store().account(c.customer_id);
        if (other == null) {
            other = a;
        }
        int price = payer(c) == null ? 0 : c.course_price;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("avatar_url", ApiServer.store().fileUrl(other.avatar_url));
        data.put("customer_name", other.customer_name);
        data.put("end_time", usedMinutes(c));
        data.put("total", String.valueOf(teacher ? price : price + c.gold_coin_num));
        data.put("gold_coin_num", c.gold_coin_num);
        data.put("red_heart_num", String.valueOf(c.red_heart_num));
        return Reply.ok(data);
    }

    /** Paid micro-lectures the caller gave or took, newest first. */
    private static synchronized Reply list(Req req) {
        Account a = req.account();
        if (a == null) {
            return Reply.fail("请先登录");
        }
        int page = Math.max(1, req.intParam("page", 1));
        int size = Math.max(1, req.intParam("page_size", 10));
        List<MoocApi.Course> found = new ArrayList<>();
        for (MoocApi.Course c : MoocApi.tables().courses.values()) {
            Account payer = payer(c);
            if (c.course_model == 11 && payer != null && (a.id == c.customer_id || a.id == payer.id)) {
                found.add(0, c);
            }
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            MoocApi.Course c = found.get(i);
            Account from = ApiServer.store().account(c.customer_id);
            Account to = payer(c);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", String.valueOf(c.id));
            m.put("from_customer_id", String.valueOf(c.customer_id));
            m.put("from_customer_name", from == null ? "" : from.customer_name);
            m.put("from_avatar_url", from == null ? "" : ApiServer.store().fileUrl(from.avatar_url));
            m.put("to_customer_id", to.id);
            m.put("to_customer_name", to.customer_name);
            m.put("to_avatar_url", ApiServer.store().fileUrl(to.avatar_url));
            m.put("access_right", String.valueOf(c.access_right));
            m.put("gold_coin_num", c.gold_coin_num);
            m.put("red_heart_num", String.valueOf(c.red_heart_num));
            m.put("start_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(c.start));
            m.put("used_time", tables().ended.containsKey(c.id) ? usedMinutes(c) : 0);
            data.add(m);
        }
        return Reply.ok(data);
    }

    /** The student who paid the bill (the teacher can't buy their own). */
    private static Account payer(MoocApi.Course c) {
        for (int id : c.bought) {
            if (id != c.customer_id) {
                return ApiServer.store().account(id);
            }
        }
        return null;
    }

    private static int usedMinutes(MoocApi.Course c) {
        Long end = tables().ended.get(c.id);
        if (end == null) {
            end = System.currentTimeMillis();
            tables().ended.put(c.id, end);
        }
        long minutes = (end - c.start + 59999) / 60000;
        return (int) Math.max(0, Math.min(c.course_duration, minutes));
    }

    private static Tables tables() {
        return ApiServer.store().area(Tables.class);
    }
}
