/*
 * Exercises the feed rows of the circle home. Posts and comments are created directly through
 * call, as bob or alice. Then alice logs in, and home() opens CircleMainActivity and takes its
 * NearbyFragment page, whose row views are clicked by name. Results are read back from the server
 * with studyAllInfo or myStudy. The photo tests share longPressPhoto, which opens the first image
 * full screen and long-presses it to bring up a menu whose buttons are then clicked on activity.
 * activity is only set by home(), so a test must call home, directly or through longPressPhoto,
 * before it uses that field.
 */
package com.selsaza.mooc.ui.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.selsaza.mooc.R;
import com.selsaza.mooc.Robo;
import com.selsaza.mooc.ui.circle.info.InfoActivity;
import com.selsaza.mooc.ui.profile.JsWebViewActivity;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.selsaza.mooc.ui.circle.main.CircleMainActivity;
import com.selsaza.mooc.ui.circle.main.NearbyFragment;
import com.selsaza.mooc.ui.circle.singleCircle.SingleCircleActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** The picture/text feed of the circle home (NearbyFragment) and the actions on its rows. */
public class CircleFeedTest extends CircleTestBase {

    /**
     * The circle home opened by the most recent home() call, which the popup and menu clicks
     * target.
     */
    private Activity activity;

    private View home() {
        activity = open(CircleMainActivity.class, null);
        // Waits for the feed to load before the NearbyFragment page is taken.
        Robo.waitFor(300);
        return page(activity, NearbyFragment.class);
    }

    private JSONObject info(String id) throws Exception {
        // Post details are always read as bob, whichever account is logged in; the tests read only
        // likes and comments from them.
        return call(bob, "/Study/studyAllInfo", "study_id", id).getJSONObject("data");
    }

    /** Opens the first photo of the feed full screen and long-presses it. */
    private View longPressPhoto() {
        // Tapping the first cell of the photo grid opens the full-screen image_watcher.
        ViewGroup grid = in(home(), "multiImagView");
        grid.getChildAt(0).performClick();
        Robo.settle();
        View watcher = activity.findViewById(R.id.image_watcher);
        ((ViewGroup) ((ViewGroup) watcher).getChildAt(0)).getChildAt(0).performLongClick();
        Robo.settle();
        return watcher;
    }

    /** J-CIRCLE-6: like from the row's popup, then take it back. */
    @Test
    public void likeAndUnlike() throws Exception {
        String id = post(bob, "分数");
        login(alice);
        View feed = home();
        // The row's action button opens a popup whose entries (赞, 取消, 评论) are picked by their
        // text.
        click(feed, "snsBtn");
        popup("赞");
        // The like is stored with alice's id as a string.
        assertEquals(String.valueOf(alice.id), info(id).getJSONArray("hands_list").getJSONObject(0).getString("customer_id"));
        click(feed, "snsBtn");
        popup("取消");
        assertEquals(0, info(id).getJSONArray("hands_list").length());
    }

    /** J-CIRCLE-7: comment on a post, then reply to someone else's comment. */
    @Test
    public void commentAndReply() throws Exception {
        String id = post(bob, "分数");
        // Bob's comment comes first in the list. Tapping it targets him for a reply, hence the
        // "回复乙" hint.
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
        JSONArray list = info(id).getJSONArray("comment_list");
        // Three comments in order: bob's, alice's reply carrying bob's id as parent_customer_id,
        // and alice's plain comment with an empty parent id.
        assertEquals(3, list.length());
        assertEquals(String.valueOf(bob.id), list.getJSONObject(1).getString("parent_customer_id"));
        assertEquals("", list.getJSONObject(2).getString("parent_customer_id"));
        // The row's comment list shows all three without a reload.
        assertEquals(3, comments.getChildCount());
    }

