// Server stand-in (for the app's backend, which can't be had): the paths of one area.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.tencent.imsdk.ImCloud;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ChatApi {

    private ChatApi() {
    }

    // Area: chat: friends, groups, chat collections and friend remarks.
    static void register(ApiServer s) {
        Contacts.register(s);
        Chat.register(s);
    }

    /** Contacts: complaints about a user, a group or a course. */
    static final class Contacts {

        /** A complaint as filed: who, about what (type + business id), why, with which text and pictures. */
        static final class Complaint {
            int id;
            int customerId;
            int type;
            String businessId;
            int reasonId;
            String description;
            final List<String> pictures = new ArrayList<>();
        }

        static final class Tables {
            final List<Complaint> complaints = new ArrayList<>();
        }

        private static void register(ApiServer s) {
            s.post("/other/complaint", Contacts::complaint);
        }

        /** Files a complaint; it needs a known reason, a subject, and some text or uploaded pictures. */
        private static synchronized Reply complaint(Req req) {
            Account me = req.account();
            if (me == null) {
                return Reply.fail("请先登录");
            }
            Complaint c = new Complaint();
            c.type = req.intParam("complaint_type", 0);
            c.businessId = req.has("business_id") ? req.param("business_id").trim() : "";
            c.reasonId = req.intParam("reason_id", 0);
            c.description = req.has("complaint_description") ? req.param("complaint_description").trim() : "";
            for (String key : (req.has("picture") ? req.param("picture") : "").split(",")) {
                if (ApiServer.store().upload(key.trim()) != null) {
                    c.pictures.add(key.trim());
                }
            }
            if (c.businessId.isEmpty()) {
                return Reply.fail("投诉对象不存在");
            }
            if (!knownReason(c.reasonId)) {
                return Reply.fail("请选择投诉原因");
            }
            if (c.description.isEmpty() && c.pictures.isEmpty()) {
                return Reply.fail("必须上传图片或文字");
            }
            c.id = ApiServer.store().nextId();
            c.customerId = me.id;
            ApiServer.store().area(Tables.class).complaints.add(c);
            return Reply.ok(null, "投诉成功");
        }

        private static boolean knownReason(int id) {
            for (Map.Entry<String, JsonElement> list : Store.config().getAsJsonObject("reasons").entrySet()) {
                for (JsonElement reason : (JsonArray) list.getValue()) {
                    if (reason.getAsJsonObject().get("id").getAsInt() == id) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /** The chat screens' paths: a friend's remark (kept on the IM friendship, as friend_name reads it). */
    static final class Chat {

        private Chat() {
        }

        static void register(ApiServer s) {
            s.post("/Customer/updateMyFriendName", Chat::updateMyFriendName);
        }

        /** customer_id: the friend's account id; remark: the new friend name ("" clears it). */
        private static Reply updateMyFriendName(Req req) {
            Account me = req.account();
            if (me == null) {
                return Reply.fail("请先登录");
            }
            Account friend = ApiServer.store().account(req.intParam("customer_id", 0));
            if (friend == null) {
                return Reply.fail("用户不存在");
            }
            String remark = req.param("remark") == null ? "" : req.param("remark").trim();
            if (!ImCloud.setFriendRemark(me.user_name, friend.user_name, remark)) {
                return Reply.fail("对方还不是您的好友");
            }
            return Reply.ok(null, "修改成功");
        }
    }
}
