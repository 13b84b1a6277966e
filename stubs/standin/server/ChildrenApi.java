// Server stand-in (for the app's backend, which can't be had): the paths of one area.
// Child accounts: a parent adds a child (a student account of its own, which can log in with its
// user_name and password), lists, reads, edits and unbinds its children. A child's studied courses are
// the courses of MoocApi's table it joined (bought): MOOC lessons still to come or live, micro-lectures,
// and recorded (ended) MOOC lessons; its spending comes from MoneyApi's bills. Also the teacher's own
// MOOC lessons ("累计辅导"). A child's finished tasks are served by TaskApi (uid = the child's id).
package standin.server;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class ChildrenApi {

    private ChildrenApi() {
    }

    /** This area's own table: the parent of each child account (child id → parent id). */
    static final class Tables {
        final Map<Integer, Integer> parents = new LinkedHashMap<>();
    }

    /** The account fields a parent may set on a child (by the same names as the request params). */
    private static final List<String> FIELDS = Arrays.asList("customer_name", "avatar_url", "video_background_url",
            "sex", "age", "birthday", "email", "dream", "province_id", "city_id", "area_id", "school_id", "grade_id",
            "subject_id", "speciality_id");

    // Area: child accounts.
    static void register(ApiServer s) {
        s.post("/Customer/childList", ChildrenApi::childList);
        s.post("/Customer/childAdd", ChildrenApi::childAdd);
        s.post("/Customer/childInfo", ChildrenApi::childInfo);
        s.post("/Customer/childEdit", ChildrenApi::childEdit);
        s.post("/Customer/childDel", ChildrenApi::childDel);
        s.post("/Customer/getChildStudyCourseList", ChildrenApi::childStudyCourseList);
        s.post("/Customer/getStudyCourseList", ChildrenApi::studyCourseList);
        s.post("/Course/getLiveCourseCount", ChildrenApi::liveCourseCount);
        s.post("/Course/getMoocCourse", ChildrenApi::moocCourse);
    }

    private static Tables tables() {
        return ApiServer.store().area(Tables.class);
    }

    /** The logged-in parent's child named by the param, null if it is not one of theirs. */
    private static Account child(Req req, String param) {
        Account me = req.account();
        int id = req.intParam(param, 0);
        Integer parent = tables().parents.get(id);
        return me != null && parent != null && parent == me.id ? ApiServer.store().account(id) : null;
    }

    private static synchronized Reply childList(Req req) {
        Account me = req.account();
        if (me == null) {
            return Reply.fail("请先登录");
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : tables().parents.entrySet()) {
            Account c = ApiServer.store().account(e.getKey());
            if (e.getValue() == me.id && c != null) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("child_id", String.valueOf(c.id));
                m.put("avatar_url", ApiServer.store().fileUrl(c.avatar_url));
                m.put("customer_name", c.customer_name);
                m.put("user_name", c.user_name);
                data.add(m);
            }
        }
        return Reply.ok(data);
    }

    private static synchronized Reply childAdd(Req req) throws ReflectiveOperationException {
        Account me = req.account();
        if (me == null) {
            return Reply.fail("请先登录");
        }
        String userName = str(req.param("user_name"));
        if (str(req.param("customer_name")).isEmpty()) {
            return Reply.fail("孩子姓名不能为空");
        }
        if (userName.isEmpty()) {
            return Reply.fail("孩子账号不能为空");
        }
        if (str(req.param("password")).isEmpty()) {
            return Reply.fail("密码不能为空");
        }
        if (ApiServer.store().accountByUserName(userName) != null) {
            return Reply.fail("账号已存在");
        }
        Account c = new Account();
        c.user_name = userName;
        c.role_id = 2;
        c.source = req.intParam("source", 2);
        set(c, req);
        ApiServer.store().addAccount(c);
        tables().parents.put(c.id, me.id);
        return Reply.ok(null, "添加成功");
    }

    private static synchronized Reply childInfo(Req req) {
        Account c = child(req, "child_id");
        if (c == null) {
            return Reply.fail("孩子不存在");
        }
        Calendar month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.set(Calendar.HOUR_OF_DAY, 0);
        month.set(Calendar.MINUTE, 0);
        month.set(Calendar.SECOND, 0);
        double total = 0;
        double thisMonth = 0;
        synchronized (ApiServer.store()) {
            for (MoneyApi.Transaction t : MoneyApi.tables().transactions) {
                if (t.customer_id == c.id && t.type == 2) {
                    total += t.amount;
                    thisMonth += t.create_time * 1000 >= month.getTimeInMillis() ? t.amount : 0;
                }
            }
        }
        Map<String, Object> data = c.info();
        data.remove("token");
        data.put("child_id", String.valueOf(c.id));
        data.put("total", String.format(Locale.ROOT, "%.2f", total));
        data.put("month", String.format(Locale.ROOT, "%.2f", thisMonth));
        return Reply.ok(data);
    }

    private static synchronized Reply childEdit(Req req) throws ReflectiveOperationException {
        Account c = child(req, "id");
        if (c == null) {
            return Reply.fail("孩子不存在");
        }
        if (req.has("customer_name") && str(req.param("customer_name")).isEmpty()) {
            return Reply.fail("孩子姓名不能为空");
        }
        if (req.has("password") && str(req.param("password")).isEmpty()) {
            return Reply.fail("密码不能为空");
        }
        set(c, req);
        return Reply.ok(null, "修改成功");
    }

    private static synchronized Reply childDel(Req req) {
        Account c = child(req, "child_id");
        if (c == null) {
            return Reply.fail("孩子不存在");
        }
        tables().parents.remove(c.id);
        return Reply.ok(null, "解绑成功");
    }

    /** The child's MOOC lessons, latest start first, at most count of them. */
    private static synchronized Reply childStudyCourseList(Req req) {
        Account c = child(req, "child_id");
        if (c == null) {
            return Reply.fail("孩子不存在");
        }
        List<MoocApi.Course> list = studied(c, 10, false);
        list.addAll(studied(c, 10, true));
        list.sort(Comparator.comparingLong((MoocApi.Course course) -> course.start).reversed());
        List<Map<String, Object>> data = new ArrayList<>();
        for (MoocApi.Course course : list.subList(0, Math.min(list.size(), req.intParam("count", list.size())))) {
            data.add(row(course, c, true));
        }
        return Reply.ok(data);
    }

    /** type 10 MOOC lessons to come or live, 11 micro-lectures, 13 recorded lessons; of the child, or of the caller. */
    private static synchronized Reply studyCourseList(Req req) {
        Account a = req.has("child_id") ? child(req, "child_id") : req.account();
        if (a == null) {
            return Reply.fail(req.account() == null ? "请先登录" : "孩子不存在");
        }
        int type = req.intParam("type", 10);
        List<MoocApi.Course> mooc = studied(a, 10, false);
        List<MoocApi.Course> micro = studied(a, 11, false);
        List<MoocApi.Course> recorded = studied(a, 10, true);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (MoocApi.Course c : page(type == 11 ? micro : type == 13 ? recorded : mooc, req)) {
            rows.add(row(c, a, type == 13));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("mooc_count", String.valueOf(mooc.size()));
        data.put("live_course_count", String.valueOf(micro.size()));
        data.put("course_count", String.valueOf(recorded.size()));
        data.put("list", rows);
        return Reply.ok(data);
    }

    /** The caller's own MOOC lessons (started, booked) and micro-lectures, counted. */
    private static synchronized Reply liveCourseCount(Req req) {
        Account me = req.account();
        if (me == null) {
            return Reply.fail("请先登录");
        }
        int micro = 0;
        for (MoocApi.Course c : MoocApi.tables().courses.values()) {
            Account payer = payer(c);
            micro += c.course_model == 11 && payer != null && (me.id == c.customer_id || me.id == payer.id) ? 1 : 0;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("mooc_count", String.valueOf(taught(me, false).size()));
        data.put("reserve_count", String.valueOf(taught(me, true).size()));
        data.put("micro_count", String.valueOf(micro));
        return Reply.ok(data);
    }

    /** course_state 1: the caller's MOOC lessons that have started; 2: those booked for later. */
    private static synchronized Reply moocCourse(Req req) {
        Account me = req.account();
        if (me == null) {
            return Reply.fail("请先登录");
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (MoocApi.Course c : page(taught(me, req.intParam("course_state", 1) == 2), req)) {
            data.add(MoocApi.course(c));
        }
        return Reply.ok(data);
    }

    /** The account's joined courses of a model (10 MOOC: ended ones or the others), newest first. */
    private static List<MoocApi.Course> studied(Account a, int model, boolean ended) {
        List<MoocApi.Course> list = new ArrayList<>();
        for (MoocApi.Course c : MoocApi.tables().courses.values()) {
            if (c.course_model == model && c.customer_id != a.id && c.bought.contains(a.id)
                    && (model != 10 || "3".equals(MoocApi.status(c)) == ended)) {
                list.add(0, c);
            }
        }
        return list;
    }

    /** The account's own MOOC lessons, booked (not started) or started, newest first. */
    private static List<MoocApi.Course> taught(Account a, boolean booked) {
        List<MoocApi.Course> list = new ArrayList<>();
        for (MoocApi.Course c : MoocApi.tables().courses.values()) {
            if (c.course_model == 10 && c.customer_id == a.id && "1".equals(MoocApi.status(c)) == booked) {
                list.add(0, c);
            }
        }
        return list;
    }

    /** A studied course as the lists show it; start_time in minutes since the start when minutes is set. */
    private static Map<String, Object> row(MoocApi.Course c, Account student, boolean minutes) {
        Map<String, Object> m = MoocApi.course(c);
        Long end = ApiServer.store().area(MicroApi.Tables.class).ended.get(c.id);
        m.put("start_time", minutes ? String.valueOf(Math.max(0, (System.currentTimeMillis() - c.start) / 60000))
                : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(c.start));
        m.put("to_avatar_url", ApiServer.store().fileUrl(student.avatar_url));
        m.put("to_customer_name", student.customer_name);
        m.put("used_time", String.valueOf(end == null ? 0 : Math.min(c.course_duration, Math.max(0, (end - c.start + 59999) / 60000))));
        m.put("order_amount", String.valueOf(c.access_right == 2 ? c.course_price : 0));
        m.put("gift_money", String.valueOf(c.gold_coin_num));
        m.put("red_heart_num", String.valueOf(c.red_heart_num));
        return m;
    }

    /** The student who paid a micro-lecture bill (not its teacher), null if none. */
    private static Account payer(MoocApi.Course c) {
        for (int id : c.bought) {
            if (id != c.customer_id) {
                return ApiServer.store().account(id);
            }
        }
        return null;
    }

    /** Sets the account fields the request names (password as pass_word, address kept with the extras). */
    private static void set(Account a, Req req) throws ReflectiveOperationException {
        for (String name : FIELDS) {
            if (req.has(name)) {
                Field f = Account.class.getField(name);
                if (f.getType() == int.class) {
                    f.setInt(a, req.intParam(name, f.getInt(a)));
                } else {
                    f.set(a, str(req.param(name)));
                }
            }
        }
        if (req.has("password")) {
            a.pass_word = str(req.param("password"));
        }
        if (req.has("address")) {
            a.extra.put("address", str(req.param("address")));
        }
    }

    private static <T> List<T> page(List<T> list, Req req) {
        int page = Math.max(1, req.intParam("page", 1));
        int size = Math.max(1, req.intParam("page_size", 10));
        int from = Math.min(list.size(), (page - 1) * size);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private static String str(String s) {
        return s == null ? "" : s.trim();
    }
}
