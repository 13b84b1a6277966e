// Server stand-in (for the app's backend, which can't be had): the paths of one area.
package standin.server;

import com.tencent.imsdk.ImCloud;

final class ChatApi {

    private ChatApi() {
    }

    // Area: chat: friends, groups, chat collections and friend remarks.
    static void register(ApiServer s) {
        Chat.register(s);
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
