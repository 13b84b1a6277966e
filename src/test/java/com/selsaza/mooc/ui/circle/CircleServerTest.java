/*
 * Calls the circle's Study and Customer paths directly as given accounts, without screens, and
 * checks refusals, feed contents and paging, and which pushes reach the device. message turns a
 * reply into "ok" when its code is 1 and into its message text otherwise, so each rule is one
 * equality. Push tests query the CirclePushInfo table by account id, and a row for a user only
 * appears once that user is logged in on the device. carol, made with account, is a third user who
 * owns nothing the others made.
 */
package com.selsaza.mooc.ui.circle;

import static org.junit.Assert.assertEquals;

import com.reactiveandroid.query.Select;
import com.selsaza.mooc.Robo;
import com.selsaza.mooc.model.CirclePushInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import standin.server.Account;
import standin.server.ProfileApi;

/** The rules of the circle's server paths: who may do what, which posts each feed holds, who gets pushed. */
public class CircleServerTest extends CircleTestBase {

    /**
     * Any code other than 1 must come with a message string, or getString throws.
     */
    private static String message(JSONObject reply) throws Exception {
        return reply.getInt("code") == 1 ? "ok" : reply.getString("message");
    }

    @Test
    public void postingAndFeeds() throws Exception {
        // A null account sends an empty Authorization header, so the reply asks to log in first.
        assertEquals("请先登录", message(call(null, "/Study/addStudy", "study_type", "1", "content", "x")));
        // A single space counts as empty content, so blank text is refused too.
        assertEquals("内容不能为空", message(call(alice, "/Study/addStudy", "study_type", "1", "content", " ")));
        // A picture post whose pic_url names no uploaded file is refused.
        assertEquals("请上传图片", message(call(alice, "/Study/addStudy", "study_type", "2", "pic_url", "files/none.png")));
        // A video post with business_id 1 but no uploaded video behind it is refused.
        assertEquals("请上传视频", message(call(alice, "/Study/addStudy", "study_type", "3", "business_id", "1")));
        // Only known study_type codes are accepted; 7 is not one.
        assertEquals("不支持的动态类型", message(call(alice, "/Study/addStudy", "study_type", "7")));
        // Eleven text posts plus bob's video make twelve posts in the shared feed.
        for (int i = 1; i <= 11; i++) {
            post(alice, "第" + i + "条");
        }
        media(bob, "3", "视频");
        // Newest first with page_size 10: page 1 holds the video and 第11条 to 第3条, so page 2 holds
        // 第2条 and 第1条.
        JSONArray second = feed(bob, "/Study/allFriendStudy", "page", "2", "page_size", "10");
        assertEquals(2, second.length());
        assertEquals("第1条", second.getJSONObject(1).getString("content"));
        // In this feed's type filter, 1 returns only bob's video and 2 the eleven text posts, so
        // 11 minus one is 10.
        assertEquals(1, feed(bob, "/Study/allFriendStudy", "type", "1").length());
        assertEquals(10, feed(bob, "/Study/allFriendStudy", "type", "2", "page_size", "20").length() - 1);
        // With user_name, friendStudy returns that user's posts even without friendship: bob's one
        // video.
        assertEquals(1, feed(alice, "/Study/friendStudy", "user_name", bob.user_name).length());
        // Without user_name it holds friends' posts, and alice has no friends yet.
        assertEquals(0, feed(alice, "/Study/friendStudy").length());
        // befriend leaves bob logged in, but call sends alice's token itself, so the next requests
        // are still hers.
        befriend(alice, bob);
        assertEquals(1, feed(alice, "/Study/friendStudy").length());
        // is_friend becomes 1 once the IM friendship exists.
        assertEquals(1, call(alice, "/Customer/getFriendInfo", "customer_id", String.valueOf(bob.id)).getJSONObject("data").getInt("is_friend"));
        // Giving both accounts the same city_id puts bob's video in alice's same-city feed, again
        // picked by type 1.
        alice.city_id = 5;
        bob.city_id = 5;
        assertEquals(1, feed(alice, "/Study/sameCityStudy", "type", "1").length());
    }

