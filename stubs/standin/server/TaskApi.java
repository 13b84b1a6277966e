// Server stand-in (for the app's backend, which can't be had): the paths of one area.
package standin.server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class TaskApi {

    private TaskApi() {
    }

    /** One task of an account: to do until reallyTime is set (finishing it), overdue once past planTime. */
    static final class Task {
        final int id;
        final int uid;
        final String name;
        final long createTime;
        final long planTime;
        long reallyTime;
        String remark = "";
        String picUrl = "";

        Task(int uid, String name, long createTime, long planTime) {
            this.id = ApiServer.store().nextId();
            this.uid = uid;
            this.name = name;
            this.createTime = createTime;
            this.planTime = planTime;
        }

        boolean finished() {
            return reallyTime != 0;
        }

        /** 0 in progress, 77 in progress past the plan, 1 finished on time, 2 finished late. */
        String status(long now) {
            if (!finished()) {
                return now > planTime ? "77" : "0";
            }
            return reallyTime <= planTime ? "1" : "2";
        }
    }

    /** One favourite: a text, an image (pic_url), a video or a web item (business_id). */
    private static final class Collect {
        int id;
        int uid;
        int source;
        String sourceId;
        int type;
        String content = "";
        String picUrl = "";
        int businessId;
        long createTime;
    }

    private static final class Tables {
        final List<Task> tasks = new ArrayList<>();
        final List<Collect> collects = new ArrayList<>();
    }

    // Area: tasks and favourites.
    static void register(ApiServer s) {
        s.post("/Customer/addMyTask", TaskApi::addMyTask);
        s.post("/Customer/getMyTaskList", TaskApi::getMyTaskList);
        s.post("/Customer/endMyTask", TaskApi::endMyTask);
        s.post("/Customer/getMyFinishTaskList", TaskApi::getMyFinishTaskList);
        s.post("/Customer/getMyFinishTaskStatistics", TaskApi::getMyFinishTaskStatistics);
        s.post("/Customer/addCollect", TaskApi::addCollect);
        s.post("/Customer/getCollectList", TaskApi::getCollectList);
        s.post("/Customer/delCollect", TaskApi::delCollect);
    }

    private static Tables tables() {
        return ApiServer.store().area(Tables.class);
    }

    /** The task table of every account (a child's tasks are those with uid = child id); callers lock on TaskApi. */
    static synchronized List<Task> tasks() {
        return tables().tasks;
    }

    private static SimpleDateFormat format() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    }

    // ---- tasks ----

    private static synchronized Reply addMyTask(Req req) {
        Account me = req.account();
        if (me == null) {
            return Reply.fail("请先登录");
        }
        String name = req.param("name") == null ? "" : req.param("name").trim();
        if (name.isEmpty()) {
            return Reply.fail("任务事项不能为空");
        }
        long planTime;
        try {
            planTime = format().parse(req.param("plan_time") == null ? "" : req.param("plan_time").trim()).getTime();
        } catch (ParseException e) {
            return Reply.fail("计划时间格式不正确");
        }
        tables().tasks.add(new Task(me.id, name, System.currentTimeMillis(), planTime));
        return Reply.ok(null, "添加成功");
    }

    /** status 0: the tasks to do (newest first); -3: the finished ones (last finished first). */
    private static synchronized Reply getMyTaskList(Req req) {
        Account me = req.account();
        if (me == null) {
            return Reply.fail("请先登录");
        }
        boolean finished = req.intParam("status", 0) == -3;
        List<Task> list = new ArrayList<>();
        for (Task t : tables().tasks) {
            if (t.uid == me.id && t.finished() == finished) {
                list.add(t);
            }
        }
        list.sort(Comparator.comparingLong((Task t) -> finished ? t.reallyTime : t.createTime).reversed());
        long now = System.currentTimeMillis();
        List<Map<String, Object>> data = new ArrayList<>();
        for (Task t : page(list, req)) {
            Map<String, Object> m = row(t, now);
            m.put("id", String.valueOf(t.id));
            m.put("plan_time_text", format().format(t.planTime));
            m.put("remark", t.remark);
            m.put("pic_url", t.picUrl.isEmpty() ? "" : ApiServer.store().fileUrl(t.picUrl));
            data.add(m);
        }
        return Reply.ok(data);
    }

    private static synchronized Reply endMyTask(Req req) {
        Account me = req.account();
        if (me == null) {
            return Reply.fail("请先登录");
        }
        int id = req.intParam("id", 0);
        Task task = null;
        for (Task t : tables().tasks) {
            if (t.id == id && t.uid == me.id) {
                task = t;
            }
        }
        if (task == null) {
            return Reply.fail("任务不存在");
        }
        if (task.finished()) {
            return Reply.fail("任务已完成");
        }
        task.reallyTime = System.currentTimeMillis();
        task.remark = req.param("remark") == null ? "" : req.param("remark").trim();
        task.picUrl = req.param("pic_url") == null ? "" : req.param("pic_url").trim();
        return Reply.ok(null, "任务已完成");
    }

    /** The finished tasks of uid (a child's, or the requester's when none): type 1 on time, 2 late. */
    private static synchronized Reply getMyFinishTaskList(Req req) {
        Account me = req.account();
        if (me == null) {
            return Reply.fail("请先登录");
        }
        int uid = req.intParam("uid", 0) == 0 ? me.id : req.intParam("uid", 0);
        String wanted = req.intParam("type", 1) == 2 ? "2" : "1";
        long now = System.currentTimeMillis();
        int onTime = 0;
        int late = 0;
        List<Task> list = new ArrayList<>();
        for (Task t : tables().tasks) {
            if (t.uid != uid || !t.finished()) {
                continue;
            }
            String status = t.status(now);
            if ("2".equals(status)) {
                late++;
            } else {
                onTime++;
            }
            if (status.equals(wanted)) {
                list.add(t);
            }
        }
        list.sort(Comparator.comparingLong((Task t) -> t.reallyTime).reversed());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Task t : page(list, req)) {
            rows.add(row(t, now));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("finish_count", String.valueOf(onTime));
        data.put("delay_count", String.valueOf(late));
        data.put("list", rows);
        return Reply.ok(data);
    }

    /** uid's finished tasks: all, on time, late, this month, and the on-time / late shares in percent. */
    private static synchronized Reply getMyFinishTaskStatistics(Req req) {
        Account me = req.account();
        if (me == null) {
            return Reply.fail("请先登录");
        }
        int uid = req.intParam("uid", 0) == 0 ? me.id : req.intParam("uid", 0);
        long now = System.currentTimeMillis();
        Calendar month = Calendar.getInstance();
        month.setTimeInMillis(now);
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.set(Calendar.HOUR_OF_DAY, 0);
        month.set(Calendar.MINUTE, 0);
        month.set(Calendar.SECOND, 0);
        month.set(Calendar.MILLISECOND, 0);
        int count = 0;
        int late = 0;
        int thisMonth = 0;
        for (Task t : tables().tasks) {
            if (t.uid == uid && t.finished()) {
                count++;
                late += "2".equals(t.status(now)) ? 1 : 0;
                thisMonth += t.reallyTime >= month.getTimeInMillis() ? 1 : 0;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("count", String.valueOf(count));
        data.put("finish_count", String.valueOf(count - late));
        data.put("delay_count", String.valueOf(late));
        data.put("current_month_count", String.valueOf(thisMonth));
        data.put("finish_rate", String.valueOf(count == 0 ? 0 : Math.round((count - late) * 100f / count)));
        data.put("delay_rate", String.valueOf(count == 0 ? 0 : Math.round(late * 100f / count)));
        return Reply.ok(data);
    }

    /** The fields the to-do / finished lists and a child's finished lists share. */
    private static Map<String, Object> row(Task t, long now) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", t.name);
        m.put("status", t.status(now));
        m.put("start_time_text", format().format(t.createTime));
        m.put("create_time_text", format().format(t.createTime));
        m.put("really_time_text", t.finished() ? format().format(t.reallyTime) : "");
        m.put("use_time", t.finished() ? (int) ((t.reallyTime - t.createTime) / 60000) : 0);
        return m;
    }

    private static <T> List<T> page(List<T> list, Req req) {
        int page = Math.max(1, req.intParam("page", 1));
        int size = Math.max(1, req.intParam("page_size", 10));
        int from = Math.min(list.size(), (page - 1) * size);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    // ---- favourites ----

    /** source 16 chat, 17 group chat, 18 official account, 19 circle; collect_type 1 text, 2 image, 3 video, others web items. */
    private static synchronized Reply addCollect(Req req) {
        Account me = req.account();
        if (me == null) {
            return Reply.fail("请先登录");
        }
        Collect c = new Collect();
        c.type = req.intParam("collect_type", 0);
        c.source = req.intParam("source", 0);
        c.sourceId = req.param("source_id") == null ? "" : req.param("source_id");
        c.businessId = req.intParam("business_id", 0);
        switch (c.type) {
            case 1:
                c.content = req.param("content") == null ? "" : req.param("content").trim();
                if (c.content.isEmpty()) {
                    return Reply.fail("收藏内容不能为空");
                }
                break;
            case 2:
                c.picUrl = req.param("pic_url") == null ? "" : req.param("pic_url").trim();
                if (c.picUrl.isEmpty()) {
                    return Reply.fail("请选择图片");
                }
                break;
            case 3:
                if (ApiServer.store().upload(String.valueOf(c.businessId)) == null) {
                    return Reply.fail("视频不存在");
                }
                break;
            default:
                if (c.businessId == 0) {
                    return Reply.fail("收藏内容不存在");
                }
        }
        c.id = ApiServer.store().nextId();
        c.uid = me.id;
        c.createTime = System.currentTimeMillis();
        tables().collects.add(c);
        return Reply.ok(null, "添加收藏成功");
    }

    private static synchronized Reply getCollectList(Req req) {
        Account me = req.account();
        if (me == null) {
            return Reply.fail("请先登录");
        }
        List<Collect> mine = new ArrayList<>();
        for (Collect c : tables().collects) {
            if (c.uid == me.id) {
                mine.add(0, c);
            }
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (Collect c : page(mine, req)) {
            Store.Upload video = c.type == 3 ? ApiServer.store().upload(String.valueOf(c.businessId)) : null;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("collect_id", String.valueOf(c.id));
            m.put("collect_type", String.valueOf(c.type));
            m.put("business_id", String.valueOf(c.businessId));
            m.put("content", c.content);
            m.put("pic_url", c.picUrl.isEmpty() ? "" : ApiServer.store().fileUrl(c.picUrl));
            m.put("video_url", video == null ? "" : video.url);
            m.put("cover_url", video == null ? "" : video.url);
            m.put("source_name", sourceName(c));
            m.put("create_time", format().format(c.createTime));
            data.add(m);
        }
        return Reply.ok(data);
    }

    private static synchronized Reply delCollect(Req req) {
        Account me = req.account();
        if (me == null) {
            return Reply.fail("请先登录");
        }
        int id = req.intParam("collect_id", 0);
        boolean removed = tables().collects.removeIf(c -> c.id == id && c.uid == me.id);
        return removed ? Reply.ok(null, "删除成功") : Reply.fail("收藏不存在");
    }

    /** Where the item was collected: the author (circle) or the chat partner by name, else the kind of source. */
    private static String sourceName(Collect c) {
        Account who = null;
        if (c.source == 19) {
            try {
                who = ApiServer.store().account(Integer.parseInt(c.sourceId));
            } catch (NumberFormatException ignored) {
                // not an account id
            }
        } else if (c.source == 16) {
            who = ApiServer.store().accountByUserName(c.sourceId);
        }
        if (who != null) {
            return who.customer_name.isEmpty() ? who.user_name : who.customer_name;
        }
        switch (c.source) {
            case 16:
                return "聊天";
            case 17:
                return "群聊";
            case 18:
                return "公众号";
            default:
                return "学习圈";
        }
    }
}
