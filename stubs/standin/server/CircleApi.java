// Server stand-in (for the app's backend, which can't be had): the paths of one area.
package standin.server;

import com.tencent.imsdk.ImCloud;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class CircleApi {

    private CircleApi() {
    }

    /**
     * A post: study_type 1 text, 2 pictures (oss keys), 3 video (an uploaded file's id), or an item shared
     * into the circle (10 live course, 12 article, 13 video, 14 series course; its id in businessId).
     */
    static final class Study {
        int id;
        int customerId;
        String type;
        String content;
        List<String> pics = new ArrayList<>();
        int businessId;
        long createTime;
        final List<Integer> hands = new ArrayList<>();
        final List<Comment> comments = new ArrayList<>();
    }

    static final class Comment {
        int id;
        int customerId;
        /** The customer replied to, 0 for a comment on the post itself. */
        int parentId;
        String content;
    }

    /** This area's tables: posts (newest last) and who follows whom. */
    static final class Tables {
        final List<Study> studies = new ArrayList<>();
        final Map<Integer, Set<Integer>> follows = new HashMap<>();
    }

    private interface Filter {
        boolean accept(Study study);
    }

    // Area: the study circle: posts, comments, likes, follows.
    static void register(ApiServer s) {
        s.post("/Study/addStudy", CircleApi::addStudy);
        s.post("/Study/allFriendStudy", req -> list(req, study -> true));
        s.post("/Study/myStudy", req -> list(req, study -> req.account() != null && study.customerId == req.account().id));
        s.post("/Study/sameCityStudy", CircleApi::sameCity);
        s.post("/Study/friendStudy", CircleApi::friendStudy);
        s.post("/Study/studyAllInfo", CircleApi::info);
        s.post("/Study/hands", CircleApi::hands);
        s.post("/Study/addComment", CircleApi::addComment);
        s.post("/Study/delComment", CircleApi::delComment);
        s.post("/Study/delStudy", CircleApi::delStudy);
        s.post("/Study/follow", req -> follow(req, true));
        s.post("/Study/followCancel", req -> follow(req, false));
        s.post("/Customer/getFriendInfo", CircleApi::friendInfo);
    }

    private static Tables tables() {
        return ApiServer.store().area(Tables.class);
    }

    private static synchronized Reply addStudy(Req req) {
        Account me = req.account();
        if (me == null) {
            return Reply.fail("请先登录");
        }
        Study study = new Study();
        study.type = String.valueOf(req.intParam("study_type", 0));
        study.content = req.has("content") ? req.param("content").trim() : "";
        switch (study.type) {
            case "1":
                if (study.content.isEmpty()) {
                    return Reply.fail("内容不能为空");
                }
                break;
            case "2":
                for (String key : (req.has("pic_url") ? req.param("pic_url") : "").split(",")) {
                    if (ApiServer.store().upload(key.trim()) != null) {
                        study.pics.add(key.trim());
                    }
                }
                if (study.pics.isEmpty()) {
                    return Reply.fail("请上传图片");
                }
                break;
            case "3":
                study.businessId = req.intParam("business_id", 0);
                if (ApiServer.store().upload(String.valueOf(study.businessId)) == null) {
                    return Reply.fail("请上传视频");
                }
                break;
            case "10":
            case "12":
            case "13":
            case "14":
                // 分享到学习圈的慕课、公众号文章、视频、系列课程（business_id 为其 id）
                study.businessId = req.intParam("business_id", 0);
                break;
            default:
                return Reply.fail("不支持的动态类型");
        }
        study.id = ApiServer.store().nextId();
        study.customerId = me.id;
        study.createTime = System.currentTimeMillis();
        tables().studies.add(study);
        return Reply.ok(null, "发表成功");
    }

    /** A page (page, page_size) of the posts that pass the filter, newest first; type 1 videos only, 2 no videos. */
    private static synchronized Reply list(Req req, Filter filter) {
        Account me = req.account();
        if (me == null) {
            return Reply.fail("请先登录");
        }
        int type = req.intParam("type", 0);
        int page = Math.max(1, req.intParam("page", 1));
        int size = Math.max(1, req.intParam("page_size", 10));
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Study> studies = tables().studies;
        int skip = (page - 1) * size;
        for (int i = studies.size() - 1; i >= 0 && rows.size() < size; i--) {
            Study study = studies.get(i);
            boolean video = study.type.equals("3");
            if ((type == 1 && !video) || (type == 2 && video) || !filter.accept(study)) {
                continue;
            }
            if (skip > 0) {
                skip--;
            } else {
                rows.add(row(study, me));
            }
        }
        return Reply.ok(rows);
    }

    /** Category 3 (关注): posts of the people followed; otherwise posts of the people in the same city. */
    private static Reply sameCity(Req req) {
        Account me = req.account();
        if (req.intParam("category", 1) == 3) {
            return list(req, study -> me != null && following(me.id).contains(study.customerId));
        }
        return list(req, study -> me != null && me.city_id != 0 && author(study).city_id == me.city_id);
    }

    /** One person's posts (by customer_id or user_name); without either, the posts of the friends. */
    private static Reply friendStudy(Req req) {
        Account me = req.account();
        if (req.has("customer_id") || req.has("user_name")) {
            Account who = person(req);
            if (who == null) {
                return Reply.fail("用户不存在");
            }
            return list(req, study -> study.customerId == who.id);
        }
        return list(req, study -> me != null && friendRemark(me, author(study)) != null);
    }

    private static synchronized Reply info(Req req) {
        Account me = req.account();
        if (me == null) {
            return Reply.fail("请先登录");
        }
        Study study = study(req.intParam("study_id", 0));
        return study == null ? Reply.fail("动态不存在") : Reply.ok(row(study, me));
    }

    /** Likes the post, or takes the like back when there is one already; a new like is pushed to the author. */
    private static synchronized Reply hands(Req req) {
        Account me = req.account();
        if (me == null) {
            return Reply.fail("请先登录");
        }
        Study study = study(req.intParam("study_id", 0));
        if (study == null) {
            return Reply.fail("动态不存在");
        }
        if (study.hands.remove(Integer.valueOf(me.id))) {
            return Reply.ok(null, "已取消点赞");
        }
        study.hands.add(me.id);
        push(study.customerId, me, "study_heart", study, "", "");
        return Reply.ok(null, "点赞成功");
    }

    /** Adds a comment, or a reply when parent_customer_id is given; the author (or the one replied to) gets a push. */
    private static synchronized Reply addComment(Req req) {
        Account me = req.account();
        if (me == null) {
            return Reply.fail("请先登录");
        }
        Study study = study(req.intParam("study_id", 0));
        String content = req.has("content") ? req.param("content").trim() : "";
        if (study == null) {
            return Reply.fail("动态不存在");
        }
        if (content.isEmpty()) {
            return Reply.fail("评论内容不能为空");
        }
        Comment comment = new Comment();
        comment.id = ApiServer.store().nextId();
        comment.customerId = me.id;
        comment.parentId = req.intParam("parent_customer_id", 0);
        comment.content = content;
        Account parent = ApiServer.store().account(comment.parentId);
        if (comment.parentId != 0 && parent == null) {
            return Reply.fail("回复的用户不存在");
        }
        study.comments.add(comment);
        if (parent == null) {
            push(study.customerId, me, "study_comment", study, content, "");
        } else {
            push(parent.id, me, "study_comment_reply", study, content, parent.customer_name);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("comment_id", String.valueOf(comment.id));
        data.put("study_id", String.valueOf(study.id));
        data.put("parent_customer_id", comment.parentId == 0 ? "" : String.valueOf(comment.parentId));
        return Reply.ok(data, "评论成功");
    }

    /** The commenter, or the post's author, may delete a comment. */
    private static synchronized Reply delComment(Req req) {
        Account me = req.account();
        if (me == null) {
            return Reply.fail("请先登录");
        }
        Study study = study(req.intParam("study_id", 0));
        int commentId = req.intParam("comment_id", 0);
        Comment comment = null;
        for (Comment c : study == null ? new ArrayList<Comment>() : study.comments) {
            if (c.id == commentId) {
                comment = c;
            }
        }
        if (comment == null) {
            return Reply.fail("评论不存在");
        }
        if (comment.customerId != me.id && study.customerId != me.id) {
            return Reply.fail("只能删除自己的评论");
        }
        study.comments.remove(comment);
        return Reply.ok(null, "删除成功");
    }

    private static synchronized Reply delStudy(Req req) {
        Account me = req.account();
        if (me == null) {
            return Reply.fail("请先登录");
        }
        Study study = study(req.intParam("study_id", 0));
        if (study == null) {
            return Reply.fail("动态不存在");
        }
        if (study.customerId != me.id) {
            return Reply.fail("只能删除自己的动态");
        }
        tables().studies.remove(study);
        return Reply.ok(null, "删除成功");
    }

    private static synchronized Reply follow(Req req, boolean follow) {
        Account me = req.account();
        if (me == null) {
            return Reply.fail("请先登录");
        }
        Account who = ApiServer.store().account(req.intParam("customer_id", 0));
        if (who == null) {
            return Reply.fail("用户不存在");
        }
        if (who.id == me.id) {
            return Reply.fail("不能关注自己");
        }
        if (follow) {
            following(me.id).add(who.id);
        } else {
            following(me.id).remove(who.id);
        }
        return Reply.ok(null, follow ? "关注成功" : "已取消关注");
    }

    /** A user's card as someone else sees it (customer_id or user_name): friend flag and remark, latest pictures. */
    private static synchronized Reply friendInfo(Req req) {
        Account me = req.account();
        if (me == null) {
            return Reply.fail("请先登录");
        }
        Account who = person(req);
        if (who == null) {
            return Reply.fail("用户不存在");
        }
        Map<String, Object> info = who.info();
        Map<String, Object> data = new LinkedHashMap<>();
        for (String key : new String[]{"user_name", "customer_name", "avatar_url", "region", "finish_rate_text"}) {
            data.put(key, info.get(key));
        }
        String remark = friendRemark(me, who);
        data.put("customer_id", String.valueOf(who.id));
        data.put("friend_name", remark == null ? "" : remark);
        data.put("is_friend", remark == null ? 0 : 1);
        data.put("sex", String.valueOf(who.sex));
        data.put("red_heart_num", String.valueOf(who.red_heart_num));
        data.put("finish_rate", String.valueOf(who.finish_rate));
        List<Map<String, Object>> pictures = new ArrayList<>();
        List<Study> studies = tables().studies;
        for (int i = studies.size() - 1; i >= 0 && pictures.size() < 4; i--) {
            Study study = studies.get(i);
            if (study.customerId == who.id && !study.pics.isEmpty()) {
                pictures.add(one("pic_url", ApiServer.store().fileUrl(study.pics.get(0))));
            }
        }
        data.put("study", pictures);
        return Reply.ok(data);
    }

    /** One post as the feeds and the detail read it, seen by viewer. */
    private static Map<String, Object> row(Study study, Account viewer) {
        Account author = author(study);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("study_id", String.valueOf(study.id));
        m.put("customer_id", author.id);
        m.put("user_name", author.user_name);
        m.put("customer_name", author.customer_name);
        m.put("avatar_url", ApiServer.store().fileUrl(author.avatar_url));
        m.put("content", study.content);
        m.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(study.createTime));
        m.put("study_type", study.type);
        String video = videoUrl(study);
        m.put("video_url", video);
        m.put("video_thumb_url", video);
        m.put("business_id", String.valueOf(study.businessId == 0 ? study.id : study.businessId));
        ProfileApi.Item shared = study.type.matches("1[234]") ? ProfileApi.tables().items.get(study.businessId) : null;
        if (shared != null) {
            // a shared official-account item: its card shows the item's title and cover
            m.put("name", shared.name);
            m.put("cover_url", ApiServer.store().fileUrl(shared.cover_url));
        }
        m.put("is_follow", following(viewer.id).contains(author.id) ? 1 : 0);
        m.put("is_friend", friendRemark(viewer, author) == null ? 0 : 1);
        int handsNum = 0;
        for (Study s : tables().studies) {
            handsNum += s.customerId == author.id ? s.hands.size() : 0;
        }
        m.put("hands_num", handsNum);
        int fans = 0;
        for (Set<Integer> followed : tables().follows.values()) {
            fans += followed.contains(author.id) ? 1 : 0;
        }
        m.put("fans_num", fans);
        List<Map<String, Object>> pictures = new ArrayList<>();
        for (String key : study.pics) {
            Map<String, Object> p = one("pic_url", ApiServer.store().fileUrl(key));
            p.put("thumbnail_pic_url", p.get("pic_url"));
            p.put("re_pic_url", key);
            pictures.add(p);
        }
        m.put("picture_list", pictures);
        List<Map<String, Object>> hands = new ArrayList<>();
        for (int id : study.hands) {
            hands.add(person(ApiServer.store().account(id)));
        }
        m.put("hands_list", hands);
        List<Map<String, Object>> comments = new ArrayList<>();
        for (Comment c : study.comments) {
            Map<String, Object> p = person(ApiServer.store().account(c.customerId));
            Account parent = ApiServer.store().account(c.parentId);
            p.put("comment_id", String.valueOf(c.id));
            p.put("content", c.content);
            p.put("parent_customer_id", parent == null ? "" : String.valueOf(parent.id));
            p.put("parent_customer_name", parent == null ? "" : parent.customer_name);
            comments.add(p);
        }
        m.put("comment_list", comments);
        return m;
    }

    private static Map<String, Object> person(Account a) {
        Map<String, Object> m = one("customer_id", String.valueOf(a.id));
        m.put("customer_name", a.customer_name);
        m.put("avatar_url", ApiServer.store().fileUrl(a.avatar_url));
        return m;
    }

    private static Map<String, Object> one(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    /** Pushes the interaction to customer "to" (never to the one who did it) as the JSON SqliteUtil stores. */
    private static void push(int to, Account from, String event, Study study, String content, String parentName) {
        if (to == from.id) {
            return;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("study_id", String.valueOf(study.id));
        data.put("study_type", study.type);
        data.put("customer_name", from.customer_name);
        data.put("avatar_url", ApiServer.store().fileUrl(from.avatar_url));
        data.put("content", content);
        data.put("parent_customer_name", parentName);
        data.put("description", study.content);
        String pic = study.pics.isEmpty() ? "" : ApiServer.store().fileUrl(study.pics.get(0));
        data.put("pic_url", study.type.equals("3") ? videoUrl(study) : pic);
        Map<String, Object> message = one("event", event);
        message.put("push_time", System.currentTimeMillis() / 1000);
        message.put("data", data);
        Push.toAccount(ApiServer.store().account(to), message);
    }

    /** The account named by customer_id, or else by user_name (its IM id). */
    private static Account person(Req req) {
        return req.has("customer_id") ? ApiServer.store().account(req.intParam("customer_id", 0))
                : ApiServer.store().accountByUserName(req.param("user_name"));
    }

    private static Study study(int id) {
        for (Study study : tables().studies) {
            if (study.id == id) {
                return study;
            }
        }
        return null;
    }

    private static String videoUrl(Study study) {
        return study.type.equals("3") ? ApiServer.store().upload(String.valueOf(study.businessId)).url : "";
    }

    private static Account author(Study study) {
        return ApiServer.store().account(study.customerId);
    }

    private static Set<Integer> following(int customerId) {
        return tables().follows.computeIfAbsent(customerId, k -> new LinkedHashSet<>());
    }

    /** The remark viewer gave other in IM, null when they are not friends. */
    private static String friendRemark(Account viewer, Account other) {
        return ImCloud.friendRemark(viewer.user_name, other.user_name);
    }
}