    @Test
    public void onlyOwnersDelete() throws Exception {
        // carol owns neither the post nor the comment, so her delete is refused.
        Account carol = account("丙");
        String id = post(alice, "甲的");
        call(bob, "/Study/addComment", "study_id", id, "content", "乙说");
        assertEquals("请先登录", message(call(null, "/Study/studyAllInfo", "study_id", id)));
        JSONObject post = call(carol, "/Study/studyAllInfo", "study_id", id).getJSONObject("data");
        // carol may read the detail and its comment_list although she owns nothing in it.
        String commentId = post.getJSONArray("comment_list").getJSONObject(0).getString("comment_id");
        assertEquals("只能删除自己的评论", message(call(carol, "/Study/delComment", "study_id", id, "comment_id", commentId)));
        // The post's author may delete a comment she did not write.
        assertEquals("ok", message(call(alice, "/Study/delComment", "study_id", id, "comment_id", commentId)));
        assertEquals("只能删除自己的动态", message(call(bob, "/Study/delStudy", "study_id", id)));
        assertEquals("评论内容不能为空", message(call(bob, "/Study/addComment", "study_id", id, "content", "")));
        // parent_customer_id 99 names no account, so the reply is refused.
        assertEquals("回复的用户不存在", message(call(bob, "/Study/addComment", "study_id", id, "content", "x", "parent_customer_id", "99")));
        assertEquals("不能关注自己", message(call(bob, "/Study/follow", "customer_id", String.valueOf(bob.id))));
        assertEquals("ok", message(call(alice, "/Study/delStudy", "study_id", id)));
        // Once deleted, the post cannot be liked; the reply says it does not exist.
        assertEquals("动态不存在", message(call(alice, "/Study/hands", "study_id", id)));
    }

    /** J-CORE-21 rules: one's own like is not pushed; a reply is pushed to the one replied to, not the author. */
    @Test
    public void pushTargets() throws Exception {
        Account carol = account("丙");
        String id = post(carol, "丙的");
        login(alice);
        // carol likes her own post, which must not be pushed to anyone.
        call(carol, "/Study/hands", "study_id", id);
        // A reply to alice: the one push her device should store.
        call(bob, "/Study/addComment", "study_id", id, "content", "回你", "parent_customer_id", String.valueOf(alice.id));
        // A plain comment is for carol, the author, so alice gets nothing from it.
        call(bob, "/Study/addComment", "study_id", id, "content", "给丙");
        Robo.settle();
        // Rows are kept per account id; alice is the one logged in here.
        List<CirclePushInfo> pushes = Select.from(CirclePushInfo.class).where("account=?", String.valueOf(alice.id)).fetch();
        assertEquals(1, pushes.size());
        assertEquals("study_comment_reply", pushes.get(0).getEvent());
        assertEquals("甲", pushes.get(0).getData().getParent_customer_name());
        assertEquals("回你", pushes.get(0).getData().getContent());
    }

    /** J-CORE-21: a like made while the author is logged out reaches her device once she logs in. */
    @Test
    public void pushKeptUntilLogin() throws Exception {
        String id = post(alice, "甲的");
        login(bob);
        // bob is the one logged in, so the like meant for alice is not stored yet.
        call(bob, "/Study/hands", "study_id", id);
        Robo.settle();
        assertEquals(0, Select.from(CirclePushInfo.class).where("account=?", String.valueOf(alice.id)).fetch().size());
        // Logging in as alice delivers the like held for her, as one row.
        login(alice);
        List<CirclePushInfo> pushes = Select.from(CirclePushInfo.class).where("account=?", String.valueOf(alice.id)).fetch();
        assertEquals(1, pushes.size());
        assertEquals("study_heart", pushes.get(0).getEvent());
    }

    /** J-CIRCLE-16: an official-account article shared into the circle comes with its title for the link card. */
    @Test
    public void sharedArticleCarriesTitle() throws Exception {
        // The item goes straight into the server's tables under id 7001 so business_id can name
        // it; its source 12 matches the study_type used below.
        ProfileApi.Item item = new ProfileApi.Item();
        item.id = 7001;
        item.source = 12;
        item.name = "鸡兔同笼";
        ProfileApi.tables().items.put(item.id, item);
        call(alice, "/Study/addStudy", "study_type", "12", "business_id", "7001");
        // The feed entry carries the item's name for the link card's title.
        assertEquals("鸡兔同笼", feed(alice, "/Study/myStudy").getJSONObject(0).getString("name"));
    }
}
