package com.selsaza.mooc.ui.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.selsaza.mooc.Robo;
import com.selsaza.mooc.ui.circle.main.CircleMainActivity;
import com.selsaza.mooc.ui.circle.main.NearbyFragment;

import org.json.JSONObject;
import org.junit.Test;

/** The picture/text feed of the circle home (NearbyFragment) and the actions on its rows. */
public class CircleFeedTest extends CircleTestBase {

    private View home() {
        Activity activity = open(CircleMainActivity.class, null);
        Robo.waitFor(300);
        return page(activity, NearbyFragment.class);
    }

    private static JSONObject info(String id) throws Exception {
        return call(null, "/Study/studyAllInfo", "study_id", id);
    }

    /** J-CIRCLE-6: like from the row's popup, then take it back. */
    @Test
    public void likeAndUnlike() throws Exception {
        String id = post(bob, "分数");
        login(alice);
        View feed = home();
        click(feed, "snsBtn");
        popup("赞");
        JSONObject post = call(alice, "/Study/studyAllInfo", "study_id", id).getJSONObject("data");
        assertEquals(String.valueOf(alice.id), post.getJSONArray("hands_list").getJSONObject(0).getString("customer_id"));
        click(feed, "snsBtn");
        popup("取消");
        assertEquals(0, call(alice, "/Study/studyAllInfo", "study_id", id).getJSONObject("data").getJSONArray("hands_list").length());
    }

    /** J-CIRCLE-7: comment on a post, then reply to someone else's comment. */
    @Test
    public void commentAndReply() throws Exception {
        String id = post(bob, "分数");
        call(bob, "/Study/addComment", "study_id", id, "content", "欢迎讨论");
        login(alice);
        View feed = home();
        ViewGroup comments = in(feed, "commentList");
        comments.getChildAt(0).performClick();
        EditText input = in(feed, "circleEt");
        assertEquals("回复乙", input.getHint().toString());
        input.setText("我来了");
        click(feed, "sendIv");
        click(feed, "snsBtn");
        popup("评论");
        input.setText("好文");
        click(feed, "sendIv");
        org.json.JSONArray list = call(alice, "/Study/studyAllInfo", "study_id", id).getJSONObject("data").getJSONArray("comment_list");
        assertEquals(3, list.length());
        assertEquals(String.valueOf(bob.id), list.getJSONObject(1).getString("parent_customer_id"));
        assertEquals("", list.getJSONObject(2).getString("parent_customer_id"));
        assertEquals(3, comments.getChildCount());
    }
}