    /** J-CIRCLE-8: copy one's own comment, then delete it. */
    @Test
    public void copyAndDeleteOwnComment() throws Exception {
        String id = post(bob, "分数");
        call(alice, "/Study/addComment", "study_id", id, "content", "我的看法");
        login(alice);
        View feed = home();
        ViewGroup comments = in(feed, "commentList");
        // Tapping one's own comment opens a copy and delete popup instead of starting a reply.
        comments.getChildAt(0).performClick();
        popup("复制");
        assertEquals("我的看法", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        comments.getChildAt(0).performClick();
        popup("删除");
        assertEquals(0, info(id).getJSONArray("comment_list").length());
        // All of the feed's texts are joined, so no view may still contain the deleted comment.
        assertFalse(String.join("", Robo.texts(feed)).contains("我的看法"));
    }

    /** J-CIRCLE-9: delete one's own post after confirming. */
    @Test
    public void deleteOwnPost() throws Exception {
        post(alice, "要删的");
        login(alice);
        View feed = home();
        click(feed, "deleteBtn");
        // Deleting asks for confirmation, which tv_ok accepts.
        Robo.click(activity, "tv_ok");
        assertEquals(0, feed(alice, "/Study/myStudy").length());
        assertFalse(Robo.texts(feed).contains("要删的"));
    }

    /** J-CIRCLE-15: the author's avatar opens the contact card. */
    @Test
    public void avatarOpensCard() throws Exception {
        post(bob, "分数");
        login(alice);
        click(home(), "headIv");
        // The card is opened with a ContactItemBean whose id is the author's, and "from" is set to
        // "circle".
        Intent next = nextStarted();
        assertEquals(InfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("circle", next.getStringExtra("from"));
        assertEquals(String.valueOf(bob.id), ((ContactItemBean) next.getSerializableExtra("content")).getId());
    }

    /** J-CIRCLE-16: an official-account article shared into the circle opens its web page. */
    @Test
    public void linkOpensWebPage() throws Exception {
        // A post of study_type 12 with business_id 7. Its link opens the web page with id 7 and
        // type 2.
        call(bob, "/Study/addStudy", "study_type", "12", "business_id", "7");
        login(alice);
        click(home(), "urlBody");
        Intent next = nextStarted();
        assertEquals(JsWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7, next.getIntExtra("id", 0));
        assertEquals(2, next.getIntExtra("type", 0));
    }

    /** J-CIRCLE-5, J-CORE-13: a photo opens full screen; a long press offers sharing it into a chat. */
    @Test
    public void photoFullScreenAndShare() throws Exception {
        String id = media(bob, "2", "风景");
        login(alice);
        View watcher = longPressPhoto();
        assertEquals(View.VISIBLE, watcher.getVisibility());
        Robo.click(activity, "btn_send_friend");
        Intent next = nextStarted();
        assertEquals("CIRCLE_IMAGE_TYPE", next.getStringExtra("SHARE_TYPE"));
        // The share JSON carries the post's id, not an id of the image.
        assertEquals(Integer.parseInt(id), new JSONObject(next.getStringExtra("SHARE_JSON")).getInt("id"));
        // Back closes only the full-screen watcher; the feed activity stays open.
        activity.onBackPressed();
        Robo.settle();
        assertEquals(View.GONE, watcher.getVisibility());
    }

    /** J-CORE-15: a long press on a photo saves it on the device. */
    @Test
    public void savePhoto() throws Exception {
        media(bob, "2", "风景");
        login(alice);
        longPressPhoto();
        Robo.click(activity, "btn_save_photo");
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("保存在"));
        // The toast is "保存在" followed by the path. substring(3) drops that three-character prefix,
        // and the file at the path must be non-empty.
        assertTrue(new File(toast.substring(3)).length() > 0);
    }

    /** J-CORE-14: a long press on a photo collects it. */
    @Test
    public void collectPhoto() throws Exception {
        media(bob, "2", "风景");
        login(alice);
        longPressPhoto();
        Robo.click(activity, "btn_collect");
        assertEquals("添加收藏成功", ShadowToast.getTextOfLatestToast());
    }

    /** J-CORE-16: deleting one's own post from the photo menu. */
    @Test
    public void deletePostFromPhotoMenu() throws Exception {
        media(alice, "2", "风景");
        login(alice);
        longPressPhoto();
        Robo.click(activity, "btn_delete");
        Robo.click(activity, "tv_ok");
        assertEquals(0, feed(alice, "/Study/myStudy").length());
        // Deleting the post from the photo menu also finishes the circle home activity.
        assertTrue(activity.isFinishing());
    }

    /**
     * J-CIRCLE-18, J-CORE-21, J-CIRCLE-19: another account's like and comment reach the author as pushes, are
     * stored and shown as the unread tip, listed as notifications, and open the post's detail.
     */
    @Test
    public void notificationsAndDetail() throws Exception {
        String id = post(alice, "分数");
        login(alice);
        View feed = home();
        // Bob acts after the feed is already open, so his like and comment arrive as pushes, which
        // settle delivers.
        call(bob, "/Study/hands", "study_id", id);
        call(bob, "/Study/addComment", "study_id", id, "content", "赞同");
        Robo.settle();
        // One like plus one comment make the unread tip read two new messages.
        assertTrue(Robo.texts(feed).contains("2条新消息"));
        click(feed, "ll_new_msg");
        Activity list = Robo.follow(activity);
        assertTrue(Robo.texts(list.getWindow().getDecorView()).containsAll(Arrays.asList("学习圈消息", "乙", "赞同")));
        ((RecyclerView) view(list, "recyclerView")).getChildAt(0).performClick();
        Activity detail = Robo.follow(list);
        assertEquals(SingleCircleActivity.class, detail.getClass());
        assertTrue(Robo.texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("详情", "分数", "乙: 赞同")));
    }

    /** J-CIRCLE-19: the author deletes their own comment in the post's detail. */
    @Test
    public void deleteCommentInDetail() throws Exception {
        String id = post(alice, "分数");
        call(bob, "/Study/addComment", "study_id", id, "content", "赞同");
        call(alice, "/Study/addComment", "study_id", id, "content", "谢谢");
        login(alice);
        Bundle extras = new Bundle();
        // The detail screen is opened directly with the post id under "single_circle_id".
        extras.putInt("single_circle_id", Integer.parseInt(id));
        Activity detail = open(SingleCircleActivity.class, extras);
        ((ViewGroup) view(detail, "commentList")).getChildAt(1).performClick();
        popup("删除");
        JSONArray comments = info(id).getJSONArray("comment_list");
        assertEquals(1, comments.length());
        assertEquals("赞同", comments.getJSONObject(0).getString("content"));
    }
}
