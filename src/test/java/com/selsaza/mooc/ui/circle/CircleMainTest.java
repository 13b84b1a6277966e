package com.selsaza.mooc.ui.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import com.selsaza.mooc.Robo;
import com.selsaza.mooc.ui.circle.main.CircleMainActivity;
import com.selsaza.mooc.ui.circle.main.VideoFragment;
import com.selsaza.mooc.ui.circle.tikTok.TikTokActivity;
import com.selsaza.mooc.util.SPUtils;
import com.tencent.imsdk.TIMFriendshipManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

/** The circle home and its video feed (VideoFragment), and the full-screen video pager. */
public class CircleMainTest extends CircleTestBase {

    private Activity activity;

    /** Bob's video post, seen by Alice on the video tab. */
    private View videoFeed() throws Exception {
        media(bob, "3", "实验视频");
        login(alice);
        activity = open(CircleMainActivity.class, null);
        Robo.waitFor(300);
        return page(activity, VideoFragment.class);
    }


    /** J-CIRCLE-1, J-CIRCLE-3: the circle home shows its two tabs and the picture/text feed lists the posts. */
    @Test
    public void homeShowsTabsAndFeed() throws Exception {
        post(bob, "今天学了分数");
        login(alice);
        Activity home = open(CircleMainActivity.class, null);
        assertTrue(Robo.texts(home.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("视频", "图文", "乙", "今天学了分数")));
    }

    /** J-CIRCLE-2: a video post in the video feed with its author, counts and text. */
    @Test
    public void videoFeedRow() throws Exception {
        assertTrue(Robo.texts(videoFeed()).containsAll(java.util.Arrays.asList("乙", "0 获赞", "0 粉丝", "实验视频", "加好友", "关注")));
    }

    /** J-CIRCLE-10: follow the author, then unfollow. */
    @Test
    public void followAndUnfollow() throws Exception {
        View feed = videoFeed();
        click(feed, "tv_follow");
        assertEquals("已关注", ((TextView) in(feed, "tv_follow")).getText().toString());
        assertEquals(1, feed(alice, "/Study/sameCityStudy", "category", "3").length());
        click(feed, "tv_follow");
        assertEquals("关注", ((TextView) in(feed, "tv_follow")).getText().toString());
        assertEquals(0, feed(alice, "/Study/sameCityStudy", "category", "3").length());
    }

    /** J-CIRCLE-11: a friend request to the author goes through IM after confirming. */
    @Test
    public void friendRequest() throws Exception {
        click(videoFeed(), "tv_add_friend");
        Robo.click(activity, "tv_ok");
        assertEquals("等待好友审核同意", ShadowToast.getTextOfLatestToast());
    }

    /** The feed goes before the author's details come back refused: the late refusal is dropped. */
    @Test
    public void friendRequestRefusedAfterTheFeedWent() throws Exception {
        media(bob, "3", "实验视频");
        login(alice);
        ActivityController<CircleMainActivity> home = Robolectric.buildActivity(CircleMainActivity.class,
                new Intent(app, CircleMainActivity.class)).setup();
        Robo.waitFor(300);
        SPUtils.put(app, "token", "");
        CountDownLatch reply = Robo.hold("getFriendInfo");
        in(page(home.get(), VideoFragment.class), "tv_add_friend").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.pause().stop().destroy();
        reply.countDown();
        Robo.settle(); // threw IllegalStateException (fragment not attached) before
    }

    /** J-CIRCLE-12: collect the video. */
    @Test
    public void collectVideo() throws Exception {
        click(videoFeed(), "tv_collection_chat");
        assertEquals("添加收藏成功", ShadowToast.getTextOfLatestToast());
    }

    /** J-CIRCLE-13: a long press on the text copies it. */
    @Test
    public void copyText() throws Exception {
        View feed = videoFeed();
        withText(feed, "实验视频").performLongClick();
        popup("复制");
        assertEquals("实验视频", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
    }

    /** J-CIRCLE-14: share the video into a chat. */
    @Test
    public void shareVideo() throws Exception {
        click(videoFeed(), "tv_share_chat");
        Intent next = nextStarted();
        assertEquals("CIRCLE_VIDEO_TYPE", next.getStringExtra("SHARE_TYPE"));
        assertTrue(new JSONObject(next.getStringExtra("SHARE_JSON")).getJSONObject("content").getString("video_url").contains("/files/"));
    }

    /** J-CIRCLE-17: the full-screen pager shows the video; a comment is sent from its side panel. */
    @Test
    public void fullScreenAndComment() throws Exception {
        click(videoFeed(), "jz_fullscreen");
        Intent next = nextStarted();
        assertEquals(TikTokActivity.class.getName(), next.getComponent().getClassName());
        Activity tikTok = Robo.start(TikTokActivity.class, next);
        assertTrue(Robo.texts(tikTok.getWindow().getDecorView()).contains("实验视频"));
        Robo.click(tikTok, "tv_comment_chat");
        Robo.click(tikTok, "editTextBodyLl");
        Robo.type(tikTok, "circleEt", "拍得好");
        Robo.click(tikTok, "sendIv");
        String id = feed(bob, "/Study/myStudy").getJSONObject(0).getString("study_id");
        assertEquals("拍得好", call(bob, "/Study/studyAllInfo", "study_id", id).getJSONObject("data")
                .getJSONArray("comment_list").getJSONObject(0).getString("content"));
    }

    /** J-CIRCLE-2, J-CIRCLE-10: rows reused while scrolling show their own post's buttons and video. */
    @Test
    public void reusedRowsShowTheirOwnPost() throws Exception {
        for (int i = 0; i < 9; i++) {
            media(bob, "3", "乙" + i);
        }
        media(alice, "3", "甲的视频");
        login(alice);
        activity = open(CircleMainActivity.class, null);
        RecyclerView list = in(page(activity, VideoFragment.class), "recyclerView");
        for (int i = 0; i < 20; i++) {
            list.scrollBy(0, 300);
            Robo.settle();
        }
        JSONArray posts = feed(alice, "/Study/allFriendStudy");
        for (int i = 0; i < list.getChildCount() - 1; i++) {
            View row = list.getChildAt(i);
            assertEquals(View.VISIBLE, in(row, "tv_follow").getVisibility());
            click(row, "jz_start");
            ViewGroup player = in(row, "video_view");
            VideoView video = (VideoView) ((ViewGroup) player.getChildAt(0)).getChildAt(0);
            assertEquals(posts.getJSONObject(list.getChildAdapterPosition(row)).getString("video_url"), shadowOf(video).getVideoPath());
        }
    }
}
