/*
 * Opens circle screens directly with hand-built extras and checks what they render, after content
 * is seeded through the server helpers of CircleTestBase. Each test creates a post as bob with
 * post or media, logs in as alice so the screen's requests carry her token, then starts the
 * activity through open and reads the decor view's texts or the intent it started. The all-friends
 * fragment is placed by a fragment transaction into SingleCircleActivity's empty_view container,
 * which serves only as its host. The overlay test counts the decor view's children to see the
 * overlay added and then removed.
 */
package com.selsaza.mooc.ui.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.kathline.friendcircle.bean.CircleItem;
import com.kathline.friendcircle.bean.PhotoInfo;
import com.kathline.friendcircle.bean.User;
import com.selsaza.mooc.R;
import com.selsaza.mooc.Robo;
import com.selsaza.mooc.ui.circle.imagePager.ImagePagerActivity;
import com.selsaza.mooc.ui.circle.main.AllFriendFragment;
import com.selsaza.mooc.ui.circle.personCircle.PersonCircleActivity;
import com.selsaza.mooc.ui.circle.singleCircle.SingleCircleActivity;

import org.junit.Test;

import java.util.Arrays;

/** Screens nothing in the app starts (personal circle, photo pager, all-friends feed) and the video overlay. */
public class CirclePagesTest extends CircleTestBase {

    /** J-CIRCLE-22: a user's personal circle lists their posts by date. */
    @Test
    public void personalCircle() throws Exception {
        post(bob, "周末读书");
        login(alice);
        Bundle extras = new Bundle();
        // The user extra is a serializable User built from bob's id and the name his account was
        // given, so the personal circle shows bob's posts while alice is logged in.
        extras.putSerializable("user", new User(String.valueOf(bob.id), "乙", "", false));
        extras.putString("from", "circle");
        Activity activity = open(PersonCircleActivity.class, extras);
        // Gives the screen's load time to land before its texts are read.
        Robo.waitFor(300);
        assertTrue(Robo.texts(activity.getWindow().getDecorView()).containsAll(Arrays.asList("学习圈", "周末读书")));
    }

    /** J-CIRCLE-23: a post's photos full screen with their counts; the comment count opens the detail. */
    @Test
    public void photoPager() throws Exception {
        // Kind "2" makes a picture post; its id lets the comment tap open that post's detail.
        String id = media(bob, "2", "风景");
        login(alice);
        CircleItem item = new CircleItem();
        item.setId(id);
        item.setType("image");
        item.setCreateTime("2026-12-18 10:00:00");
        // Two photos give the pager a count of two, so the first page reads "1 / 2".
        item.setPhotos(Arrays.asList(new PhotoInfo("a.png", "a.png"), new PhotoInfo("b.png", "b.png")));
        // The item carries empty favourite and comment lists for the counts the pager shows.
        item.setFavoriters(new java.util.ArrayList<>());
        item.setComments(new java.util.ArrayList<>());
        Bundle extras = new Bundle();
        extras.putSerializable("bean", item);
        Activity activity = open(ImagePagerActivity.class, extras);
        assertTrue(Robo.texts(activity.getWindow().getDecorView()).contains("1 / 2"));
        // The assertion reads the intent the shadow application recorded for this tap; the detail
        // screen itself is not run.
        Robo.click(activity, "ll_comment");
        assertEquals(SingleCircleActivity.class.getName(),
                nextStarted().getComponent().getClassName());
    }

    /** J-CIRCLE-4: the all-friends feed lists every post. */
    @Test
    public void allFriendsFeed() throws Exception {
        post(bob, "乙的动态");
        post(alice, "甲的动态");
        login(alice);
        // Started with no extras, this activity only provides the empty_view container for the
        // fragment.
        Activity host = open(SingleCircleActivity.class, null);
        ((androidx.fragment.app.FragmentActivity) host).getSupportFragmentManager().beginTransaction()
                .replace(R.id.empty_view, AllFriendFragment.newInstance(0, 0, false)).commitNow();
        Robo.waitFor(300);
        // Both alice's and bob's posts must appear, so this feed is not limited to one user.
        assertTrue(Robo.texts(host.getWindow().getDecorView()).containsAll(Arrays.asList("乙的动态", "甲的动态")));
    }

    /** J-CIRCLE-5: a video post plays in a full-screen overlay, which a tap closes. */
    @Test
    public void videoOverlay() throws Exception {
        String id = media(bob, "3", "实验");
        login(alice);
        Bundle extras = new Bundle();
        // The detail screen takes the post id as an int, so the string id from media is parsed.
        extras.putInt("single_circle_id", Integer.parseInt(id));
        Activity detail = open(SingleCircleActivity.class, extras);
        ViewGroup decor = (ViewGroup) detail.getWindow().getDecorView();
        // The overlay is added as one more decor child, so the count goes from before to before +
        // 1 and back after the tap.
        int before = decor.getChildCount();
        Robo.click(detail, "videoView");
        assertEquals(before + 1, decor.getChildCount());
        // The overlay is the first child of the group added at index before.
        View overlay = ((ViewGroup) decor.getChildAt(before)).getChildAt(0);
        overlay.performClick();
        // Lets the close run before the children are counted again.
        Robo.settle();
        assertEquals(before, decor.getChildCount());
    }
}
